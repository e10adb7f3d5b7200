/*
 * Runs an in-world self-test of the dislocator at fixed coordinates high above the ground. It
 * drives a DislocatorEntity and its block directly and throws on the first unmet expectation. Each
 * scenario builds on the world state the previous one left behind, so the order of steps matters:
 * chests swap and swap back, then bedrock, stone and air stand in at the facing cell. The run ends
 * by checking the arcane recipe and clearing the three cells it used.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

/** Self-hosted Dislocator requirement scenarios. */
final class DislocatorAudit {
    /**
     * Fails fast: the first false condition aborts the whole run with the description appended to
     * a fixed prefix, so later scenarios never execute.
     */
    static void check(boolean condition, String description) {
        if (!condition) {
            throw new IllegalStateException("TT PORT AUDIT FAILED: dislocator " + description);
        }
    }

    static void run(ServerLevel level) {
        BlockPos base = new BlockPos(8, 280, 8);
        BlockPos near = base.east();
        BlockPos far = base.east(6);
        // Starts from empty cells so leftovers from an earlier run cannot satisfy or break the
        // checks.
        for (BlockPos pos : new BlockPos[]{base, near, far}) {
            level.removeBlockEntity(pos);
            level.removeBlock(pos, false);
        }
        // Facing east makes near the cell that the dislocator exchanges with its linked target,
        // and far lies five blocks further along the same axis.
        level.setBlockAndUpdate(base, ThaumicTinkererModern.DISLOCATOR.get().defaultBlockState().setValue(DislocatorBlock.FACING, Direction.EAST));
        DislocatorEntity tile = (DislocatorEntity) level.getBlockEntity(base);
        // The range is inclusive at sixteen on each axis and excludes the dislocator's own cell.
        check(tile.inRange(base.east(16)) && !tile.inRange(base.east(17)) && !tile.inRange(base), "sixteen-axis bounds");
        // far is still air here; linking only needs it to be in range, loaded and not another link
        // block.
        check(tile.link(far), "ordinary blocks link");

        level.setBlockAndUpdate(near, Blocks.CHEST.defaultBlockState());
        level.setBlockAndUpdate(far, Blocks.CHEST.defaultBlockState());
        ItemStack diamonds = new ItemStack(Items.DIAMOND, 23);
        diamonds.set(DataComponents.CUSTOM_NAME, Component.literal("Retain components"));
        ((ChestBlockEntity) level.getBlockEntity(near)).setItem(0, diamonds);
        ((ChestBlockEntity) level.getBlockEntity(far)).setItem(5, new ItemStack(Items.GOLD_INGOT, 17));
        // The apple sits in far's cell, so the pulse must carry it by the offset from far to near:
        // 14.5 - 5 = 9.5 on x.
        ItemEntity dropped = new ItemEntity(level, far.getX() + 0.5, far.getY() + 0.5, far.getZ() + 0.5, new ItemStack(Items.APPLE));
        level.addFreshEntity(dropped);

        // Both cells hold chests, and the contents still trade places: gold from far's slot 5 ends
        // in near, and the named diamonds end in far.
        tile.pulse();
        ChestBlockEntity nearChest = (ChestBlockEntity) level.getBlockEntity(near);
        ChestBlockEntity farChest = (ChestBlockEntity) level.getBlockEntity(far);
        check(nearChest.getItem(5).is(Items.GOLD_INGOT) && nearChest.getItem(5).getCount() == 17 && nearChest.getItem(0).isEmpty(), "same-block tile inventory swap");
        check(ItemStack.isSameItemSameComponents(farChest.getItem(0), diamonds) && farChest.getItem(0).getCount() == 23 && farChest.getItem(5).isEmpty(), "components and count retained");
        check(farChest.getBlockPos().equals(far) && nearChest.getBlockPos().equals(near), "tile coordinates rewritten");
        check(dropped.position().x == near.getX() + 0.5, "entity translated");
        // Exactly one item entity around the cell, the translated apple, shows that no chest
        // contents were dropped during the exchange.
        check(level.getEntitiesOfClass(ItemEntity.class, new AABB(near).inflate(1.0)).size() == 1, "no inventory spill");

        dropped.discard();
        // The first pulse left cooldown at 10, so both pulses only set the stored flag and
        // collapse into one deferred pulse.
        tile.pulse();
        tile.pulse();
        check(tile.pulseStored && tile.cooldown == 10, "pulses coalesce while cooling down");
        // On the tenth tick cooldown reaches 0, the stored pulse fires and swaps the chests back,
        // and cooldown resets to 10.
        for (int i = 0; i < 10; ++i) {
            DislocatorEntity.tick(level, base, tile.getBlockState(), tile);
        }
        check(!tile.pulseStored && tile.cooldown == 10 && ((ChestBlockEntity) level.getBlockEntity(near)).getItem(0).getCount() == 23, "one deferred pulse after ten ticks");

        // Round-trips through NBT into a fresh entity to show that the target and cooldown survive
        // saving.
        CompoundTag saved = tile.saveWithoutMetadata(level.registryAccess());
        DislocatorEntity copy = new DislocatorEntity(base, tile.getBlockState());
        copy.loadWithComponents(saved, level.registryAccess());
        check(copy.target().equals(far) && copy.cooldown == 10, "link and cooldown persisted");

        level.removeBlockEntity(near);
        // Bedrock has a negative destroy speed, so movable rejects it; the pulse still runs its
        // entity step and cooldown but leaves both cells as they are.
        level.setBlockAndUpdate(near, Blocks.BEDROCK.defaultBlockState());
        tile.cooldown = 0;
        tile.pulse();
        check(level.getBlockState(near).is(Blocks.BEDROCK), "unbreakable blocks never swapped");
        check(DislocatorEntity.movable(level, base.above()), "air is movable");

        // Stone and a chest are different blocks, so the chest with its gold must arrive at near
        // intact while stone lands in far.
        level.setBlockAndUpdate(near, Blocks.STONE.defaultBlockState());
        tile.cooldown = 0;
        tile.pulse();
        check(level.getBlockEntity(near) instanceof ChestBlockEntity && ((ChestBlockEntity) level.getBlockEntity(near)).getItem(5).getCount() == 17
                && level.getBlockState(far).is(Blocks.STONE), "different-block swap preserves chest");

        // With far now air, the chest moves out to far and near becomes air.
        level.removeBlock(far, false);
        tile.cooldown = 0;
        tile.pulse();
        check(level.getBlockState(near).isAir() && level.getBlockEntity(far) instanceof ChestBlockEntity
                && ((ChestBlockEntity) level.getBlockEntity(far)).getItem(5).getCount() == 17, "swap with empty space preserves chest");

        tile.cooldown = 0;
        // Placing redstone beside the block triggers neighborChanged, which latches POWERED and
        // schedules a tick; the test then calls tick itself instead of waiting.
        level.setBlockAndUpdate(base.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        check(tile.getBlockState().getValue(DislocatorBlock.POWERED), "redstone rising edge latched");
        DislocatorBlock block = (DislocatorBlock) tile.getBlockState().getBlock();
        block.tick(tile.getBlockState(), level, base, level.random);
        check(level.getBlockEntity(near) instanceof ChestBlockEntity && tile.cooldown == 10, "scheduled pulse exchanges blocks");
        // Repeating the notification with unchanged power does nothing, so no extra pulse is
        // stored.
        block.neighborChanged(tile.getBlockState(), level, base, Blocks.REDSTONE_BLOCK, base.west(), false);
        check(!tile.pulseStored, "steady power generates no second pulse");
        level.removeBlock(base.west(), false);
        check(!tile.getBlockState().getValue(DislocatorBlock.POWERED), "falling edge resets latch");
        // Rejected because inRange excludes the dislocator's own position.
        check(!tile.link(base), "self-link rejected");

        // orElseThrow aborts the run if no DISLOCATOR entry exists.
        ArcaneRecipes.Entry recipe = ArcaneRecipes.entries().stream().filter(entry -> entry.key().equals("DISLOCATOR")).findFirst().orElseThrow();
        // Each ingredient must resolve to at least one real item; an ingredient that is empty or
        // starts with air fails.
        check(recipe.ingredients().stream().allMatch(ingredient -> !ingredient.isEmpty() && ingredient.getItems().length > 0 && !ingredient.getItems()[0].is(Items.AIR)), "recipe resolves");

        for (BlockPos pos : new BlockPos[]{base, near, far}) {
            level.removeBlockEntity(pos);
            level.removeBlock(pos, false);
        }
        System.out.println("TT DISLOCATOR AUDIT: ALL PASS (range, same-block inventory swap, components, entity translation, cooldown, persistence, immovable blocks, recipes)");
    }
}
