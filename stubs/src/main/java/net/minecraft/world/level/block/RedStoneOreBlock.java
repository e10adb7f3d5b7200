// Stand-in for Minecraft's RedStoneOreBlock (not the real class): the redstone ore, with its LIT property (unlit by default).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class RedStoneOreBlock extends Block {
    public static final MapCodec<RedStoneOreBlock> CODEC = simpleCodec(RedStoneOreBlock::new);
    /**
     * Nothing here ever sets LIT, unlike Minecraft, where touching, stepping on or using the ore
     * lights it.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public RedStoneOreBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    @Override public MapCodec<RedStoneOreBlock> codec() { return CODEC; }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LIT); }
}
