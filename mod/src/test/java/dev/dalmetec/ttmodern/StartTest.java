package dev.dalmetec.ttmodern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;
import standin.host.Launcher;
import thaumcraft.api.research.ResearchCategories;

/** The start: the mod boots through the launcher, its mixins apply, it registers its content and ticks. */
class StartTest {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ThaumicTinkererModern.ID, path);
    }

    @Test
    void bootsRegistersContentAndTicks() {
        Launcher.Host host = Launcher.shared();
        // Loads every class a mixin of ttinkerer.mixins.json targets; a mixin that cannot apply throws.
        MixinEnvironment.getCurrentEnvironment().audit();
        assertTrue(BuiltInRegistries.ITEM.containsKey(id("spell_cloth")));
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id("enchanter")));
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id("animation_tablet")));
        assertNotNull(ResearchCategories.getResearch("DARK_QUARTZ"));
        assertTrue(host.server().getRecipeManager().byKey(id("dark_quartz_block")).isPresent());
        int before = host.server().getTickCount();
        host.tick(20);
        assertEquals(before + 20, host.server().getTickCount());
    }
}
