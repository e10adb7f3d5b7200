/*
 * Light block with no collision, no outline and no visible model, giving light level 12, or 15
 * when its awakened flag is set. On the server it checks for a qualifying player nearby on a
 * repeating scheduled tick. If it finds one it schedules the next check, and if not it removes
 * itself. Clients only show occasional sparkles.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociFx;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Invisible light source that stays only while a nearby player carries Bright Nitor or wears Awakened legs. */
public final class NitorLightBlock extends Block {
    /**
     * Sets both the light level and the player search radius used by tick; it is false in the
     * default state.
     */
    public static final BooleanProperty AWAKENED = BooleanProperty.create("awakened");

    public NitorLightBlock() {
        // replaceable and noCollission let entities pass through the block and other blocks
        // overwrite it; noLootTable means breaking it drops nothing.
        super(Properties.of().replaceable().noCollission().noOcclusion().noLootTable()
                .lightLevel(state -> state.getValue(AWAKENED) ? 15 : 12));
        registerDefaultState(stateDefinition.any().setValue(AWAKENED, false));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AWAKENED);
    }

    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext context) {
        // An empty shape gives the block no outline or hit box to aim at.
        return Shapes.empty();
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }

    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState,
            boolean movedByPiston) {
        // Only the first check is scheduled here, and only on the server; each later one is
        // scheduled by tick itself.
        if (!level.isClientSide) level.scheduleTick(pos, this, delay(level));
    }

    @Override public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // About 3% of client animation ticks spawn a sparkle at the block's center, with a random
        // value below 0.5 as the last argument.
        if (random.nextFloat() < 0.03f) {
            FociFx.sparkle(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    1.0f, 4, random.nextFloat() / 2.0f);
        }
    }

    private static int delay(Level level) {
        // The check runs every 60 game ticks in the Nether and every 20 elsewhere.
        return level.dimension() == Level.NETHER ? 60 : 20;
    }

    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource ignored) {
        boolean hasLight = false;
        // The box reaches r blocks each way from the block's minimum corner, where r is 6 when
        // awakened and 1 otherwise; at x=10 with r=1 it covers x from 9 to 11.
        for (Player player : level.getEntitiesOfClass(Player.class, new AABB(
                pos.getX() - (state.getValue(AWAKENED) ? 6 : 1),
                pos.getY() - (state.getValue(AWAKENED) ? 6 : 1),
                pos.getZ() - (state.getValue(AWAKENED) ? 6 : 1),
                pos.getX() + (state.getValue(AWAKENED) ? 6 : 1),
                pos.getY() + (state.getValue(AWAKENED) ? 6 : 1),
                pos.getZ() + (state.getValue(AWAKENED) ? 6 : 1)))) {
            // The first player found who carries a Bright Nitor stack among the inventory items,
            // or wears an AwakenedLegs item in the legs slot, keeps the light.
            if (player.getInventory().items.stream().anyMatch(s -> s.is(ThaumicTinkererModern.BRIGHT_NITOR.get()))
                    || player.getItemBySlot(EquipmentSlot.LEGS).getItem() instanceof AwakenedLegs) {
                hasLight = true;
                break;
            }
        }
        // The block is removed only at a check, so it can outlast a departing player by up to one
        // delay.
        if (!hasLight) level.removeBlock(pos, false);
        else level.scheduleTick(pos, this, delay(level));
    }
}
