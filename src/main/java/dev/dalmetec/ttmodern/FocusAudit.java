/*
 * Runs a server-side self-check of the add-on wand foci and throws IllegalStateException at the
 * first broken expectation. run first delegates to DislocationStorageAudit, then drives each focus
 * against a fake player standing at (8, 270, 8) in the given level. A vis-charged wand and an
 * uncharged wand are reused throughout, and FociContent.setFocus swaps the focus on them. Each
 * section reads aspect amounts with WandData.get before acting and compares the difference
 * afterwards, and it clears the entities, blocks, health or inventory it changed before the next
 * section starts. The run ends by checking the recipe registries and printing one pass line.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.tc4modern.ResearchWarp;
import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.tc4modern.WandData;

import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownExperienceBottle;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import thaumcraft.api.aspects.Aspect;

/**
 * Holds only static steps and no state, so every run starts from whatever the level and the fake
 * player hold at that moment.
 */
final class FocusAudit {
    /**
     * A false condition becomes an exception carrying the label, so run stops there and later
     * sections and the final pass message never execute.
     */
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT PORT AUDIT FAILED: focus " + label);
    }

    /**
     * Places entities and blocks near x 8, z 8 at height 270 and relies on them not moving between
     * calls, because no level tick runs in between and all motion comes from the focus methods
     * themselves.
     */
    static void run(ServerLevel level) {
        DislocationStorageAudit.run(level);
        // Clears the inventory and fixes position and rotation so every entity and block placed
        // below sits at a known offset from the player.
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        player.getInventory().clearContent();
        player.setPos(8.0D, 270.0D, 8.0D);
        player.setYRot(0.0F);
        player.setXRot(0.0F);

        ItemStack wand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
        // Costs are checked as differences, so 1000 of each primal aspect only has to outlast
        // every charge in the run.
        for (Aspect aspect : Aspect.getPrimalAspects()) WandData.add(wand, aspect, 1000, true);
        player.setItemInHand(InteractionHand.MAIN_HAND, wand);

        FlightFocus flight = ThaumicTinkererModern.FOCUS_FLIGHT.get();
        FociContent.setFocus(wand, new ItemStack(flight));
        int air = WandData.get(wand, Aspect.AIR);
        // A nonzero fall distance makes the reset to zero observable.
        player.fallDistance = 10.0F;
        flight.onFocusRightClick(wand, level, player);
        // Compares against a speed of 2/3 with a tolerance of 1e-6, because the impulse is a
        // floating-point vector.
        check(Math.abs(player.getDeltaMovement().length() - 2.0D / 3.0D) < 1.0E-6D && player.fallDistance == 0.0F, "flight impulse and fall reset");
        check(air - WandData.get(wand, Aspect.AIR) == 15, "flight cost centivis");

        // This wand never receives vis, so each later use of it checks that a focus does nothing
        // when it cannot pay.
        ItemStack empty = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
        FociContent.setFocus(empty, new ItemStack(flight));
        // Zeroing the motion first means any nonzero motion afterwards could only come from the
        // unpaid flight focus.
        player.setDeltaMovement(0.0D, 0.0D, 0.0D);
        flight.onFocusRightClick(empty, level, player);
        check(player.getDeltaMovement().lengthSqr() == 0.0D, "no free flight");

        TelekinesisFocus tele = ThaumicTinkererModern.FOCUS_TELEKINESIS.get();
        FociContent.setFocus(wand, new ItemStack(tele));
        // The diamond sits 6 blocks along +z and 1 block up from the player, who faces +z at yaw
        // 0.
        ItemEntity item = new ItemEntity(level, 8.0D, 271.0D, 14.0D, new ItemStack(Items.DIAMOND));
        level.addFreshEntity(item);
        air = WandData.get(wand, Aspect.AIR);
        int entropy = WandData.get(wand, Aspect.ENTROPY);
        // The last argument falls by one per simulated tick (100, then 99) to stand for
        // consecutive ticks of a single hold.
        tele.onUsingFocusTick(wand, player, 100);
        check(item.getDeltaMovement().length() > 0.0D && item.getDeltaMovement().length() <= 0.33331D, "telekinesis bounded motion");
        check(air - WandData.get(wand, Aspect.AIR) == 5 && entropy - WandData.get(wand, Aspect.ENTROPY) == 5, "telekinesis per-tick costs");
        // With the only item gone, the next tick has nothing to pull, and the check below requires
        // that nothing is charged.
        item.discard();
        air = WandData.get(wand, Aspect.AIR);
        tele.onUsingFocusTick(wand, player, 99);
        check(air == WandData.get(wand, Aspect.AIR), "no items no charge");
        check(tele.getPossibleUpgradesByRank(new ItemStack(tele), 1).length == 0, "telekinesis no upgrades");

        DeflectFocus deflect = ThaumicTinkererModern.FOCUS_DEFLECT.get();
        FociContent.setFocus(wand, new ItemStack(deflect));
        // The arrow starts 2 blocks east of the player and flies west toward them; the owned
        // snowball, XP bottle and fireball are in range but must be ignored, and the second arrow
        // at 4 blocks is outside the area.
        Arrow arrow = new Arrow(EntityType.ARROW, level);
        arrow.setPos(10.0D, 270.0D, 8.0D);
        arrow.setDeltaMovement(-1.0D, 0.0D, 0.0D);
        level.addFreshEntity(arrow);
        Snowball own = new Snowball(EntityType.SNOWBALL, level);
        own.setPos(8.0D, 270.0D, 10.0D);
        own.setOwner(player);
        own.setDeltaMovement(0.0D, 0.0D, -1.0D);
        level.addFreshEntity(own);
        ThrownExperienceBottle bottle = new ThrownExperienceBottle(EntityType.EXPERIENCE_BOTTLE, level);
        bottle.setPos(8.0D, 270.0D, 9.0D);
        bottle.setDeltaMovement(0.0D, 0.0D, -1.0D);
        level.addFreshEntity(bottle);
        SmallFireball fireball = new SmallFireball(EntityType.SMALL_FIREBALL, level);
        fireball.setPos(9.0D, 270.0D, 8.0D);
        fireball.setDeltaMovement(-1.0D, 0.0D, 0.0D);
        level.addFreshEntity(fireball);
        Arrow outside = new Arrow(EntityType.ARROW, level);
        outside.setPos(12.0D, 270.0D, 8.0D);
        outside.setDeltaMovement(-1.0D, 0.0D, 0.0D);
        level.addFreshEntity(outside);

        air = WandData.get(wand, Aspect.AIR);
        int order = WandData.get(wand, Aspect.ORDER);
        deflect.onUsingFocusTick(wand, player, 100);
        // The arrow moves from x 10 to x 6, past the player, while its westward velocity of -1 and
        // its missing owner stay as they were.
        check(Math.abs(arrow.getX() - 6.0D) < 1.0E-6D && arrow.getDeltaMovement().x == -1.0D && arrow.getOwner() == null,
            "deflect translates incoming arrow without reversing or stealing ownership");
        check(own.getZ() == 10.0D && bottle.getZ() == 9.0D && fireball.getX() == 9.0D && outside.getX() == 12.0D,
            "deflect excludes own projectiles, XP bottles, fireballs and outside bounds");
        check(air - WandData.get(wand, Aspect.AIR) == 4 && order - WandData.get(wand, Aspect.ORDER) == 8, "deflect per-tick charge");
        for (Projectile projectile : List.of(arrow, own, bottle, fireball, outside)) projectile.discard();
        order = WandData.get(wand, Aspect.ORDER);
        deflect.onUsingFocusTick(wand, player, 99);
        // Unlike telekinesis, a deflect tick with no projectiles still charges 8 order.
        check(order - WandData.get(wand, Aspect.ORDER) == 8, "deflect idle ticks still cost vis");
        Arrow denied = new Arrow(EntityType.ARROW, level);
        denied.setPos(10.0D, 270.0D, 8.0D);
        denied.setDeltaMovement(-1.0D, 0.0D, 0.0D);
        level.addFreshEntity(denied);
        // The arrow is placed again at x 10, and with the unfunded wand it must stay there.
        FociContent.setFocus(empty, new ItemStack(deflect));
        deflect.onUsingFocusTick(empty, player, 98);
        check(denied.getX() == 10.0D, "unfunded deflect cannot move arrows");
        denied.discard();
        // At rank 1 exactly one upgrade is offered, and its id is 2.
        check(deflect.getPossibleUpgradesByRank(new ItemStack(deflect), 1).length == 1
            && deflect.getPossibleUpgradesByRank(new ItemStack(deflect), 1)[0] == 2, "original treasure-only deflect upgrade");
        // orElseThrow makes a missing recipe key fail the run as well.
        InfusionItemRecipes.Recipe deflectRecipe = InfusionItemRecipes.all().stream().filter(r -> r.key().equals("FOCUS_DEFLECT")).findFirst().orElseThrow();
        check(deflectRecipe.central().get() == ThaumicTinkererModern.FOCUS_FLIGHT.get()
            && deflectRecipe.components().get(2).get() == FocusResearch.item("paving_stone_warding")
            && deflectRecipe.components().get(0).get() == FocusResearch.item("mirror_glass"), "deflect exact legacy metadata ingredients");

        HealFocus heal = ThaumicTinkererModern.FOCUS_HEAL.get();
        FociContent.setFocus(wand, new ItemStack(heal));
        player.setHealth(10.0F);
        int earth = WandData.get(wand, Aspect.EARTH), water = WandData.get(wand, Aspect.WATER);
        // Starting at 10 health, ticks 1 to 29 neither heal nor spend, and tick 30 (counter 70)
        // heals 1 and charges 45 earth and 45 water.
        for (int i = 0; i < 29; i++) heal.onUsingFocusTick(wand, player, 100 - i);
        check(player.getHealth() == 10.0F && WandData.get(wand, Aspect.EARTH) == earth, "heal 29 tick warmup without spending vis");
        heal.onUsingFocusTick(wand, player, 70);
        check(player.getHealth() == 11.0F && earth - WandData.get(wand, Aspect.EARTH) == 45 && water - WandData.get(wand, Aspect.WATER) == 45,
            "heal one HP and both aspects once on tick30");
        player.setHealth(player.getMaxHealth());
        earth = WandData.get(wand, Aspect.EARTH);
        // At full health, 60 ticks (two full delays) must leave earth untouched.
        for (int i = 0; i < 60; i++) heal.onUsingFocusTick(wand, player, 100 - i);
        check(WandData.get(wand, Aspect.EARTH) == earth, "full health costs no vis");
        player.setHealth(10.0F);
        // The first hold covers 20 ticks and the second 29, 49 in total; only a reset on release
        // keeps the health at 10 here, since 49 cumulative ticks would already pass the 30-tick
        // delay.
        for (int i = 0; i < 20; i++) heal.onUsingFocusTick(wand, player, 100 - i);
        heal.onPlayerStoppedUsingFocus(wand, level, player, 0);
        for (int i = 0; i < 29; i++) heal.onUsingFocusTick(wand, player, 100 - i);
        check(player.getHealth() == 10.0F, "release resets heal progress");
        heal.onUsingFocusTick(wand, player, 70);
        check(player.getHealth() == 11.0F, "new hold heals after full delay");
        heal.onPlayerStoppedUsingFocus(wand, level, player, 0);

        FociContent.setFocus(empty, new ItemStack(heal));
        // 40 unfunded ticks exceed the 30-tick delay, so any progress built without payment would
        // show up as healing.
        for (int i = 0; i < 40; i++) heal.onUsingFocusTick(empty, player, 100 - i);
        check(player.getHealth() == 11.0F, "empty wand cannot heal or build progress");

        ItemStack upgradedHeal = new ItemStack(heal);
        // Each of ranks 1 to 3 in upgrade slot 0 must be accepted; with all three the delay drops
        // to 20 ticks, as the next checks require.
        for (int rank = 1; rank <= 3; rank++) check(heal.applyUpgrade(upgradedHeal, 0, rank), "install potency rank " + rank);
        FociContent.setFocus(wand, upgradedHeal);
        player.setHealth(10.0F);
        for (int i = 0; i < 19; i++) heal.onUsingFocusTick(wand, player, 100 - i);
        check(player.getHealth() == 10.0F, "potencyIII 19 tick warmup");
        heal.onUsingFocusTick(wand, player, 80);
        check(player.getHealth() == 11.0F, "potencyIII heals on tick20");
        heal.onPlayerStoppedUsingFocus(wand, level, player, 0);
        // Restores full health so later sections start from the same player state.
        player.setHealth(player.getMaxHealth());
        InfusionItemRecipes.Recipe healRecipe = InfusionItemRecipes.all().stream().filter(r -> r.key().equals("FOCUS_HEAL")).findFirst().orElseThrow();
        // The recipe must have the pech focus at the centre, instability 4, a golden carrot first
        // and gold nuggets in components 1 to 3.
        check(healRecipe.central().get() == FocusResearch.item("focus_pech") && healRecipe.instability() == 4
            && healRecipe.components().get(0).get() == Items.GOLDEN_CARROT
            && healRecipe.components().subList(1, 4).stream().allMatch(c -> c.get() == Items.GOLD_NUGGET),
            "heal original pech/golden carrot/three nuggets recipe");

        EnderChestFocus ender = ThaumicTinkererModern.FOCUS_ENDER_CHEST.get();
        // Installs the opened menu directly so the audit can inspect it without a client connection.
        class EnderChestAuditPlayer extends FakePlayer {
            EnderChestAuditPlayer(ServerLevel level, GameProfile profile) {
                super(level, profile);
            }
            @Override
            public OptionalInt openMenu(MenuProvider provider) {
                // The same id is given to the new menu and returned, so containerMenu holds what
                // the focus opened.
                containerMenu = provider.createMenu(42, getInventory(), this);
                return OptionalInt.of(42);
            }
        }
        // A second fake player with a fixed profile has its own ender chest inventory, kept apart
        // from the shared player used above.
        EnderChestAuditPlayer chestPlayer = new EnderChestAuditPlayer(
            level, new GameProfile(UUID.fromString("0ab26809-5895-45ca-8472-63a75e416c25"), "TTEnderAudit"));
        ItemStack chestWand = new ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
        // Only order and entropy are charged, 500 each, which covers the single 100 plus 100 cost
        // checked below.
        WandData.add(chestWand, Aspect.ORDER, 500, true);
        WandData.add(chestWand, Aspect.ENTROPY, 500, true);
        FociContent.setFocus(chestWand, new ItemStack(ender));
        chestPlayer.getEnderChestInventory().setItem(0, new ItemStack(Items.COAL, 23));
        order = WandData.get(chestWand, Aspect.ORDER);
        int enderEntropy = WandData.get(chestWand, Aspect.ENTROPY);
        ender.onFocusRightClick(chestWand, level, chestPlayer);
        // The 63 slots are the 27 chest slots plus the player's 27 main and 9 hotbar slots, and
        // slot 0 shows the 23 coal put in the ender inventory.
        check(chestPlayer.containerMenu instanceof ChestMenu && chestPlayer.containerMenu.slots.size() == 63
            && chestPlayer.containerMenu.getSlot(0).getItem().getCount() == 23, "ender opens own27slot storage");
        check(order - WandData.get(chestWand, Aspect.ORDER) == 100 && enderEntropy - WandData.get(chestWand, Aspect.ENTROPY) == 100
            && !FociContent.usingFocus(chestPlayer), "ender charges once without starting held focus");
        // Shift-moving slot 0 must empty the ender slot and place all 23 coal in the player
        // inventory, with none lost or duplicated.
        chestPlayer.containerMenu.quickMoveStack(chestPlayer, 0);
        check(chestPlayer.getEnderChestInventory().getItem(0).isEmpty()
            && chestPlayer.getInventory().countItem(Items.COAL) == 23, "ender menu transfer conserves personal items");
        // After closing the menu, containerMenu is set back to inventoryMenu, so the empty-wand
        // check can spot any newly opened menu by identity.
        chestPlayer.containerMenu.removed(chestPlayer);
        chestPlayer.containerMenu = chestPlayer.inventoryMenu;
        FociContent.setFocus(empty, new ItemStack(ender));
        ender.onFocusRightClick(empty, level, chestPlayer);
        check(chestPlayer.containerMenu == chestPlayer.inventoryMenu, "empty wand cannot open ender menu");
        chestPlayer.getInventory().clearContent();
        ArcaneRecipes.Entry enderRecipe = ArcaneRecipes.entries().stream().filter(r -> r.key().equals("FOCUS_ENDER_CHEST")).findFirst().orElseThrow();
        // The recipe is one column of three: a mirror on top, an ender chest in the middle and the
        // portable hole focus at the bottom, with 1 warp.
        check(enderRecipe.width() == 1 && enderRecipe.height() == 3
            && enderRecipe.ingredients().get(0).test(new ItemStack(FocusResearch.item("mirror")))
            && enderRecipe.ingredients().get(1).test(new ItemStack(Items.ENDER_CHEST))
            && enderRecipe.ingredients().get(2).test(new ItemStack(FocusResearch.item("focus_portable_hole")))
            && ResearchWarp.amount("FOCUS_ENDER_CHEST") == 1, "ender vertical recipe and warp");

        SmeltFocus smelt = ThaumicTinkererModern.FOCUS_SMELT.get();
        FociContent.setFocus(wand, new ItemStack(smelt));
        // The target is 2 blocks along +z from the player; removing it first makes the sand
        // placement start from an empty block.
        BlockPos pos = new BlockPos(8, 270, 10);
        level.removeBlock(pos, false);
        level.setBlockAndUpdate(pos, Blocks.SAND.defaultBlockState());
        int fire = WandData.get(wand, Aspect.FIRE);
        entropy = WandData.get(wand, Aspect.ENTROPY);
        // 20 calls return false and leave the sand in place; the 21st turns it into glass and
        // charges 45 fire and 12 entropy once.
        for (int i = 0; i < 20; i++) check(!smelt.smelt(wand, player, pos), "smelt warmup " + i);
        check(level.getBlockState(pos).is(Blocks.SAND), "input remains during warmup");
        check(smelt.smelt(wand, player, pos) && level.getBlockState(pos).is(Blocks.GLASS), "sand turns into glass");
        check(fire - WandData.get(wand, Aspect.FIRE) == 45 && entropy - WandData.get(wand, Aspect.ENTROPY) == 12, "smelt cost once");
        // A chest has a block entity, and smelt must refuse it.
        level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        check(!smelt.smelt(wand, player, pos), "block entity never replaced");
        level.removeBlock(pos, false);

        FociContent.setFocus(wand, new ItemStack(tele));
        // getFocus must return the add-on focus instance itself, which shows that the base wand
        // resolves foci it does not define.
        check(FociContent.getFocus(wand) == tele, "base wand recognizes addon focus");
        tele.onFocusRightClick(wand, level, player);
        check(FociContent.usingFocus(player), "continuous use activated");
        // Releasing through FociContent must end the continuous use that the right-click started.
        FociContent.release(wand, level, player, 0);
        check(!FociContent.usingFocus(player), "continuous use released");
        player.getInventory().clearContent();
        // Every infusion recipe's centre and components must resolve to a real item rather than
        // air.
        for (InfusionItemRecipes.Recipe recipe : InfusionItemRecipes.all()) {
            check(recipe.central().get() != Items.AIR && recipe.components().stream().allMatch(s -> s.get() != Items.AIR), "infusion ingredient registry " + recipe.key());
        }
        // Only FOCUS_ arcane recipes are checked, and each non-empty ingredient must match at
        // least one item.
        for (ArcaneRecipes.Entry recipe : ArcaneRecipes.entries()) if (recipe.key().startsWith("FOCUS_")) {
            check(recipe.ingredients().stream().filter(i -> !i.isEmpty()).allMatch(i -> i.getItems().length > 0), "arcane ingredient registry " + recipe.key());
        }
        // This is reached only when every check above held, since check throws on the first
        // failure.
        System.out.println("TT FOCUS AUDIT: ALL PASS (base wand integration, centivis costs, flight, telekinesis, deflect, healing, ender menu/item conservation, smelt delay, unsafe targets)");
    }
}
