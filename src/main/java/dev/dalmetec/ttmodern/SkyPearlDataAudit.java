/*
 * Startup self-test that takes one pearl through unbound defaults, binding, item properties, save
 * and reload, distance formatting, reset and the sentinel case, then checks the pearl's infusion
 * recipe. Each step relies on the stack state the previous step left. The first failing check
 * throws, so the pass line prints only when every check holds.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;

final class SkyPearlDataAudit {
    static void check(boolean value, String label) {
        if (!value) throw new IllegalStateException("TT sky pearl: " + label);
    }

    static void run(MinecraftServer server) {
        ItemStack pearl = new ItemStack(SkyPearl.ITEM.get());
        check(!SkyPearlData.attuned(pearl) && SkyPearlData.position(pearl).equals(BlockPos.ZERO), "unbound defaults");
        // This unrelated key is checked after reset, to show that writes keep other custom data.
        CustomData.update(DataComponents.CUSTOM_DATA, pearl, tag -> tag.putString("auditOther", "preserve"));
        ResourceLocation nether = ResourceLocation.withDefaultNamespace("the_nether");
        BlockPos target = new BlockPos(-30, 72, -40);
        SkyPearlData.bind(pearl, target, nether);
        check(SkyPearlData.attuned(pearl) && SkyPearlData.position(pearl).equals(target)
                && SkyPearlData.dimension(pearl).equals(nether), "negative coordinates and dimension identity");
        check(pearl.hasFoil() && pearl.getMaxStackSize() == 1 && pearl.getRarity() == Rarity.EPIC, "original bound glint,stack1,EPIC");
        // Round-trips the stack through the registry-aware item codec, as a world save would.
        ItemStack saved = ItemStack.parseOptional(server.registryAccess(), (CompoundTag) pearl.save(server.registryAccess()));
        check(SkyPearlData.attuned(saved) && SkyPearlData.position(saved).equals(target)
                && SkyPearlData.dimension(saved).equals(nether), "native stack save/load preserves binding");
        // From (-33, 68, -40) the offset is (3, 4, 0), which gives 5.00 in 3D and 3.00 once the
        // vertical 4 is dropped.
        check(SkyPearlData.distance(pearl, new Vec3(-33, 68, -40), false).equals("5.00")
                && SkyPearlData.distance(pearl, new Vec3(-33, 68, -40), true).equals("3.00"), "full distance versus flat simple tooltip");
        // An offset of (1, 1, 0) is about 1.4142 and must round up to 1.42, not down to 1.41.
        check(SkyPearlData.distance(pearl, new Vec3(-31, 71, -40), false).equals("1.42"), "original ceiling to two decimal places");
        SkyPearlData.reset(pearl);
        // x still reading -30 shows that reset touched only y.
        check(!SkyPearlData.attuned(pearl) && pearl.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("x") == -30
                && pearl.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("auditOther").equals("preserve"),
                "reset only changes original y sentinel and preserves unrelated data");
        // This writes the marker value itself as y, so the pearl must still read as unbound.
        SkyPearlData.bind(pearl, new BlockPos(1, -1, 2), nether);
        check(!SkyPearlData.attuned(pearl), "original y=-1 sentinel remains unbound");
        InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.all().stream().filter(r -> r.key().equals("SKY_PEARL")).findFirst().orElseThrow();
        // One craft must yield two pearls, and index 2 of the four components must be a lapis
        // block.
        check(recipe.outputStack(ItemStack.EMPTY).getCount() == 2 && recipe.componentStacks().size() == 4
                && recipe.componentStacks().get(2).is(Items.LAPIS_BLOCK), "original two-pearl infusion output and lapis component");
        System.out.println("TT SKY PEARL DATA AUDIT: ALL PASS (binding,dimension,negative coordinates,native save/load,3D/flat distance,round-up,reset preservation,y sentinel)");
    }
}
