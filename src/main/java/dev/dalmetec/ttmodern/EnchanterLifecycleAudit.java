/*
 * Exercises an enchanter block entity in a ServerLevel: it places the block with a named sword and
 * a wand charged with order, builds six pillars of two totems topped by nitor, starts a sharpness
 * enchant and runs one tick. It then saves with full metadata, reloads into a new entity, and
 * checks that progress survives both a save before onLoad and the onLoad restore, without charging
 * the wand again. Twelve more ticks must finish the enchant, keep the custom name and reach an
 * exact total cost; breaking the block must drop both items, and then the test removes what it
 * built.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.WandData;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import thaumcraft.api.aspects.Aspect;

final class EnchanterLifecycleAudit {
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("Enchanter lifecycle: " + label);
    }

    static void run(ServerLevel level) {
        BlockPos pos = new BlockPos(8, 250, 8);
        BlockState state = ThaumicTinkererModern.ENCHANTER.get().defaultBlockState();
        level.setBlockAndUpdate(pos, state);
        EnchanterEntity tile = (EnchanterEntity) level.getBlockEntity(pos);
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.set(DataComponents.CUSTOM_NAME, Component.literal("Persisted enchantment"));
        tile.inventory.setStackInSlot(0, sword);
        ItemStack wand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
        // The final cost check expects 5000 stored order after this call.
        WandData.add(wand, Aspect.ORDER, 50, true);
        tile.inventory.setStackInSlot(1, wand);
        Block totem = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("tc4modern", "obsidian_totem"));
        // Pillars stand at x = -4 or 4 and z = -4, 0 or 4 from the enchanter, six in all, each
        // three blocks high.
        for (int x : new int[]{-4, 4}) for (int z : new int[]{-4, 0, 4}) {
            BlockPos base = pos.offset(x, 0, z);
            level.setBlockAndUpdate(base, totem.defaultBlockState());
            level.setBlockAndUpdate(base.above(), totem.defaultBlockState());
            level.setBlockAndUpdate(base.above(2), TC4Modern.NITOR_BLOCK.get().defaultBlockState());
        }
        check(tile.process.change(level, sword, Set.of(), "minecraft:sharpness", 1) && tile.process.start(), "start actual entity");
        EnchanterEntity.tick(level, pos, state, tile);
        // After one tick exactly one unit of order is collected; paid records the wand balance at
        // that point.
        check(tile.process.collected(Aspect.ORDER) == 1, "entity paid tick");
        int paid = WandData.get(wand, Aspect.ORDER);
        CompoundTag saved = tile.saveWithFullMetadata(level.registryAccess());
        EnchanterEntity restored = (EnchanterEntity) BlockEntity.loadStatic(pos, state, saved, level.registryAccess());
        check(restored != null, "full metadata loads correct type");
        // Before onLoad the reloaded entity still holds its process only as pending, so saving it
        // must give back the same Process tag.
        check(restored.saveWithFullMetadata(level.registryAccess()).getCompound("Process").equals(saved.getCompound("Process")), "save before onLoad retains pending progress");
        // The reloaded entity goes into the level before onLoad, since restore works only once the
        // entity has a ServerLevel.
        level.removeBlockEntity(pos);
        level.setBlockEntity(restored);
        restored.onLoad();
        check(restored.process.working() && restored.process.collected(Aspect.ORDER) == 1 && WandData.get(restored.inventory.getStackInSlot(1), Aspect.ORDER) == paid, "onLoad restores paid progress without extra charge");
        for (int i = 0; i < 12; i++) EnchanterEntity.tick(level, pos, state, restored);
        ItemStack output = restored.inventory.getStackInSlot(0);
        check(output.isEnchanted() && output.getHoverName().getString().equals("Persisted enchantment") && !restored.process.working(), "resume completes and preserves custom name");
        // Each payment is 100 scaled by the wand's order modifier and truncated to int; the wand
        // must end at 5000 minus twelve payments, e.g. a modifier of 1.0 gives 5000 - 1200 = 3800.
        int cost = (int) (100.0F * WandData.craftingModifier(wand, null, Aspect.ORDER));
        check(WandData.get(restored.inventory.getStackInSlot(1), Aspect.ORDER) == 5000 - 12 * cost, "exact total cost across reload");
        AABB area = new AABB(pos).inflate(2.0D);
        // Item entities already nearby are counted first, so only drops from the removal are
        // measured: exactly two more must appear, with a single diamond sword among them.
        int before = level.getEntitiesOfClass(ItemEntity.class, area).size();
        level.removeBlock(pos, false);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, area);
        check(drops.size() == before + 2, "breaking drops both inventories once");
        check(drops.stream().filter(entity -> entity.getItem().is(Items.DIAMOND_SWORD)).mapToInt(entity -> entity.getItem().getCount()).sum() == 1, "single enchanted sword drop");
        for (ItemEntity e : drops) e.discard();
        for (int x : new int[]{-4, 4}) for (int z : new int[]{-4, 0, 4}) for (int y = 0; y < 3; y++) level.removeBlock(pos.offset(x, y, z), false);
        System.out.println("TT ENCHANTER LIFECYCLE AUDIT: ALL PASS (full metadata, deferred load, paid resume, components, two inventory drops)");
    }
}
