/*
 * Server-side self-check for the resource items, the shard research clue, shard drops and the
 * ichorium nugget recipe, throwing IllegalStateException on the first failed condition. It goes
 * through the kinds, the research registry, DimensionalShardDrops with fixed roll values, a
 * synthetic LivingDropsEvent, and the recipe manager in turn. Passing explicit rolls makes the
 * drop checks deterministic instead of random. It needs a started server with End and Nether
 * levels and KAMI registration active, and prints one summary line only if every check passes.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ResearchProgress;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

final class KamiResourcesAudit {
    private static void check(boolean ok, String label) {
        // Every failure carries its label, so the message names which property broke.
        if (!ok) throw new IllegalStateException("TT KAMI resources: " + label);
    }

    static void run(MinecraftServer server) {
        for (KamiResources.Kind kind : KamiResources.Kind.values()) {
            ItemStack stack = new ItemStack(KamiResources.item(kind));
            // Each kind must stack to 64, use the same ordinal rarity rule as registration and
            // show no enchantment glint.
            check(stack.getMaxStackSize() == 64 && stack.getRarity() == (kind.ordinal() < 6 ? Rarity.EPIC : Rarity.COMMON)
                    && !stack.getItem().isFoil(stack), "original stack/rarity/no glint " + kind);
            // Round-trips the stack through NBT save and parseOptional and requires an identical
            // item and components afterwards.
            ItemStack restored = ItemStack.parseOptional(server.registryAccess(),
                    (CompoundTag) stack.save(server.registryAccess()));
            check(ItemStack.isSameItemSameComponents(stack, restored), "native persistence " + kind);
        }

        ResearchItem research = ResearchCategories.getResearch("DIMENSION_SHARDS");
        check(research != null && research.displayColumn == 7 && research.displayRow == 8
                        && research.isAutoUnlock() && research.isRound() && research.isStub()
                        && research.isConcealed() && research.parentsHidden == null,
                "original clue flags/no KAMI mastery gate");
        // An empty tag stands for a player with no progress; the clue must already count as
        // completed for it.
        check(ResearchProgress.completed(new CompoundTag()).contains("DIMENSION_SHARDS"),
                "actual fresh-player auto unlock");

        ServerLevel end = server.getLevel(Level.END);
        ServerLevel nether = server.getLevel(Level.NETHER);
        ServerLevel over = server.overworld();
        EnderMan enderman = EntityType.ENDERMAN.create(end);
        ZombifiedPiglin pig = EntityType.ZOMBIFIED_PIGLIN.create(nether);
        FakePlayer player = FakePlayerFactory.getMinecraft(over);
        DamageSource source = over.damageSources().playerAttack(player);
        // The roll is compared inclusively: exactly 1/32 still yields an ender shard, while the
        // next double above it yields nothing, pinning the End chance at 1/32.
        check(DimensionalShardDrops.drop(enderman, source, 1.0 / 32.0).is(KamiResources.item(KamiResources.Kind.ENDER_SHARD))
                        && DimensionalShardDrops.drop(enderman, source, Math.nextUp(1.0 / 32.0)).isEmpty(),
                "inclusive exact End threshold1/32");
        // Same boundary test for the zombified piglin in the Nether at 1/16, yielding a nether
        // shard.
        check(DimensionalShardDrops.drop(pig, source, 1.0 / 16.0).is(KamiResources.item(KamiResources.Kind.NETHER_SHARD))
                        && DimensionalShardDrops.drop(pig, source, Math.nextUp(1.0 / 16.0)).isEmpty(),
                "inclusive exact Nether threshold1/16");
        // A roll of 0.0 would pass any chance, so an empty result here can only come from the
        // dimension check rejecting overworld mobs.
        check(DimensionalShardDrops.drop((LivingEntity) EntityType.ENDERMAN.create(over), source, 0.0).isEmpty()
                        && DimensionalShardDrops.drop((LivingEntity) EntityType.ZOMBIFIED_PIGLIN.create(over), source, 0.0).isEmpty(),
                "same mobs outside original dimensions rejected");
        // A plain piglin in the Nether with roll 0.0 must still drop nothing, so only zombified
        // piglins qualify.
        check(DimensionalShardDrops.drop((LivingEntity) EntityType.PIGLIN.create(nether), source, 0.0).isEmpty(),
                "ordinary piglin is not original zombie pigman");
        // Magic damage names no player, so even a 0.0 roll must give no shard.
        check(DimensionalShardDrops.drop(pig, over.damageSources().magic(), 0.0).isEmpty(),
                "player attribution required");
        Arrow arrow = EntityType.ARROW.create(over);
        arrow.setOwner(player);
        // An arrow whose owner is the fake player counts as player damage and must produce a
        // shard.
        check(!DimensionalShardDrops.drop(enderman, over.damageSources().arrow(arrow, player), 0.0).isEmpty(),
                "projectile owner player accepted");

        ArrayList<ItemEntity> drops = new ArrayList<>();
        // The pre-existing ender pearl drop lets the check confirm that append keeps existing loot
        // in place.
        ItemEntity original = new ItemEntity(end, 1, 2, 3, new ItemStack(Items.ENDER_PEARL));
        drops.add(original);
        enderman.setPos(4, 200, 6);
        DimensionalShardDrops.append(new LivingDropsEvent(enderman, source, drops, false), 0.0);
        // Expects exactly one added entity, after the original, holding one shard at the victim's
        // position 4, 200, 6.
        check(drops.size() == 2 && drops.getFirst() == original
                        && drops.getLast().getItem().getCount() == 1
                        && drops.getLast().getX() == 4 && drops.getLast().getY() == 200
                        && drops.getLast().getZ() == 6,
                "event preserves existing loot/adds one shard at victim");

        // orElseThrow fails the audit with NoSuchElementException if the
        // ttinkerer:ichorium_nuggets recipe is not loaded.
        Recipe<?> recipe = ((RecipeHolder<?>) server.getRecipeManager().byKey(ResourceLocation.fromNamespaceAndPath("ttinkerer", "ichorium_nuggets"))
                .orElseThrow()).value();
        CraftingInput input = CraftingInput.of(1, 1, List.of(new ItemStack(KamiResources.item(KamiResources.Kind.ICHORIUM))));
        check(recipe instanceof CraftingRecipe, "native shapeless recipe registered");
        CraftingRecipe crafting = (CraftingRecipe) recipe;
        // A single ichorium in a 1x1 grid must match and assemble into nine nuggets.
        check(crafting.matches(input, over)
                        && crafting.assemble(input, server.registryAccess()).is(KamiResources.item(KamiResources.Kind.NUGGET))
                        && crafting.assemble(input, server.registryAccess()).getCount() == 9,
                "native ichorium to nine nuggets");

        System.out.println("TT KAMI RESOURCES AUDIT: ALL PASS (eight item identities/rarity/persistence,auto clue,exact drop thresholds/dimensions/player attribution,event loot conservation,native9nugget recipe)");
    }
}
