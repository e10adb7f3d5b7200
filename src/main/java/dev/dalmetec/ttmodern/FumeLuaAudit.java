/*
 * Runs an in-world test of a turtle's Lua access to this mod's blocks, with a Lua program and this
 * class taking turns. start records twelve nearby positions, builds a fixture of gases, magnets, a
 * transvector interface and an animation tablet around a new turtle, writes the Lua test as
 * startup.lua and boots the computer. tick must then be called every server tick: it drives
 * remoteLifecycle, which answers the program's numbered stage requests by changing the world. Once
 * the program writes its result, tick checks the world and turtle state directly. The two sides
 * share only files on the turtle's root mount, and restore shuts the computer down, deletes those
 * files and puts the recorded blocks back.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.turtle.ITurtleAccess;
import dan200.computercraft.api.turtle.TurtleSide;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

final class FumeLuaAudit {
    /**
     * Turtle position; every fixture block is placed at a fixed offset from it, and start records
     * those same offsets before changing them.
     */
    static final BlockPos AT = new BlockPos(6, 300, 6);
    /**
     * Set by start and read by tick, remoteLifecycle and restore; restore sets turtle to null, so
     * tick does nothing after it.
     */
    static TurtleBlockEntity turtle;
    static WritableMount mount;
    static ServerLevel world;
    /**
     * Set once tick has verified everything; after that tick returns at once until start clears
     * it.
     */
    static boolean complete;
    /**
     * Number of lifecycle stages the Java side has carried out, from 0 to 5; it only ever advances
     * by one, and tick needs 5 before it accepts PASS.
     */
    static int remoteStage;
    /**
     * Block states recorded by start; the linked map keeps insertion order, and restore writes
     * them back in that order.
     */
    static final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    /**
     * Full-metadata NBT for each recorded position that had a block entity, loaded again by
     * restore after the states are put back.
     */
    static final Map<BlockPos, CompoundTag> tags = new HashMap<>();

    /**
     * Must run before tick. The positions are recorded before any setBlock, so restore puts back
     * whatever stood there.
     */
    static void start(ServerLevel level) throws IOException {
        world = level;
        complete = false;
        remoteStage = 0;
        // The recorded list includes every position this class writes, including the chest spot
        // two west, which is used only in stage 4.
        for (BlockPos p : List.of(AT, AT.west(3), AT.above(), AT.east(3), AT.north(), AT.south(), AT.south(2), AT.east(), AT.east(2), AT.west(), AT.west(2), AT.below())) {
            blocks.put(p, world.getBlockState(p));
            BlockEntity tile = world.getBlockEntity(p);
            if (tile != null) tags.put(p, tile.saveWithFullMetadata(world.registryAccess()));
        }
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("computercraft:turtle_normal"));
        // Flag 3 updates neighbours and clients, the same as a normal placement.
        world.setBlock(AT, block.defaultBlockState(), 3);
        turtle = (TurtleBlockEntity) world.getBlockEntity(AT);
        // Facing north puts the interface on the turtle's left, the mob magnet on its right, the
        // plain magnet at its back and the tablet below, matching the side names in the Lua
        // program.
        turtle.setDirection(Direction.NORTH);
        ITurtleAccess access = turtle.getAccess();
        // Fuel 37 and three diamonds are values tick later checks are unchanged; Java slots 0 and
        // 1 are Lua slots 1 and 2.
        access.setFuelLevel(37);
        access.getInventory().setItem(0, new ItemStack((ItemLike) ThaumicTinkererModern.GAS_REMOVER.get()));
        access.getInventory().setItem(1, new ItemStack(Items.DIAMOND, 3));
        // After the run, tick requires this light gas and the nitor above to be air, and the
        // shadow gas three east to still be there.
        world.setBlock(AT.west(3), ThaumicTinkererModern.LIGHT_GAS.get().defaultBlockState(), 3);
        world.setBlock(AT.above(), ThaumicTinkererModern.NITOR_LIGHT.get().defaultBlockState(), 3);
        world.setBlock(AT.east(3), ThaumicTinkererModern.SHADOW_GAS.get().defaultBlockState(), 3);
        // Stone straight ahead is what turtle.dig faces; tick requires it to still be stone.
        world.setBlock(AT.north(), Blocks.STONE.defaultBlockState(), 3);
        world.setBlock(AT.south(), ThaumicTinkererModern.MAGNET.get().defaultBlockState(), 3);
        world.setBlock(AT.east(), ThaumicTinkererModern.MOB_MAGNET.get().defaultBlockState(), 3);
        // Redstone blocks next to each magnet give the signal of 15 that the Lua asserts.
        world.setBlock(AT.south(2), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        world.setBlock(AT.east(2), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        world.setBlock(AT.west(), ThaumicTinkererModern.INTERFACE.get().defaultBlockState(), 3);
        // The interface starts linked to the south magnet, so 'left' first reports tt_magnet; a
        // failed link stops setup.
        if (!((TransvectorEntity) world.getBlockEntity(AT.west())).link(AT.south()))
            throw new IllegalStateException("Lua transvector link");
        world.setBlock(AT.below(), ThaumicTinkererModern.ANIMATION_TABLET.get().defaultBlockState(), 3);
        AnimationTabletEntity tablet = (AnimationTabletEntity) world.getBlockEntity(AT.below());
        // Redstone on and a pickaxe in slot 0 are the starting state the Lua expects from hasItem
        // and getRedstone.
        tablet.redstone = true;
        tablet.inventory.setStackInSlot(0, new ItemStack(Items.DIAMOND_PICKAXE));

        ServerComputer computer = turtle.createServerComputer();
        // The root mount is the turtle's own file system and the only channel between the Lua
        // program and this class.
        mount = computer.createRootMount();
        // The body runs inside pcall, and fume-result receives PASS or FAIL plus the error either
        // way. stage(n) writes n to remote-request, then polls up to 200 times at 0.05 s, about
        // ten seconds, for remote-ready-n together with a side condition.
        String program = """
            local ok, err = pcall(function()
              local remote = assert(peripheral.wrap('left'), 'transvector peripheral discovery')
              assert(peripheral.getType('left') == 'tt_magnet', 'forwarded peripheral type')
              assert(remote.isPulling() and remote.getSignal() == 15, 'forwarded annotated queries')
              assert(select('#', remote.setPulling(false)) == 0, 'forwarded setter arity')
              assert(not remote.isPulling(), 'forwarded setter native effect')
              remote.setPulling(true)
              local a,b = assert(peripheral.wrap('back')), assert(peripheral.wrap('right'))
              assert(a and b, 'both magnet peripherals discovered')
              local age_count = 0
              for _, magnet in ipairs({a,b}) do
                if magnet.getAdultSearch then
                  age_count = age_count + 1
                  assert(magnet.getAdultSearch(), 'mob age defaults adult')
                  assert(select('#', magnet.setAdultSearch(false)) == 0, 'age setter no returns')
                  assert(not magnet.getAdultSearch(), 'mob child search')
                  assert(not pcall(magnet.setAdultSearch, 1), 'age setter boolean validation')
                  assert(not magnet.getAdultSearch(), 'invalid age setter conservation')
                end
                assert(magnet.isPulling() and magnet.getSignal() == 15, 'magnet initial state/signal')
                assert(select('#', magnet.setPulling(false)) == 0, 'setPulling has no return values')
                assert(not magnet.isPulling(), 'magnet actual pushing')
                assert(not pcall(magnet.setPulling, 'false'), 'magnet rejects nonboolean without changing state')
                assert(not magnet.isPulling(), 'invalid setter preserves state')
                magnet.setPulling(true)
                assert(magnet.isPulling(), 'magnet actual pulling')
                magnet.setPulling(false)
              end
              assert(age_count == 1, 'only mob magnet exposes age methods')
              local function stage(n, ready)
                local request = assert(fs.open('remote-request', 'w'))
                request.write(tostring(n)); request.close()
                for i=1,200 do
                  if fs.exists('remote-ready-'..n) and ready() then return end
                  sleep(0.05)
                end
                error('remote lifecycle stage timeout '..n)
              end
              stage(1, function() local p=peripheral.wrap('left'); return p and p.getAdultSearch ~= nil end)
              local mob = assert(peripheral.wrap('left'))
              assert(not mob.getAdultSearch(), 'rebound mob retains child search')
              mob.setAdultSearch(true); assert(mob.getAdultSearch(), 'rebound additional command')
              mob.setAdultSearch(false)
              remote.setPulling(true)
              assert(mob.isPulling(), 'cached Lua wrapper follows new target')
              mob.setPulling(false)
              stage(2, function() return peripheral.getType('left') == 'Transvector Interface Unconnected Peripherad' end)
              assert(#peripheral.getMethods('left') == 0, 'removed target exposes no methods')
              stage(3, function() local p=peripheral.wrap('left'); return p and p.getAdultSearch ~= nil end)
              local restored = assert(peripheral.wrap('left'))
              assert(restored.isPulling() and restored.getAdultSearch(), 'replacement native default state')
              restored.setPulling(false); restored.setAdultSearch(false)
              stage(4, function() return peripheral.getType('left') == 'tt_dynamic_probe' end)
              local probe = assert(peripheral.wrap('left'))
              local text,number,table = probe.echo('hello', 42, {value=7})
              assert(text == 'hello' and number == 42 and table.value == 7, 'dynamic multiple values/table forwarding')
              local attached,detached = probe.getLifecycle()
              assert(attached == 1 and detached == 0, 'target receives one attach callback')
              local token,message = probe.wait(73)
              assert(token == 73 and message == 'resumed', 'dynamic target yielded event callback preserved')
              stage(5, function() local p=peripheral.wrap('left'); return peripheral.getType('left') == 'tt_magnet' and p and not p.getAdultSearch end)
              local tablet = assert(peripheral.wrap('bottom'), 'tablet discovery')
              assert(peripheral.getType('bottom') == 'tt_animationTablet', 'original tablet type')
              assert(#peripheral.getMethods('bottom') == 8, 'eight original commands')
              assert(tablet.hasItem() and tablet.getLeftClick() and tablet.getRedstone(), 'native tablet initial state')
              assert(select('#', tablet.setRedstone(false)) == 0 and not tablet.getRedstone(), 'redstone setter arity/state')
              tablet.setRedstone(true)
              assert(select('#', tablet.setLeftClick(false)) == 0 and not tablet.getLeftClick(), 'left click setter arity/state')
              assert(not pcall(tablet.setLeftClick, 1) and not pcall(tablet.setRedstone, 'true'), 'boolean validation')
              for rotation=0,3 do
                assert(select('#', tablet.setRotation(rotation + 0.9)) == 0, 'rotation setter arity')
                assert(tablet.getRotation() == rotation, 'original rotation mapping/truncation')
              end
              assert(not pcall(tablet.setRotation, 4) and not pcall(tablet.setRotation, -1), 'invalid rotation rejected')
              assert(tablet.getRotation() == 3, 'invalid rotation conserves state')
              assert(tablet.trigger() and not tablet.trigger(), 'trigger starts actual swing and refuses busy')
              assert(turtle.select(1))
              assert(turtle.equipLeft(), 'equip gas remover from inventory')
              assert(turtle.getItemCount(1) == 0, 'equip consumes one upgrade item')
              assert(not turtle.attack(), 'fume tool attack must fail')
              assert(turtle.dig(), 'actual DIG dispatch')
              assert(turtle.digUp(), 'empty DIG UP succeeds')
              assert(turtle.digDown(), 'empty DIG DOWN succeeds')
              assert(turtle.getFuelLevel() == 37, 'no fuel consumed')
              assert(turtle.getItemCount(2) == 3, 'inventory conserved')
              assert(turtle.equipLeft(), 'unequip to inventory')
              assert(turtle.getItemDetail(1).name == 'ttinkerer:gas_remover', 'original upgrade item returned')
              assert(turtle.getItemCount(1) == 1, 'one upgrade returned')
            end)
            local f = assert(fs.open('fume-result', 'w'))
            f.write(ok and 'PASS' or ('FAIL: '..tostring(err)))
            f.close()
            """;
        // TRUNCATE_EXISTING removes any longer leftover startup.lua content.
        try (SeekableByteChannel output = mount.openFile("startup.lua", Set.of(StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING))) {
            output.write(ByteBuffer.wrap(program.getBytes(StandardCharsets.UTF_8)));
        }
        turtle.updateInputsImmediately();
        // ComputerCraft runs startup.lua at boot, so the program starts as soon as the computer is
        // on.
        computer.turnOn();
    }

    /**
     * Polls once per tick until the test passes; any failure is thrown as IllegalStateException.
     */
    static void tick() throws IOException {
        if (complete || turtle == null) return;
        turtle.createServerComputer().keepAlive();
        // Stage requests are served on every tick, whether or not a result exists yet.
        remoteLifecycle();
        if (!mount.exists("fume-result")) return;
        String result;
        try (SeekableByteChannel input = mount.openFile("fume-result", Set.of(StandardOpenOption.READ))) {
            result = new String(Channels.newInputStream(input).readAllBytes(), StandardCharsets.UTF_8);
        }
        if (result.startsWith("FAIL")) throw new IllegalStateException(result);
        // Any other content is ignored, and the file is read again on the next tick.
        if (!result.equals("PASS")) return;
        // PASS without all five stages means the Java side and the program disagree on the stage
        // sequence.
        if (remoteStage != 5) throw new IllegalStateException("Lua remote lifecycle incomplete");
        ITurtleAccess access = turtle.getAccess();
        // Checks the world directly: gas and nitor cleared, shadow gas and stone untouched, fuel
        // 37, three diamonds, the gas remover back in Java slot 0, and nothing equipped on the
        // left.
        if (!world.getBlockState(AT.west(3)).isAir() || !world.getBlockState(AT.above()).isAir()
            || !world.getBlockState(AT.east(3)).is((Block) ThaumicTinkererModern.SHADOW_GAS.get())
            || !world.getBlockState(AT.north()).is(Blocks.STONE)
            || access.getFuelLevel() != 37 || access.getInventory().getItem(1).getCount() != 3
            || !access.getInventory().getItem(0).is((Item) ThaumicTinkererModern.GAS_REMOVER.get())
            || access.getUpgrade(TurtleSide.LEFT) != null)
            throw new IllegalStateException("Fume Lua native bounds/conservation/unequip");
        // The Lua left age search off on the mob magnet that replaced the first one in stage 3, so
        // adult must be false.
        if (((MagnetEntity) world.getBlockEntity(AT.east())).adult)
            throw new IllegalStateException("Lua mob age authoritative state");
        // Both magnets were last set to pushing by the program, and the block state must show
        // that.
        if ((boolean) world.getBlockState(AT.south()).getValue(MagnetBlock.PULLING) || (boolean) world.getBlockState(AT.east()).getValue(MagnetBlock.PULLING))
            throw new IllegalStateException("Lua magnet authoritative block state");
        AnimationTabletEntity tablet = (AnimationTabletEntity) world.getBlockEntity(AT.below());
        // The program ends with redstone on, left click off and rotation 3, which must read back
        // as EAST; after trigger's swing the pickaxe must still be undamaged.
        if (!tablet.redstone || tablet.leftClick || tablet.facing() != Direction.EAST
            || !tablet.inventory.getStackInSlot(0).is(Items.DIAMOND_PICKAXE)
            || tablet.inventory.getStackInSlot(0).getDamageValue() != 0)
            throw new IllegalStateException("Lua tablet native state/tool conservation");
        System.out.println("TT TABLET LUA AUDIT: ALL PASS (eight original commands,actual turtle discovery,boolean validation,void arity,fractional rotation,rejected invalid rotation,trigger/busy,native mode/tool conservation)");
        System.out.println("TT TRANSVECTOR LUA AUDIT: ALL PASS (actual turtle remote discovery,forwarded type,annotated queries/setter,void arity,nested main-thread tasks,rebind method refresh,cached Lua wrapper,removed target empty shape,replacement discovery,dynamic multi-return/table,event-yield callback,attach/detach exactly once)");
        System.out.println("TT MAGNET LUA AUDIT: ALL PASS (both real adjacent peripherals,boolean validation,no-return arity,pull/push,signal15,native state)");
        // Set before the last message, so later ticks ignore the finished run.
        complete = true;
        System.out.println("TT FUME LUA AUDIT: ALL PASS (actual turtle equipLeft,dig/digUp/digDown,attack failure,gas bounds,stone retention,fuel/inventory conservation,unequip item)");
    }

    // Performs the world change for the stage the Lua program requested and signals it back through the mount.
    static void remoteLifecycle() throws IOException {
        // Called before the request check, so it runs every tick and not only when a request is
        // waiting.
        TransvectorDynamicProbe.tick();
        if (!mount.exists("remote-request")) return;
        String value;
        try (SeekableByteChannel input = mount.openFile("remote-request", Set.of(StandardOpenOption.READ))) {
            value = new String(Channels.newInputStream(input).readAllBytes(), StandardCharsets.UTF_8);
        }
        // This class never deletes the request file, so the same number is read again on later
        // ticks. Only remoteStage + 1 is acted on: with remoteStage 2, a file still holding 2 is
        // ignored, and 3 triggers the stage-3 placement.
        int next = remoteStage + 1;
        if (!value.equals(Integer.toString(next))) return;
        // Stage 1 points the interface at the mob magnet to the east, so 'left' gains
        // getAdultSearch.
        if (next == 1) {
            if (!((TransvectorEntity) world.getBlockEntity(AT.west())).link(AT.east()))
                throw new IllegalStateException("Lua remote mob rebind");
        } else if (next == 2) {
            // Removing the target leaves the interface unconnected, which the Lua checks as an
            // empty method list.
            world.setBlock(AT.east(), Blocks.AIR.defaultBlockState(), 3);
        } else if (next == 3) {
            // A new mob magnet in the same spot must be found again with its default state.
            world.setBlock(AT.east(), ThaumicTinkererModern.MOB_MAGNET.get().defaultBlockState(), 3);
        } else if (next == 4) {
            // After this link, the Lua waits for the 'left' type to become tt_dynamic_probe.
            world.setBlock(AT.west(2), Blocks.CHEST.defaultBlockState(), 3);
            if (!((TransvectorEntity) world.getBlockEntity(AT.west())).link(AT.west(2)))
                throw new IllegalStateException("Lua dynamic probe rebind");
        } else if (next == 5) {
            TransvectorEntity link = (TransvectorEntity) world.getBlockEntity(AT.west());
            // The target check lets a repeated stage 5 skip linking again when an earlier tick
            // already moved the link back to the south magnet.
            if (!link.target().equals(AT.south()) && !link.link(AT.south()))
                throw new IllegalStateException("Lua probe detach rebind");
            // The probe is looked up by the chest's block entity and must show exactly one attach.
            TransvectorDynamicProbe.Probe probe = TransvectorDynamicProbe.PROBES.get(world.getBlockEntity(AT.west(2)));
            if (probe == null || probe.attached != 1) throw new IllegalStateException("Lua probe attach count");
            // With no detach yet, the method returns without advancing, so the same request is
            // handled again next tick.
            if (probe.detached == 0) return;
            if (probe.detached != 1) throw new IllegalStateException("Lua probe detach count");
        } else {
            throw new IllegalStateException("Unexpected remote lifecycle stage");
        }
        // The ready file is written only after the world change, and the Lua checks only that it
        // exists, so its byte is never read.
        remoteStage = next;
        try (SeekableByteChannel output = mount.openFile("remote-ready-" + next, Set.of(StandardOpenOption.CREATE, StandardOpenOption.WRITE))) {
            output.write(ByteBuffer.wrap(new byte[]{1}));
        }
    }

    /**
     * Each part checks for null. IO errors become IllegalStateException, but the finally block
     * still puts the world back.
     */
    static void restore() {
        try {
            if (turtle != null) {
                // Shutdown stops the program before its files are deleted.
                if (turtle.getServerComputer() != null) turtle.getServerComputer().shutdown();
                // Removes the gas remover and diamonds from the turtle before its block is
                // replaced.
                turtle.getAccess().getInventory().clearContent();
            }
            if (mount != null) {
                mount.delete("startup.lua");
                if (mount.exists("remote-request")) mount.delete("remote-request");
                // Up to five ready files can exist, one per stage.
                for (int i = 1; i <= 5; i++) if (mount.exists("remote-ready-" + i)) mount.delete("remote-ready-" + i);
                if (mount.exists("fume-result")) mount.delete("fume-result");
            }
        } catch (IOException error) {
            throw new IllegalStateException(error);
        } finally {
            if (world != null) {
                // The pickaxe is removed before the recorded blocks are written back.
                if (world.getBlockEntity(AT.below()) instanceof AnimationTabletEntity tablet)
                    tablet.inventory.setStackInSlot(0, ItemStack.EMPTY);
                // States are written back in recorded order, then the saved NBT is loaded into
                // whatever block entity now stands at each position.
                blocks.forEach((p, state) -> world.setBlock(p, state, 3));
                tags.forEach((p, tag) -> { BlockEntity tile = world.getBlockEntity(p); if (tile != null) tile.loadWithComponents(tag, world.registryAccess()); });
            }
            // complete, remoteStage and world keep their values here; start resets the first two.
            blocks.clear(); tags.clear(); turtle = null; mount = null;
        }
    }
}
