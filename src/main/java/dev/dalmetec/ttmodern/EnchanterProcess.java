/*
 * Holds the state of one enchanting job: the chosen enchantments and ranks, the primal vis
 * gathered so far, and whether the job is running. Choices can change only while idle, and start
 * needs at least one choice. Each server tick either stops the job (no tool or broken structure),
 * applies the enchantments once the gathered vis covers the selection total, or draws one point of
 * a random missing aspect from the wand. save and load write and rebuild this state through NBT,
 * and load checks the stored choices again.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;

import java.util.ArrayList;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class EnchanterProcess {
    final EnchanterSelection selection = new EnchanterSelection();
    private AspectList current = new AspectList();
    private boolean working;
    /**
     * Position in the filtered missing-aspect list chosen by the most recent drain.
     */
    int lastDrainIndex;

    boolean working() {
        return working;
    }

    int collected(Aspect aspect) {
        return current.getAmount(aspect);
    }

    boolean start() {
        if (working || selection.entries().isEmpty()) return false;
        working = true;
        return true;
    }

    boolean change(ServerLevel level, ItemStack tool, Set<String> research, String id, int rank) {
        return !working && selection.change(level.registryAccess(), tool, research, id, rank);
    }

    boolean tick(ServerLevel level, ItemStack tool, ItemStack wand, boolean structureValid) {
        // With no tool, the job stops and the choices are dropped; the return value reports
        // whether anything was there to clear.
        if (tool.isEmpty()) {
            boolean changed = working || !selection.entries().isEmpty();
            working = false;
            selection.clear();
            return changed;
        }
        if (!working) return false;
        // A broken structure stops the job and throws away the vis gathered so far, but keeps the
        // choices so it can be started again.
        if (!structureValid) {
            working = false;
            current = new AspectList();
            return true;
        }
        AspectList total = selection.total();
        ArrayList<Aspect> missing = new ArrayList<>();
        for (Aspect aspect : Aspect.getPrimalAspects()) if (current.getAmount(aspect) < total.getAmount(aspect)) missing.add(aspect);
        // All requirements were met on an earlier tick, so the enchantments are applied on the
        // tick after the last point is gathered. If any id no longer resolves in the enchantment
        // registry, the job stops without touching the tool or the choices.
        if (missing.isEmpty()) {
            Registry<Enchantment> enchantments = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
            for (String id : selection.entries().keySet()) if (enchantments.getHolder(ResourceLocation.parse(id)).isEmpty()) {
                working = false;
                return true;
            }
            selection.entries().forEach((id, value) -> tool.enchant(enchantments.getHolder(ResourceLocation.parse(id)).orElseThrow(), value));
            working = false;
            current = new AspectList();
            selection.clear();
            return true;
        }
        // Staffs are refused, and the wand stack itself is charged.
        if (!WandData.isWand(wand) || WandParts.isStaff(wand)) return false;
        // Drain one point of a random missing aspect the wand can still pay for.
        missing.removeIf(aspect -> WandData.get(wand, aspect) < 100);
        if (missing.isEmpty()) return false;
        lastDrainIndex = level.random.nextInt(missing.size());
        Aspect aspect = missing.get(lastDrainIndex);
        // The gathered amount rises only after the wand has actually paid for one point.
        if (!WandData.consumeCrafting(wand, new AspectList().add(aspect, 1), true, null)) return false;
        current.add(aspect, 1);
        return true;
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("Working", working);
        CompoundTag selectionTag = new CompoundTag();
        // Stored as enchantment id mapped to rank, next to a flag and per-aspect progress keyed by
        // aspect tag.
        selection.entries().forEach(selectionTag::putInt);
        tag.put("Selection", selectionTag);
        CompoundTag progress = new CompoundTag();
        for (Aspect aspect : Aspect.getPrimalAspects()) progress.putInt(aspect.getTag(), current.getAmount(aspect));
        tag.put("Progress", progress);
        return tag;
    }

    void load(ServerLevel level, ItemStack tool, CompoundTag tag) {
        selection.clear();
        current = new AspectList();
        working = false;
        CompoundTag selectionTag = tag.getCompound("Selection");
        // Every research key from the cost table is passed, so restored choices are not blocked by
        // research; only the checks inside EnchanterSelection apply.
        Set<String> research = EnchanterCosts.ENTRIES.values().stream().map(EnchanterCosts.Entry::research).collect(Collectors.toSet());
        // Each stored id is first chosen at rank 1, and the saved rank is asked for only if that
        // works, so ids the tool no longer takes are dropped.
        for (String id : selectionTag.getAllKeys()) if (selection.change(level.registryAccess(), tool, research, id, 1)) selection.change(level.registryAccess(), tool, research, id, selectionTag.getInt(id));
        AspectList total = selection.total();
        CompoundTag progress = tag.getCompound("Progress");
        // Restored progress is clamped to between 0 and what the rebuilt selection still needs for
        // each aspect.
        for (Aspect aspect : Aspect.getPrimalAspects()) current.add(aspect, Math.max(0, Math.min(total.getAmount(aspect), progress.getInt(aspect.getTag()))));
        // A job with no surviving choices comes back idle.
        working = tag.getBoolean("Working") && !selection.entries().isEmpty();
    }
}
