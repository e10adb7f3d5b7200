/*
 * Runs a scripted check of transvector peripheral forwarding in a live server world. It saves the
 * blocks two east and two west of the given position and places an interface. It links the
 * interface first to a magnet and then to a mob magnet, checking type, method counts and block
 * effects after each step. Any failed expectation throws IllegalStateException, and the finally
 * block restores the saved states and block entity data either way.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaTask;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.lua.ObjectArguments;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** In-game proof for CC cached-peripheral transvector forwarding. */
final class TransvectorPeripheralAudit {
        static void run(ServerLevel world, BlockPos at) {
                BlockPos target = at.east(2), other = at.west(2);
                // Only block entities present beforehand get a saved tag; positions without one
                // are restored by block state alone.
                var states = new LinkedHashMap<BlockPos, BlockState>();
                var tags = new HashMap<BlockPos, CompoundTag>();
                for (BlockPos pos : List.of(target, other)) {
                        states.put(pos, world.getBlockState(pos));
                        BlockEntity tile = world.getBlockEntity(pos);
                        if (tile != null) tags.put(pos, tile.saveWithFullMetadata(world.registryAccess()));
                }
                // Runs each main-thread task synchronously, so callMethod's then() sees no
                // callback and returns the delegate's result at once.
                var context = new ILuaContext() {
                        public long issueMainThreadTask(LuaTask task) { throw new IllegalStateException("Unexpected raw task"); }
                        @Override public MethodResult executeMainThreadTask(LuaTask task) throws LuaException { return MethodResult.of(task.execute()); }
                };
                try {
                        world.setBlock(at, ThaumicTinkererModern.INTERFACE.get().defaultBlockState(), Block.UPDATE_ALL);
                        var tile = (TransvectorEntity) world.getBlockEntity(at);
                        var empty = get(world, at);
                        if (!empty.getType().equals(TransvectorPeripheral.UNCONNECTED) || empty.getMethodNames().length != 0)
                                throw new IllegalStateException("CC unconnected transvector shape");
                        world.setBlock(target, ThaumicTinkererModern.MAGNET.get().defaultBlockState(), Block.UPDATE_ALL);
                        world.setBlock(other, ThaumicTinkererModern.MOB_MAGNET.get().defaultBlockState(), Block.UPDATE_ALL);
                        if (!tile.link(target)) throw new IllegalStateException("CC transvector magnet link");
                        var first = get(world, at);
                        if (!first.getType().equals("tt_magnet") || first.getMethodNames().length != 3)
                                throw new IllegalStateException("CC transvector magnet methods");
                        // Setting pulling to false through the peripheral must clear the PULLING
                        // property on the magnet block.
                        call(first, context, "setPulling", false);
                        if (world.getBlockState(target).getValue(MagnetBlock.PULLING))
                                throw new IllegalStateException("CC transvector forwards annotated method");
                        if (!tile.link(other)) throw new IllegalStateException("CC transvector mob rebind");
                        var second = get(world, at);
                        // The rebuilt peripheral must differ from first, whose snapshot still
                        // describes the magnet.
                        if (first.equals(second) || second.getMethodNames().length != 5)
                                throw new IllegalStateException("CC transvector rebind metadata/identity");
                        call(second, context, "setAdultSearch", false);
                        if (((MagnetEntity) world.getBlockEntity(other)).adult)
                                throw new IllegalStateException("CC transvector mob age");
                        // first still holds the magnet's three names but resolves the current
                        // target when called, so setPulling by name must act on the mob magnet at
                        // other.
                        call(first, context, "setPulling", false);
                        if (world.getBlockState(other).getValue(MagnetBlock.PULLING))
                                throw new IllegalStateException("CC cached transvector must resolve current link");
                        world.setBlock(other, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                        // With the target gone, the call yields an empty result, and a fresh
                        // capability query must report the unconnected type.
                        var removed = call(second, context, "getAdultSearch").getResult();
                        if (removed != null && removed.length != 0 || !get(world, at).getType().equals(TransvectorPeripheral.UNCONNECTED))
                                throw new IllegalStateException("CC removed transvector target");
                        System.out.println("TT CC TRANSVECTOR PERIPHERAL AUDIT: ALL PASS "
                                + "(unconnected shape,annotated methods,link/rebind metadata,live cached forwarding,removed target)");
                } catch (LuaException error) { throw new IllegalStateException(error); } finally {
                        // Block states are restored first so the block entities exist again before
                        // their saved data is loaded into them.
                        states.forEach((pos, state) -> world.setBlock(pos, state, Block.UPDATE_ALL));
                        tags.forEach((pos, data) -> { BlockEntity tile = world.getBlockEntity(pos); if (tile != null) tile.loadWithComponents(data, world.registryAccess()); });
                }
        }

        private static TransvectorPeripheral get(ServerLevel world, BlockPos pos) {
                // The cast expects the interface block to supply a TransvectorPeripheral;
                // Direction.UP is the side that reaches forward.
                return (TransvectorPeripheral) world.getCapability(PeripheralCapability.get(), pos, Direction.UP);
        }

        private static MethodResult call(TransvectorPeripheral p, ILuaContext context, String name, Object... args) throws LuaException {
                // An unknown name gives index -1, which callMethod rejects with a LuaException
                // that run rethrows as IllegalStateException.
                int index = Arrays.asList(p.getMethodNames()).indexOf(name);
                return p.callMethod(null, context, index, new ObjectArguments(args));
        }
}
