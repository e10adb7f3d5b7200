/*
 * Single-method callback that takes a server level, a source position and that position's block
 * state, and returns a boolean.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
interface PassengerTransfer { boolean complete(ServerLevel level, BlockPos source, BlockState sourceState); }
