/*
 * Builds a summoning block with three pedestals at a fixed high spot and steps it by hand: before
 * each direct call to the block entity's static tick, it sets the world's game time. A scripted
 * sequence of pedestal contents, redstone and times checks when a cow appears and which essences
 * are used up. Further steps cover save and load of the last-check time, moving bound essences to
 * a second block, and a cancelled spawn. It ends with essence aspect and recipe data, and the
 * finally block clears both sites and restores the game time.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.AspectTable;
import dev.dalmetec.tc4modern.InfusionContent;
import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.RecipeAspects;
import dev.dalmetec.tc4modern.ResearchWarp;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import thaumcraft.api.aspects.Aspect;

/** Live audit of the summoning block with three pedestals: cadence, essence consumption, redstone, reuse/rebinding, cancellation, persistence and recipes. */
final class SummonAudit {
    static void check(boolean ok, String label) { if (!ok) throw new IllegalStateException("TT PORT AUDIT FAILED: summon " + label); }
    /**
     * Places pedestals north-west, west and north of the summon block and returns their block
     * entities in that order, which fill relies on when pairing aspects with slots.
     */
    static InfusionContent.PedestalEntity[] pedestals(ServerLevel level, BlockPos pos) {
        var result = new InfusionContent.PedestalEntity[3]; int index = 0;
        for (var rel : new BlockPos[]{new BlockPos(-1,0,-1), new BlockPos(-1,0,0), new BlockPos(0,0,-1)}) { BlockPos p = pos.offset(rel); level.setBlockAndUpdate(p, InfusionContent.PEDESTAL.get().defaultBlockState()); result[index++] = (InfusionContent.PedestalEntity)level.getBlockEntity(p); }
        return result;
    }
    static void fill(InfusionContent.PedestalEntity[] ped, int form, Aspect... aspects) { for (int i = 0; i < 3; i++) ped[i].setItem(MobAspects.stack(aspects[i], form)); }
    /**
     * Setting the game time directly and calling the ticker lets the audit jump straight to the
     * cadence boundaries it tests.
     */
    static void tick(ServerLevel level, BlockPos pos, long time) { ((ServerLevelData) level.getLevelData()).setGameTime(time); SummonEntity tile = (SummonEntity)level.getBlockEntity(pos); SummonEntity.tick(level, pos, tile.getBlockState(), tile); }
    /**
     * The box around the block at x 8 spans x 6 to 11, so cows from the second block, five blocks
     * east, are never counted here.
     */
    static long cows(ServerLevel level, BlockPos pos) { return level.getEntitiesOfClass(Cow.class, new AABB(pos).inflate(2)).size(); }

