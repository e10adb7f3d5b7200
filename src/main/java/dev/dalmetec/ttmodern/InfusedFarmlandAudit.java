/*
 * Places an infused farmland block at a fixed high spot in a server level and checks its behaviour
 * one step at a time. Any failed check throws an IllegalStateException, which ends the run at
 * once. The fertilized entity is then the reference that the reloaded copy and the client copy are
 * compared against, so the fertilizing step has to come first. The block is removed and the pass
 * line printed only after every check holds.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.common.util.TriState;

import thaumcraft.api.aspects.Aspect;

final class InfusedFarmlandAudit {
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT infused farmland: " + label);
    }

    static void run(ServerLevel level) {
        BlockPos pos = new BlockPos(14, 280, 14);
        InfusedFarmlandBlock block = ThaumicTinkererModern.INFUSED_FARMLAND.get();
        BlockState state = block.defaultBlockState();
        level.setBlockAndUpdate(pos, state);
        InfusedFarmlandEntity soil = (InfusedFarmlandEntity) level.getBlockEntity(pos);
        check(soil != null, "native registered block entity");

        // Twenty Magic calls followed by one Water call. The check passes only if the total stays
        // at 20, so the store must stop accepting vis at twenty.
        for (int i = 0; i < 20; i++) soil.fertilize(Aspect.MAGIC);
        soil.fertilize(Aspect.WATER);
        check(soil.aspects().visSize() == 20, "world fertilization cap");

        CompoundTag saved = soil.saveWithFullMetadata(level.registryAccess());
        // loadStatic builds a fresh entity from the full-metadata tag. Its aspect map must equal
        // the live entity's map entry for entry.
        InfusedFarmlandEntity restored = (InfusedFarmlandEntity) BlockEntity.loadStatic(pos, state, saved, level.registryAccess());
        check(restored != null && restored.aspects().aspects.equals(soil.aspects().aspects), "native block entity save/load");

        // The copy is built without a level, as on a receiving client, so its aspects can only
        // come from the update tag.
        InfusedFarmlandEntity clientCopy = new InfusedFarmlandEntity(pos, state);
        clientCopy.handleUpdateTag(soil.getUpdateTag(level.registryAccess()), level.registryAccess());
        check(clientCopy.aspects().aspects.equals(soil.aspects().aspects), "client update tag");
        check(state.getShape(level, pos).max(Direction.Axis.Y) == 1.0D, "original full block height");

        // Nothing around this spot supplies water, so a vanilla farmland block could dry out here;
        // the block must still be present afterwards.
        block.randomTick(state, level, pos, level.random);
        check(level.getBlockState(pos).is(block), "dry soil persists without water");

        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        // A fall of 100 blocks by a fake player must leave the block in place.
        block.fallOn(level, state, pos, player, 100.0F);
        check(level.getBlockState(pos).is(block), "trampling disabled");
        check(block.canSustainPlant(state, level, pos, Direction.UP, Blocks.WHEAT.defaultBlockState())
                == TriState.FALSE, "ordinary crops rejected");
        check(block.asItem() == Items.AIR, "hidden block has no block item");
        // Cleanup is reached only when every check passed, because a failed check throws before
        // this line.
        level.removeBlock(pos, false);
        System.out.println("TT INFUSED FARMLAND AUDIT: ALL PASS"
                + " (registered entity,world fertilization,persistence,sync,full height,no drying/trampling,exclusive crop soil,no item)");
    }
}
