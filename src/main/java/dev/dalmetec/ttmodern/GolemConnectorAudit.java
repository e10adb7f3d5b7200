/*
 * Places a connector, spawns a straw golem with no AI two blocks east, and gets the ComputerCraft
 * peripheral through the capability. It first checks that an unlinked connector gives empty
 * results, then runs the binder test. It then links the golem and checks material, core and
 * decoration variants made by editing the golem's NBT, the home setter, and marker create, read,
 * update and delete. Next it saves and reloads the tile to check that the UUID and camouflage
 * persist while the cache is cleared. Finally it moves the golem out of range, back in range and
 * then discards it, checking that verify() follows each change. A mismatch throws
 * IllegalStateException, and a LuaException is wrapped in one.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import dev.dalmetec.tc4modern.Golemancy;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

/** Runtime Golem connector checks: UUID persistence, distance gate, camouflage save and
 * StrawGolem form/core/deco/home/marker peripheral results. */
final class GolemConnectorAudit {
    static void run(ServerLevel level, BlockPos pos) {
        GolemConnectorResearch.audit();
        level.setBlock(pos, GolemConnector.BLOCK.get().defaultBlockState(), 3);
        // This cast relies on the setBlock call above having created the connector tile.
        GolemConnector.Entity connector = (GolemConnector.Entity) level.getBlockEntity(pos);
        var golem = dev.dalmetec.tc4modern.Golemancy.ENTITY.get().create(level);
        if (golem == null) throw new IllegalStateException("Golem fixture creation");
        // With no AI, the golem stays where it is set between checks. Two blocks east is the
        // position the peripheral is expected to report.
        golem.setPos(pos.getX() + 2D, pos.getY(), pos.getZ()); golem.setNoAi(true); level.addFreshEntity(golem);
        try {
            GolemPeripheral peripheral = (GolemPeripheral) level.getCapability(
                    dan200.computercraft.api.peripheral.PeripheralCapability.get(),
                    pos, net.minecraft.core.Direction.NORTH);
            // While unlinked, the type string must match and every query must return an empty
            // array.
            if (peripheral == null || !peripheral.getType().equals("tt_golemconnector")
                    || peripheral.getPosition().length != 0 || peripheral.getHealth().length != 0
                    || peripheral.getMarkerCount().length != 0 || peripheral.getDecorations().length != 0)
                throw new IllegalStateException("Golem empty peripheral return arity");
            // The binder test unlinks the connector in its finally block, so the golem is linked
            // again explicitly here.
            GolemBinderAudit.run(level, pos, connector, golem);
            connector.connect(golem.getUUID());
            if (connector.golem() != golem) throw new IllegalStateException("Golem UUID resolution");
            // The expected position is in integer block coordinates, and the health reading is
            // compared as a float.
            if (!java.util.Arrays.equals(peripheral.getPosition(), new Object[]{pos.getX()+2,pos.getY(),pos.getZ()})
                    || !java.util.Arrays.equals(peripheral.getGolemType(), new Object[]{"Straw"})
                    || ((Number)peripheral.getHealth()[0]).floatValue() != golem.getHealth()
                    || !peripheral.getCore()[0].equals(dev.dalmetec.tc4modern.Golemancy.BLANK.get().getDescription().getString()))
                throw new IllegalStateException("Golem native queries");
            // This is a snapshot of the golem's save data. Each variant below edits a copy, and
            // the golem is restored from the snapshot afterwards.
            net.minecraft.nbt.CompoundTag original = new net.minecraft.nbt.CompoundTag();
            golem.addAdditionalSaveData(original);
            String[] materials = {
                    "Straw", "Wood", "Tallow", "Clay",
                    "Flesh", "Stone", "Iron", "Thaumium"
            };
            // Material bytes 0 to 7 must report the name at the same index in the array.
            for (int i=0;i<materials.length;i++) {
                net.minecraft.nbt.CompoundTag tag=original.copy(); tag.putByte("Material", (byte)i);
                golem.readAdditionalSaveData(tag);
                if (!peripheral.getGolemType()[0].equals(materials[i]))
                    throw new IllegalStateException("Golem material query "+i);
            }
            // At i = -1 the original tag is left as it is and must show the blank core. Values 0
            // to 11 write that core byte.
            for (int i=-1;i<=11;i++) {
                net.minecraft.nbt.CompoundTag tag=original.copy();
                if (i >= 0) tag.getCompound("Golem").putByte("core", (byte)i);
                golem.readAdditionalSaveData(tag);
                var expected = i < 0 ? dev.dalmetec.tc4modern.Golemancy.BLANK.get()
                        : dev.dalmetec.tc4modern.Golemancy.core(i);
                if (!peripheral.getCore()[0].equals(expected.getDescription().getString()))
                    throw new IllegalStateException("Golem core query "+i);
            }
            // Each character is one decoration key, and the key at index i must give
            // decoration(i). The returned map must have a single entry, under the key 0.0.
            String keys = "HGBFRVPM";
            for (int i=0;i<keys.length();i++) {
                net.minecraft.nbt.CompoundTag tag=original.copy();
                tag.getCompound("Golem").putString("deco", keys.substring(i,i+1));
                golem.readAdditionalSaveData(tag);
                var map = (java.util.Map<?,?>)peripheral.getDecorations()[0];
                if (map.size()!=1 || !dev.dalmetec.tc4modern.Golemancy.decoration(i)
                        .getDescription().getString().equals(map.get(0D)))
                    throw new IllegalStateException("Golem decoration query "+keys.charAt(i));
            }
            // Restoring the snapshot removes the decoration, so the decoration query must return
            // an empty array again.
            golem.readAdditionalSaveData(original);
            if (peripheral.getDecorations().length != 0)
                throw new IllegalStateException("Golem empty decorations arity");

            // The arguments must be truncated toward zero: -4.9 becomes -4, 73.8 becomes 73 and
            // 2.9 becomes 2. The restrict radius must come out as 35 even though 2 was passed.
            Object[] home = peripheral.setHome(-4.9,73.8,12.1,2.9);
            if (!java.util.Arrays.equals(home, new Object[]{-4,73,12,2})
                    || !golem.getRestrictCenter().equals(new BlockPos(-4,73,12))
                    || golem.getRestrictRadius() != 35F)
                throw new IllegalStateException("Golem original home casts/radius");
            // A new marker must default to the connector's x coordinate, side 1 and colour -1.
            Map<?,?> defaultMarker = (Map<?,?>)peripheral.newMarker()[0];
            if (!defaultMarker.get("posX").equals(pos.getX()) || !defaultMarker.get("side").equals(1)
                    || !defaultMarker.get("color").equals(-1))
                throw new IllegalStateException("Golem marker defaults");
            // The same map is added twice, so the count must read 2.0 and the two stored markers
            // must be equal.
            peripheral.addMarker(defaultMarker); peripheral.addMarker(defaultMarker);
            if (!peripheral.getMarkerCount()[0].equals(2D)
                    || ((Map<?,?>)peripheral.getMarkers()[0]).size()!=2
                    || !peripheral.getMarker(0D)[0].equals(peripheral.getMarker(1D)[0]))
                throw new IllegalStateException("Golem native marker append/query");
            java.util.LinkedHashMap<Object,Object> edited=new java.util.LinkedHashMap<>(defaultMarker);
            // Index 1 names the second marker, so the indexes are zero based. The value -22.0 that
            // was written must read back as the integer -22.
            edited.put("posX",-22D); peripheral.saveMarker(1D, edited);
            if (!((Map<?,?>)peripheral.getMarker(1D)[0]).get("posX").equals(-22))
                throw new IllegalStateException("Golem marker save zero based");
            peripheral.deleteMarker(0D);
            if (!peripheral.getMarkerCount()[0].equals(1D)) throw new IllegalStateException("Golem marker delete");
            // Replacing the markers from a table keyed 1.0 must leave exactly one marker.
            peripheral.setMarkers(java.util.Map.of(1D, defaultMarker));
            if (!peripheral.getMarkerCount()[0].equals(1D)) throw new IllegalStateException("Golem marker replace");
            boolean zeroIndexRejected=false;
            // A negative index must raise LuaException and leave the golem's marker list
            // unchanged.
            try{peripheral.deleteMarker(-1D);}catch(LuaException expected){zeroIndexRejected=true;}
            if(!zeroIndexRejected||golem.markers.size()!=1)throw new IllegalStateException("Golem marker invalid index conservation");
            java.util.LinkedHashMap<Object,Object> foreign=new java.util.LinkedHashMap<>(defaultMarker);
            // A dim of -1 makes the marker belong to another dimension. setMarkers must drop it
            // and keep only the valid entry.
            foreign.put("dim",-1D);
            peripheral.setMarkers(java.util.Map.of(1D,defaultMarker,2D,foreign));
            if(!peripheral.getMarkerCount()[0].equals(1D)||golem.markers.size()!=1)
                throw new IllegalStateException("Golem foreign dimension marker validation");
            zeroIndexRejected=false;
            // Appending a marker from another dimension must throw and must not store it.
            try{peripheral.addMarker(foreign);}catch(LuaException expected){zeroIndexRejected=true;}
            if(!zeroIndexRejected||golem.markers.size()!=1)
                throw new IllegalStateException("Golem foreign append must be discarded before native AI");

            connector.camouflage(net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
            net.minecraft.nbt.CompoundTag tag = connector.saveWithoutMetadata(level.registryAccess());
            // connect(null) clears both fields first, so any values present after loading came
            // from the saved tag.
            connector.connect(null); connector.loadWithComponents(tag, level.registryAccess());
            if (!golem.getUUID().equals(connector.connected()) || connector.golem() != null
                    || !connector.camouflage().is(net.minecraft.world.level.block.Blocks.STONE))
                throw new IllegalStateException("Golem UUID/camouflage save and cleared entity cache");
            connector.verify();
            if (connector.golem() != golem) throw new IllegalStateException("Golem reload resolves UUID");
            // Forty blocks east is outside the box of 30 each side, so the cache must clear while
            // the UUID link stays.
            golem.setPos(pos.getX() + 40D, pos.getY(), pos.getZ()); connector.verify();
            if (connector.golem() != null || !golem.getUUID().equals(connector.connected()))
                throw new IllegalStateException("Golem out of range invalidation/persistent binding");
            golem.setPos(pos.getX() + 2D, pos.getY(), pos.getZ()); connector.verify();
            if (connector.golem() != golem) throw new IllegalStateException("Golem returns to range");
            // A discarded golem must no longer be found by the entity search in verify().
            golem.discard(); connector.verify();
            if (connector.golem() != null) throw new IllegalStateException("Golem removed entity cache");
            connector.connect(null);
            if (connector.connected() != null || connector.golem() != null)
                throw new IllegalStateException("Golem disconnect");
            System.out.println("TT GOLEM CONNECTOR ENTITY AUDIT: ALL PASS "
                    + "(UUID link,save/reload,camouflage,range exit/reentry,removed entity,disconnect,queries,home radius35,marker CRUD/zero based indexes)");
        } catch (LuaException e) { throw new IllegalStateException(e); }
        finally { golem.discard(); }
    }
}