    static void run(ServerLevel level) {
        long originalTime = level.getGameTime(); BlockPos pos = new BlockPos(8, 300, 8), second = pos.east(5);
        try {
            level.setBlockAndUpdate(pos, ThaumicTinkererModern.SUMMON.get().defaultBlockState());
            var ped = pedestals(level, pos); fill(ped, 0, Aspect.BEAST, Aspect.EARTH, Aspect.BEAST);
            // Nothing happens at 299, and at 300 a cow appears with all three form-0 stacks gone.
            tick(level, pos, 299); check(cows(level, pos) == 0 && !ped[0].item().isEmpty(), "300-tick cadence");
            tick(level, pos, 300); check(cows(level, pos) == 1 && Arrays.stream(ped).allMatch(p -> p.item().isEmpty()), "three raw essences consumed for cow");
            // Two earth and one beast do not match the beast-earth-beast recipe, so aspect counts
            // decide a match, not just which aspects are present.
            fill(ped, 0, Aspect.BEAST, Aspect.EARTH, Aspect.EARTH); tick(level, pos, 600); check(cows(level, pos) == 1 && !ped[0].item().isEmpty(), "duplicate count must match");
            // A redstone block directly east of the summoner blocks the 900 cycle. Once it is
            // removed, the 1200 cycle spawns and consumes the form-1 stacks.
            fill(ped, 1, Aspect.BEAST, Aspect.EARTH, Aspect.BEAST); level.setBlockAndUpdate(pos.east(), Blocks.REDSTONE_BLOCK.defaultBlockState()); tick(level, pos, 900);
            check(cows(level, pos) == 1 && !ped[0].item().isEmpty(), "redstone disables summoning"); level.removeBlock(pos.east(), false); tick(level, pos, 1200);
            check(cows(level, pos) == 2 && ped[0].item().isEmpty(), "condensed essences consumed"); fill(ped, 2, Aspect.BEAST, Aspect.EARTH, Aspect.BEAST); tick(level, pos, 1500);
            // Form-2 essences are skipped at 1500 and spawn at 2400, 1200 ticks after the last
            // spawn, while staying on the pedestals.
            check(cows(level, pos) == 2, "infused waits1200 ticks"); tick(level, pos, 2400); check(cows(level, pos) == 3 && Arrays.stream(ped).allMatch(p -> !p.item().isEmpty()), "infused spawns without consumption");
            tick(level, pos, 2400); check(cows(level, pos) == 3, "same tick cannot duplicate spawn");
            SummonEntity source = (SummonEntity)level.getBlockEntity(pos); CompoundTag saved = source.saveWithoutMetadata(level.registryAccess());
            // A fresh block entity loaded from the saved tag must carry the 2400 last-check time.
            var loaded = new SummonEntity(pos, source.getBlockState()); loaded.loadWithComponents(saved, level.registryAccess()); check(loaded.lastCheck == 2400, "cadence persistence");
            level.setBlockAndUpdate(second, ThaumicTinkererModern.SUMMON.get().defaultBlockState()); var secondPedestals = pedestals(level, second);
            for (int i = 0; i < 3; i++) { secondPedestals[i].setItem(ped[i].item()); ped[i].setItem(ItemStack.EMPTY); }
            // Form-2 stacks moved to the second block produce nothing at 3600 but become bound to
            // it, as matchesLast reports. They spawn on the next 1200-tick step, at 4800.
            tick(level, second, 3600); check(cows(level, second) == 0 && SummonEntity.matchesLast(secondPedestals[0].item(), level, second), "moved infused essences skip one cycle and rebind");
            tick(level, second, 4800); check(cows(level, second) == 1, "next bound cycle spawns");
            // Mixed forms, seven essences per pedestal: all stacks must be consumed.
            for (int i = 0; i < 3; i++) { ItemStack s = MobAspects.stack(i == 1 ? Aspect.EARTH : Aspect.BEAST, i); s.setCount(7); ped[i].setItem(s); }
            // At 5100 the first block spawns on the 300-tick step and empties all three stacks of
            // seven, the form-2 one included.
            tick(level, pos, 5100); check(cows(level, pos) == 4 && Arrays.stream(ped).allMatch(p -> p.item().isEmpty()), "mixed forms consume complete stacks at ordinary cadence");
            // A cancelled entity-join must conserve every essence and allow a later retry.
            fill(ped, 0, Aspect.BEAST, Aspect.EARTH, Aspect.BEAST); Consumer<EntityJoinLevelEvent> cancelSpawn = event -> { if (event.getLevel() == level && event.getEntity() instanceof Cow && event.getEntity().blockPosition().equals(pos.above())) event.setCanceled(true); };
            // Unregistering in finally keeps the listener from cancelling later spawns if the
            // check throws.
            NeoForge.EVENT_BUS.addListener(cancelSpawn);
            try { tick(level, pos, 5400); check(cows(level, pos) == 4 && Arrays.stream(ped).allMatch(p -> !p.item().isEmpty()), "cancelled spawn conserves all essences"); }
            finally { NeoForge.EVENT_BUS.unregister(cancelSpawn); }
            // The next cycle, 300 ticks later, spawns normally and consumes the stacks that the
            // cancelled attempt left in place.
            tick(level, pos, 5700); check(cows(level, pos) == 5 && Arrays.stream(ped).allMatch(p -> p.item().isEmpty()), "summoning recovers after cancellation");
            check(level.getEntitiesOfClass(Cow.class, new AABB(pos).inflate(2)).stream().allMatch(cow -> cow.isPersistenceRequired()), "summoned mobs persist");

            // Every essence must resolve its aspects and infusion recipe through the live registries.
            for (Aspect aspect : MobAspects.ASPECTS) {
                // A form-0 essence must carry exactly 8 of its own aspect, read through the shared
                // aspect table.
                ItemStack raw = MobAspects.stack(aspect, 0); check(AspectTable.get(raw).equals(Map.of(aspect.getTag(), 8)), "direct tags usable by recipe resolver");
                ItemStack condensed = MobAspects.stack(aspect, 1); check(!RecipeAspects.get(condensed, level).isEmpty(), "condensed recipe generates tags");
                var recipe = InfusionItemRecipes.all().stream().filter(r -> r.key().equals("MOB_ASPECT_INFUSE_" + aspect.getTag())).findFirst().orElseThrow();
                // Each infusion recipe needs eight components around the form-1 essence, ten of
                // its aspect, and instability 4.
                check(recipe.components().size() == 8 && recipe.central().get() == condensed.getItem() && recipe.aspects().getAmount(aspect) == 10 && recipe.instability() == 4, "infusion exact nine condensed plus10aspect");
            }
            check(SummonEntity.RECIPES.size() == 29 && ResearchWarp.amount("SUMMON") == 3, "all original mob recipes and warp");
            // The arcane recipe's first ingredient must accept the obsidian tile item, and its
            // cost must be 50 order and 50 entropy.
            var tablet = ArcaneRecipes.entries().stream().filter(r -> r.key().equals("SUMMON0")).findFirst().orElseThrow(); check(((Ingredient) tablet.ingredients().getFirst()).test(new ItemStack(FocusResearch.item("obsidian_tile"))) && tablet.cost().getAmount(Aspect.ORDER) == 50 && tablet.cost().getAmount(Aspect.ENTROPY) == 50, "tablet recipe resolved original cosmeticSolid1 as obsidian tile");
            System.out.println("TT SUMMON AUDIT: ALL PASS (cadence, raw/condensed costs, duplicates, redstone, infused reuse/rebinding, persistence,29 recipes, recursive tags, infusion/arcane costs)");
        } finally {
            // Mobs in the box around each position are discarded first. Then the block entity and
            // block at the summoner and at its three pedestal offsets are removed.
            for (BlockPos p : new BlockPos[]{pos, second}) { for (var mob : level.getEntitiesOfClass(Mob.class, new AABB(p).inflate(2))) mob.discard(); for (var rel : new BlockPos[]{BlockPos.ZERO,new BlockPos(-1,0,-1),new BlockPos(-1,0,0),new BlockPos(0,0,-1)}) { BlockPos q = p.offset(rel); level.removeBlockEntity(q); level.removeBlock(q,false); } }
            ((ServerLevelData) level.getLevelData()).setGameTime(originalTime);
        }
    }
}
