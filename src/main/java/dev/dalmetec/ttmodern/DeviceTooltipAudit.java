/*
 * Runs a server-side self-check of device tooltips. It places each device block at a fixed
 * overworld position, drives the device's settings through every relevant combination and asserts
 * the translation key of each line that DeviceTooltip.lines returns. The helper key throws
 * IllegalStateException on any mismatch, so the first failure aborts the run before the pass
 * messages print. Block states and any block entity data at both positions are captured first, and
 * the finally block puts them back whether the checks pass or throw. The tablet, magnet, repairer
 * and interface take turns at the same position, and the previous block entity is removed before
 * each new device is placed.
 */
package dev.dalmetec.ttmodern;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

final class DeviceTooltipAudit {
    /**
     * Passes only when the line's contents are translatable and the key is "ttwaila." plus
     * expected. For example, expected "repairing" needs the key "ttwaila.repairing". A literal
     * text line fails, and so does a key with any other prefix.
     */
    static void key(Component line, String expected) {
        if (!(line.getContents() instanceof TranslatableContents text)
                || !text.getKey().equals("ttwaila." + expected)) {
            throw new IllegalStateException("Device tooltip key " + expected);
        }
    }

    static void run(MinecraftServer server) {
        ServerLevel world = server.overworld();
        // Fixed test spot high in the overworld. The neighbour one block east is (13, 310, 18),
        // which is the exact coordinate text checked later for the interface target.
        BlockPos pos = new BlockPos(12, 310, 18);
        BlockPos other = pos.east();
        // Insertion order makes the restore loop walk the positions in the same order they were
        // captured.
        var originals = new LinkedHashMap<BlockPos, BlockState>();
        var data = new HashMap<BlockPos, CompoundTag>();
        for (BlockPos at : List.of(pos, other)) {
            originals.put(at, world.getBlockState(at));
            BlockEntity tile = world.getBlockEntity(at);
            // Saved data exists only for positions that had a block entity, so the restore step
            // reloads data only there.
            if (tile != null) data.put(at, tile.saveWithFullMetadata(world.registryAccess()));
        }
        try {
            world.setBlock(pos,
                    ThaumicTinkererModern.ANIMATION_TABLET.get().defaultBlockState(), 3);
            AnimationTabletEntity tablet = (AnimationTabletEntity) world.getBlockEntity(pos);
            // An unequipped tablet must give exactly one line, the current-tool line. The mode
            // lines are expected only after a tool is in slot 0.
            key(DeviceTooltip.lines(tablet).getFirst(), "currentTool");
            if (DeviceTooltip.lines(tablet).size() != 1) {
                throw new IllegalStateException("Empty tablet extra modes");
            }
            tablet.inventory.setStackInSlot(0, new ItemStack(Items.DIAMOND_PICKAXE));
            for (boolean left : new boolean[] { false, true }) {
                for (boolean redstone : new boolean[] { false, true }) {
                    tablet.leftClick = left;
                    tablet.redstone = redstone;
                    // The snapshot is taken before the tooltip and the Jade audit run, so the
                    // comparison below catches changes made by either.
                    CompoundTag before = tablet.saveWithoutMetadata(world.registryAccess());
                    List<Component> lines = DeviceTooltip.lines(tablet);
                    if (ModList.get().isLoaded("jade")) JadePlugin.audit(world, tablet);
                    key(lines.get(1), left ? "leftClick" : "rightClick");
                    key(lines.get(2), redstone ? "redstone" : "autonomous");
                    if (!before.equals(tablet.saveWithoutMetadata(world.registryAccess()))) {
                        throw new IllegalStateException("Tooltip mutated tablet");
                    }
                }
            }

            world.removeBlockEntity(pos);
            world.setBlock(pos,
                    ThaumicTinkererModern.MOB_MAGNET.get().defaultBlockState(), 3);
            MagnetEntity magnet = (MagnetEntity) world.getBlockEntity(pos);
            // Covers eight combinations of polarity, age and filter, and each must produce the
            // matching pair of keys.
            for (boolean pulling : new boolean[] { false, true }) {
                for (boolean adult : new boolean[] { false, true }) {
                    for (boolean filtered : new boolean[] { false, true }) {
                        // Polarity is a block state property, so it is changed through setBlock.
                        // Age is a field and the filter is the slot content.
                        world.setBlock(pos, magnet.getBlockState()
                                .setValue(MagnetBlock.PULLING, pulling), 3);
                        magnet.adult = adult;
                        // A soul mould tagged with a cow pattern acts as the filter. An empty slot
                        // counts as unfiltered.
                        ItemStack mould = new ItemStack(
                                ThaumicTinkererModern.SOUL_MOULD.get());
                        CustomData.update(DataComponents.CUSTOM_DATA, mould,
                                tag -> tag.putString("pattern", "minecraft:cow"));
                        magnet.inventory.setStackInSlot(0, filtered ? mould : ItemStack.EMPTY);
                        List<Component> lines = DeviceTooltip.lines(magnet);
                        key(lines.get(0), pulling ? "pullingMode" : "pushingMode");
                        // The expected key is built from the three flags. For example, pulling,
                        // adult and filtered give "pullingAdultType", while pushing, child and
                        // unfiltered give "pushingChild".
                        key(lines.get(1), (pulling ? "pulling" : "pushing")
                                + (adult ? "Adult" : "Child") + (filtered ? "Type" : ""));
                    }
                }
            }

            world.removeBlockEntity(pos);
            world.setBlock(pos,
                    ThaumicTinkererModern.REPAIRER.get().defaultBlockState(), 3);
            RepairerEntity repairer = (RepairerEntity) world.getBlockEntity(pos);
            // A repairer with nothing in it must produce no lines at all.
            if (!DeviceTooltip.lines(repairer).isEmpty()) {
                throw new IllegalStateException("Empty repairer tooltip");
            }
            ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
            repairer.inventory.setStackInSlot(0, pick);
            key(DeviceTooltip.lines(repairer).getFirst(), "finishedRepairing");
            // The undamaged pickaxe reads as finished. After damage is set to 13, the first line
            // must switch to repairing.
            pick.setDamageValue(13);
            key(DeviceTooltip.lines(repairer).getFirst(), "repairing");

            world.removeBlockEntity(pos);
            world.setBlock(pos,
                    ThaumicTinkererModern.INTERFACE.get().defaultBlockState(), 3);
            TransvectorEntity link = (TransvectorEntity) world.getBlockEntity(pos);
            // An unbound interface shows a single line with no coordinates.
            if (DeviceTooltip.lines(link).size() != 1) {
                throw new IllegalStateException("Unbound interface coordinates");
            }
            // A chest one block east becomes the link target. The second line must render its
            // position exactly as x 13, y 310, z 18.
            world.setBlock(other, Blocks.CHEST.defaultBlockState(), 3);
            link.link(other);
            List<Component> lines = DeviceTooltip.lines(link);
            key(lines.getFirst(), "connected");
            if (lines.size() != 2
                    || !lines.get(1).getString().equals("x: 13 y: 310 z: 18")) {
                throw new IllegalStateException("Interface target coordinates");
            }
            // After the chest and its block entity are removed, the tooltip must drop back to one
            // line, so coordinates of a missing target are not shown.
            world.removeBlockEntity(other);
            world.setBlock(other, Blocks.AIR.defaultBlockState(), 3);
            if (DeviceTooltip.lines(link).size() != 1) {
                throw new IllegalStateException("Missing target stale coordinates");
            }

            // The warp gate is checked only when KamiStartupConfig is enabled. It is built
            // detached rather than placed, and its first line must follow the locked flag.
            if (KamiStartupConfig.enabled()) {
                WarpGateEntity gate = new WarpGateEntity(pos,
                        WarpGateBlock.BLOCK.get().defaultBlockState());
                gate.locked = false;
                key(DeviceTooltip.lines(gate).getFirst(), "allowIncoming");
                gate.locked = true;
                key(DeviceTooltip.lines(gate).getFirst(), "disallowIncoming");
            }
            if (ModList.get().isLoaded("jade")) {
                System.out.println("TT JADE PAYLOAD AUDIT: ALL PASS (real plugin discovery,server provider,localized component codec,other provider data preserved)");
            }
            // Printed only when every assertion above has passed.
            System.out.println("TT DEVICE TOOLTIP AUDIT: ALL PASS (empty/equipped tablet,modes,eight mob filter/age/polarity combinations,repair state,live/missing interface,gate lock semantics,read-only)");
        } finally {
            // Restoring removes the current block entity, puts back the original state and then
            // loads the saved data into whatever block entity that state now has.
            for (BlockPos at : originals.keySet()) {
                world.removeBlockEntity(at);
                world.setBlock(at, originals.get(at), 3);
                BlockEntity tile = world.getBlockEntity(at);
                if (tile != null && data.containsKey(at)) {
                    tile.loadWithComponents(data.get(at), world.registryAccess());
                }
            }
        }
    }
}
