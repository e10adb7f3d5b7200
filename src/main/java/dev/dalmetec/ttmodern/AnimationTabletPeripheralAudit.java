/*
 * Builds a tablet at the given position in a server level and drives its peripheral through
 * defaults, mode setters, triggering, rotation input, item conservation, removal and reload. It
 * throws IllegalStateException at the first failed check and prints one summary line when every
 * check passes. Whatever block was at the position is overwritten, and a reloaded tablet facing
 * east is left there afterwards.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** Runtime self-check of the tablet peripheral contract. */
final class AnimationTabletPeripheralAudit {
    static void check(boolean valid, String message) { if (!valid) throw new IllegalStateException("CC tablet " + message); }
    static void run(ServerLevel world, BlockPos at) {
        world.setBlock(at, ThaumicTinkererModern.ANIMATION_TABLET.get().defaultBlockState(), 3);
        AnimationTabletEntity tile = (AnimationTabletEntity) world.getBlockEntity(at);
        // UP is queried first; the loop below requires every face to return a peripheral equal to
        // this one.
        AnimationTabletPeripheral p = (AnimationTabletPeripheral) world.getCapability(PeripheralCapability.get(), at, Direction.UP);
        check(p != null && p.getType().equals("tt_animationTablet") && p.getTarget() == tile, "native capability/type");
        for (Direction side : Direction.values()) check(p.equals(world.getCapability(PeripheralCapability.get(), at, side)), "six faces");
        // A new tablet must have redstone off, left click on, north facing (rotation 0) and an
        // empty slot.
        check(!p.getRedstone() && p.getLeftClick() && p.getRotation() == 0 && !p.hasItem(), "defaults");
        p.setRedstone(true); p.setLeftClick(false);
        check(p.getRedstone() && !p.getLeftClick(), "mode setters");
        // The first trigger on the empty tablet sets swingProgress to 1 and succeeds; the second
        // is refused while that swing is in progress.
        check(p.trigger() && !p.trigger() && tile.swingProgress == 1, "original empty trigger succeeds and busy refuses");
        AnimationTabletEntity.tick(world, at, tile.getBlockState(), tile); check(tile.swingProgress == 0, "empty swing resets on tick");
        ItemStack stack = new ItemStack(Items.DIAMOND_PICKAXE); stack.setDamageValue(17); stack.set(DataComponents.CUSTOM_NAME, Component.literal("Tablet CC tool")); tile.inventory.setStackInSlot(0, stack.copy()); check(p.hasItem(), "occupied query");
        try {
            // Each value rotation + 0.9 truncates to rotation, e.g. 2.9 selects west (2); the same
            // block entity must survive each facing change.
            for (int rotation = 0; rotation < 4; rotation++) { p.setRotation(rotation + .9D); check(p.getRotation() == rotation && world.getBlockEntity(at) == tile, "original fractional rotation " + rotation); }
            // -1 and 4 fall outside 0..3, while NaN and infinity fail the finiteness check; each
            // must throw and leave the facing as it was.
            for (double invalid : new double[]{-1D, 4D, Double.NaN, Double.POSITIVE_INFINITY}) {
                int before = p.getRotation(); boolean rejected = false;
                try { p.setRotation(invalid); } catch (LuaException expected) { rejected = true; }
                check(rejected && p.getRotation() == before, "invalid rotation conserves state");
            }
        } catch (LuaException e) { throw new IllegalStateException(e); }
        // After the loop the facing is east, and the tool must still match, damage and name
        // included.
        check(ItemStack.matches(stack, tile.inventory.getStackInSlot(0)), "rotation preserves named damaged tool"); check(p.trigger() && !p.trigger(), "equipped trigger/busy");
        // Snapshot taken before removal so the replacement can be loaded from it and compared
        // against it.
        CompoundTag saved = tile.saveWithoutMetadata(world.registryAccess());
        tile.inventory.setStackInSlot(0, ItemStack.EMPTY); world.setBlock(at, Blocks.AIR.defaultBlockState(), 3);
        check(world.getCapability(PeripheralCapability.get(), at, Direction.UP) == null, "removed capability");
        // Placed facing east, the facing the rotation loop left behind, so the loaded state and
        // the block state agree.
        world.setBlock(at, ThaumicTinkererModern.ANIMATION_TABLET.get().defaultBlockState().setValue(AnimationTabletBlock.FACING, Direction.EAST), 3);
        AnimationTabletEntity replacement = (AnimationTabletEntity) world.getBlockEntity(at); replacement.loadWithComponents(saved, world.registryAccess());
        AnimationTabletPeripheral fresh = (AnimationTabletPeripheral) world.getCapability(PeripheralCapability.get(), at, Direction.UP);
        // p wraps the removed tablet, so it must not equal the wrapper of the replacement.
        check(fresh != null && !fresh.equals(p) && replacement.saveWithoutMetadata(world.registryAccess()).equals(saved), "reload/new identity");
        // These calls go through the stale peripheral, whose live() is false, so none of them may
        // reach the replacement.
        p.setLeftClick(true); p.setRedstone(false); try { p.setRotation(0D); } catch (LuaException e) { throw new IllegalStateException(e); }
        // The replacement must keep the saved modes (left click off, redstone on), east facing (5
        // - 2 = 3) and unchanged save data.
        check(!p.trigger() && !fresh.getLeftClick() && fresh.getRedstone() && fresh.getRotation() == 3 && replacement.saveWithoutMetadata(world.registryAccess()).equals(saved), "stale commands isolated");
        replacement.inventory.setStackInSlot(0, ItemStack.EMPTY);
        System.out.println("TT CC TABLET PERIPHERAL AUDIT: ALL PASS (eight methods,six faces,modes,fractional rotation,invalid input,empty/equipped trigger,busy refusal,named tool/NBT conservation,removal/replacement/stale isolation)");
    }
}
