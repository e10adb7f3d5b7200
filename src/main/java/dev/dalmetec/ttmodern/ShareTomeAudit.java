/*
 * Self-test run on a live server level. Two fake players get overlapping research. The owner binds
 * a new tome, and the reader uses a saved-and-reloaded copy of it. The shared research, the
 * crafting recipe and its config gate, and the research entry are then checked. The first failing
 * check throws and skips the rest. The fake players are discarded however the run ends.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.ResearchProgress;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.neoforged.neoforge.common.util.FakePlayer;

import thaumcraft.api.research.ResearchCategories;

/**
 * Checks the Tome of Knowledge Sharing: the first user binds it, a reader gains the owner's
 * missing research and loses none, the binding survives save and load, the survival recipe
 * follows its config gate, and the research entry exists.
 */
final class ShareTomeAudit {
    /**
     * Throwing rather than logging stops the audit at the first failure, and the label names the
     * step.
     */
    static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT PORT AUDIT FAILED: share tome " + label);
    }

    static Set<String> done(FakePlayer player) {
        return ResearchProgress.completed(player.getPersistentData());
    }

    static void run(ServerLevel level) {
        // Fresh random UUIDs mean neither player starts with an entry left in
        // ShareKnowledgeArchive by an earlier run.
        FakePlayer owner = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "TomeOwnerAudit"));
        FakePlayer reader = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "TomeReaderAudit"));
        owner.setPos(-80.5D, 290D, -80.5D);
        reader.setPos(-80.5D, 290D, -78.5D);
        ShareTomeItem item = ThaumicTinkererModern.SHARE_TOME.get();
        try {
            // Owner holds BLOOD_SWORD and SUMMON, and the reader holds SUMMON and
            // ANIMATION_TABLET. The shared SUMMON tests skipping, and each player has one key the
            // other lacks.
            ResearchProgress.complete(owner, "BLOOD_SWORD");
            ResearchProgress.complete(owner, "SUMMON");
            ResearchProgress.complete(reader, "SUMMON");
            ResearchProgress.complete(reader, "ANIMATION_TABLET");
            ItemStack tome = new ItemStack(item);
            owner.setItemInHand(InteractionHand.MAIN_HAND, tome);
            item.use(level, owner, InteractionHand.MAIN_HAND);
            // A first use only binds the tome, so the reader must still lack BLOOD_SWORD and the
            // owner must still hold the tome.
            check(owner.getMainHandItem().is(item) && !done(reader).contains("BLOOD_SWORD"), "first use binds without sharing");
            // The reader uses a saved and reloaded copy of the bound tome.
            ItemStack copy = ItemStack.parseOptional(level.registryAccess(), (CompoundTag) tome.save(level.registryAccess()));
            reader.setItemInHand(InteractionHand.MAIN_HAND, copy);
            // The owner's UUID now comes from the reloaded copy, and the research itself from
            // ShareKnowledgeArchive, which was filled when the owner bound the tome.
            item.use(level, reader, InteractionHand.MAIN_HAND);
            check(done(reader).containsAll(List.of("BLOOD_SWORD", "SUMMON", "ANIMATION_TABLET")), "reader gains owner research and keeps own");
            // Sharing runs one way only, so the reader's ANIMATION_TABLET must not reach the
            // owner.
            check(!done(owner).contains("ANIMATION_TABLET") && reader.getMainHandItem().is(item), "owner unchanged and tome kept");

            ShareTomeRecipe recipe = new ShareTomeRecipe(CraftingBookCategory.MISC);
            ItemStack book = new ItemStack(Items.BOOK), thaumonomicon = new ItemStack(FocusResearch.item("thaumonomicon"));
            // The two-slot grid must match exactly as the config gate says, and a third stack must
            // never match. Assemble runs whether or not the grid matched, and must still yield the
            // tome.
            check(recipe.matches(CraftingInput.of(2, 1, List.of(book, thaumonomicon)), level) == TinkererConfig.survivalShareTome()
                && !recipe.matches(CraftingInput.of(3, 1, List.of(book, thaumonomicon, new ItemStack(Items.DIRT))), level)
                && recipe.assemble(CraftingInput.of(2, 1, List.of(book, thaumonomicon)), level.registryAccess()).is(item),
                "survival recipe, config gate and output");
            check(ResearchCategories.getResearch("SHARE_TOME") != null, "research registered");
            System.out.println("TT SHARE TOME AUDIT: ALL PASS (binding,owner research shared,nothing removed,tome kept,persistence,recipe/config gate,research)");
        } finally {
            // Sits in finally, so the fake players are removed even when a check throws.
            owner.discard();
            reader.discard();
        }
    }
}
