package dev.dalmetec.ttmodern;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import thaumcraft.api.research.ResearchCategories;

/**
 * The start without ComputerCraft, AE2 and Jade (its own surefire execution, -Dstandin.mods=none): the
 * ComputerCraft-only content stays out, and the devices still work and describe themselves.
 */
class NoOptionalModsTest {
    @Test
    void computerCraftContentIsAbsentAndDevicesStillWork() {
        Jobs.server();
        for (String id : new String[] {"golem_connector", "aspect_analyzer"}) {
            assertFalse(BuiltInRegistries.BLOCK.containsKey(ResourceLocation.fromNamespaceAndPath(ThaumicTinkererModern.ID, id)));
        }
        assertNull(ResearchCategories.getResearch("PERIPHERALS"));
        MagnetAudit.run(Jobs.level());
        DeviceTooltipAudit.run(Jobs.server());
    }
}
