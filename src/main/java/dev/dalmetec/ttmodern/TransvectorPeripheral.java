/*
 * Exposes through the transvector whatever ComputerCraft peripheral its linked block offers on the
 * given side. The constructor snapshots the target peripheral, its types and its sorted method
 * names, while calls are sent by name to whatever the target is when the main-thread task runs. A
 * tick listener sweeps weakly held instances and, when a snapshot no longer matches the live
 * target, invalidates capabilities at the transvector.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaCallback;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IDynamicPeripheral;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.core.asm.PeripheralMethodSupplier;
import dan200.computercraft.core.methods.MethodSupplier;
import dan200.computercraft.core.methods.PeripheralMethod;

import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class TransvectorPeripheral implements IDynamicPeripheral {
        static final String UNCONNECTED = "Transvector Interface Unconnected Peripherad";
        private static final MethodSupplier<PeripheralMethod> METHODS = PeripheralMethodSupplier.create(java.util.List.of());
        /**
         * Weak references let peripherals that are no longer held elsewhere be collected; the
         * sweep drops cleared, removed or stale entries.
         */
        private static final java.util.List<java.lang.ref.WeakReference<TransvectorPeripheral>> WATCHED = new java.util.ArrayList<>();

        static void register() {
                NeoForge.EVENT_BUS.addListener(TransvectorPeripheral::tick);
        }

        private static void tick(ServerTickEvent.Post event) {
                // A set, so a tile with several stale peripherals (one per side) is invalidated
                // once, and only after removeIf has finished iterating.
                var changed = new HashSet<TransvectorEntity>();
                WATCHED.removeIf(reference -> {
                        var p = reference.get();
                        if (p == null || p.tile.isRemoved()) return true;
                        var level = p.tile.getLevel(); if (level == null || level.isClientSide) return false;
                        if (!p.current()) { changed.add(p.tile); return true; }
                        return false;
                });
                for (var tile : changed) tile.getLevel().invalidateCapabilities(tile.getBlockPos());
        }

        private final TransvectorEntity tile;
        private final Direction side;
        private final IPeripheral initial;
        private final String type;
        private final Set<String> additional;
        private final String[] names;
        private final Map<IComputerAccess, IPeripheral> attached = new IdentityHashMap<>();

        TransvectorPeripheral(TransvectorEntity tile, Direction side) {
                this.tile = tile;
                this.side = side;
                this.initial = target();
                this.type = initial == null ? UNCONNECTED : initial.getType();
                this.additional = initial == null ? Set.of() : Set.copyOf(initial.getAdditionalTypes());
                // Sorted so the index passed to callMethod maps to a stable name, and equal name
                // sets compare equal under Arrays.equals.
                this.names = initial == null ? new String[0] : METHODS.getSelfMethods(initial).keySet().stream().sorted().toArray(String[]::new);
                WATCHED.add(new java.lang.ref.WeakReference<>(this));
        }

        private IPeripheral target() {
                var level = tile.getLevel();
                // Null once the tile is removed or another block entity occupies its position, so
                // a detached peripheral never reaches a newer block.
                return level == null || tile.isRemoved() || level.getBlockEntity(tile.getBlockPos()) != tile ? null
                        : tile.forward(PeripheralCapability.get(), side);
        }

        @Override public String getType() { return type; }
        @Override public Set<String> getAdditionalTypes() { return additional; }
        public String[] getMethodNames() { return names.clone(); }
        public Object getTarget() { return tile; }

        @Override
        public boolean equals(IPeripheral other) {
                // Equal only for the same tile instance and side with a matching snapshot, so
                // relinking to a different target yields an unequal peripheral.
                return other instanceof TransvectorPeripheral p && (p.tile == tile && p.side == side && type.equals(p.type)
                        && Arrays.equals(names, p.names) && same(initial, p.initial));
        }

        static boolean same(IPeripheral a, IPeripheral b) { return a == b || a != null && b != null && a.equals(b); }
        boolean current() {
                var current = target();
                // A magnet target later broken gives current null, so same fails and the
                // peripheral is stale. Built unlinked and still unlinked, both sides give
                // UNCONNECTED with no names, so it stays current.
                return same(initial, current) && Objects.equals(type, current == null ? UNCONNECTED : current.getType())
                        && Arrays.equals(names, current == null ? new String[0] :
                        METHODS.getSelfMethods(current).keySet().stream().sorted().toArray(String[]::new));
        }

        @Override public void attach(IComputerAccess computer) {
                // The snapshot peripheral is recorded per computer reference, so detach reaches
                // the object that was attached even after a relink.
                var current = initial;
                if (current != null) { attached.put(computer, current); current.attach(computer); }
        }

        @Override public void detach(IComputerAccess computer) {
                var previous = attached.remove(computer); if (previous != null) previous.detach(computer);
        }

        @Override
        public MethodResult callMethod(IComputerAccess computer, ILuaContext context, int method, IArguments arguments) throws LuaException {
                if (method < 0 || method >= names.length) throw new LuaException("No such transvector method");
                // escapes() gives arguments that stay usable after this method returns, which the
                // deferred task needs.
                var escaped = arguments.escapes();
                var result = new AtomicReference<MethodResult>();
                // The target is resolved again inside the task, so a call through a stale
                // peripheral reaches the current link by name; an unlinked target yields an empty
                // result. The delegate's result goes out through the AtomicReference because the
                // task must return a plain array.
                var pending = context.executeMainThreadTask(() -> {
                        var current = target();
                        if (current == null) { result.set(MethodResult.of()); return new Object[0]; }
                        var delegate = METHODS.getSelfMethods(current).get(names[method]);
                        if (delegate == null) throw new LuaException("Linked peripheral no longer exposes " + names[method]);
                        result.set(delegate.apply(current, context, computer, escaped)); return new Object[0];
                });
                return then(pending, result);
        }

        private static MethodResult then(MethodResult pending, AtomicReference<MethodResult> result) {
                // While the main-thread task is pending, each resume is chained recursively until
                // no callback remains. Then the stored delegate result, or an empty one, is
                // returned.
                var callback = pending.getCallback();
                if (callback == null) return Objects.requireNonNullElseGet(result.get(), MethodResult::of);
                return MethodResult.yield(pending.getResult(), event -> then(callback.resume(event), result));
        }
}
