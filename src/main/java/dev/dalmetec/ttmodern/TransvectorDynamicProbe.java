/*
 * Registers a ComputerCraft peripheral on chests and completes its delayed wait from tick. A wait
 * call records the calling computer, a token and a due game time on the chest's probe, then
 * suspends the Lua call until a tt_probe_ready event arrives. tick, which must be called
 * regularly, queues that event once the level time reaches the due time, then clears the pending
 * caller. Attach and detach counts are kept per probe so a script can read them back.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IDynamicPeripheral;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** Test peripheral on chests that counts attach/detach calls and resumes a waiting call after a delay. */
final class TransvectorDynamicProbe {
    /**
     * A chest's probe is dropped once its block entity is removed. One probe per entity is shared
     * by every side.
     */
    static final Map<BlockEntity, Probe> PROBES = new WeakHashMap<>();

    static void capabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(PeripheralCapability.get(), BlockEntityType.CHEST,
                (tile, side) -> PROBES.computeIfAbsent(tile, Probe::new));
    }

    static void tick() {
        for (var it = PROBES.values().iterator(); it.hasNext(); ) {
            var probe = it.next();
            // Probes of removed chests are dropped here, before their level is read.
            if (probe.tile.isRemoved()) {
                it.remove();
                continue;
            }
            // The lock is the same monitor wait uses, so pending, due and token are read together
            // exactly as wait wrote them.
            synchronized (probe) {
                if (probe.pending != null && probe.tile.getLevel().getGameTime() >= probe.due) {
                    probe.pending.queueEvent("tt_probe_ready", probe.token, "resumed");
                    // Clearing pending makes the event fire only once per wait.
                    probe.pending = null;
                }
            }
        }
    }

    static final class Probe implements IDynamicPeripheral {
        final BlockEntity tile;
        int attached;
        int detached;
        long due;
        Object token;
        IComputerAccess pending;

        Probe(BlockEntity tile) {
            this.tile = tile;
        }

        public String getType() {
            return "tt_dynamic_probe";
        }

        public String[] getMethodNames() {
            return new String[] {"echo", "wait", "getLifecycle"};
        }

        public Object getTarget() {
            return tile;
        }

        /**
         * Two probes are equal only when they wrap the very same block entity.
         */
        public boolean equals(IPeripheral other) {
            return other instanceof Probe probe && probe.tile == tile;
        }

        public void attach(IComputerAccess computer) {
            attached++;
        }

        public void detach(IComputerAccess computer) {
            detached++;
        }

        public MethodResult callMethod(IComputerAccess computer, ILuaContext context, int method, IArguments args)
                throws LuaException {
            // Method numbers follow getMethodNames: 0 echo, 1 wait, 2 getLifecycle.
            return switch (method) {
                case 0 -> MethodResult.of(args.getAll());
                case 1 -> {
                    synchronized (this) {
                        token = args.get(0);
                        // Due ten game ticks after the call. The queued event carries the token
                        // and "resumed", which pullEvent returns as event[1] and event[2].
                        due = tile.getLevel().getGameTime() + 10;
                        pending = computer;
                    }
                    yield MethodResult.pullEvent("tt_probe_ready", event -> MethodResult.of(event[1], event[2]));
                }
                case 2 -> MethodResult.of(attached, detached);
                default -> throw new LuaException("Unknown probe method");
            };
        }
    }
}
