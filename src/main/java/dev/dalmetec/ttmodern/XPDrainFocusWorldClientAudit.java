/*
 * Drives a scripted client-side check of the XP drain focus from the tick counter passed to tick,
 * using the integrated server for setup and verification. At tick 1440 it stores the server
 * player's main-hand item and experience in static fields, then gives 90 experience points and a
 * wand fitted with the focus. At 1455 it confirms those values reached the client and starts using
 * the item through the normal game-mode path. Once the client shows zero experience and every
 * primal aspect at 500, it releases use and checks both sides; twenty ticks later it rechecks the
 * server and calls restore to put back the stored state. Each server step is submitted and joined,
 * so the client thread waits for it before reading the shared fields.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import thaumcraft.api.aspects.Aspect;

/** Client audit of the XP drain focus: real use packets -> authoritative server-side drain. */
final class XPDrainFocusWorldClientAudit {
  /**
   * saved marks that a snapshot exists for restore; released lets the release step run once and
   * checked lets the final check run once; useKey is the use-key state from before the run.
   */
  static boolean saved, checked, useKey, released;
  /**
   * releasedAt is the tick of release; total and level, with held and progress below, hold the
   * server player's state as taken at tick 1440.
   */
  static int releasedAt, total, level;
  static ItemStack held;
  static float progress;

  /**
   * Returns the use key and the server player to the state captured at tick 1440, does nothing if
   * no snapshot exists, and clears saved so a second call has no effect; it runs inside the final
   * server task, after the last check.
   */
  static void restore(Minecraft mc) {
    if (!saved) return;
    mc.options.keyUse.setDown(useKey);
    var p =
        mc.getSingleplayerServer()
            .getPlayerList()
            .getPlayer(mc.player.getUUID());
    // Use is stopped first so the restored item is not left in the middle of the focus's use.
    p.stopUsingItem();
    p.setItemInHand(InteractionHand.MAIN_HAND, held);
    p.totalExperience = total;
    p.experienceLevel = level;
    p.experienceProgress = progress;
    // A zero-point award goes through the server player's experience update, which makes the
    // restored values get sent to the client again.
    p.giveExperiencePoints(0);
    p.inventoryMenu.broadcastChanges();
    saved = false;
  }

  static void tick(Minecraft mc, int t) {
    // The key state is read before anything is pressed, so restore can put it back as it was.
    if (t == 1440) {
      useKey = mc.options.keyUse.isDown();
      // join blocks the client thread until the server has taken the snapshot and set up the
      // fixture, so later ticks see the filled fields.
      mc.getSingleplayerServer()
          .submit(
              () -> {
                var p =
                    mc.getSingleplayerServer()
                        .getPlayerList()
                        .getPlayer(mc.player.getUUID());
                held = p.getMainHandItem().copy();
                total = p.totalExperience;
                level = p.experienceLevel;
                progress = p.experienceProgress;
                saved = true;
                // Zeroing first makes the 90-point award the player's whole experience, which the
                // later checks compare against exactly.
                p.totalExperience = 0;
                p.experienceLevel = 0;
                p.experienceProgress = 0;
                p.giveExperiencePoints(90);
                var wand = new ItemStack(WandParts.WAND.get());
                FociContent.setFocus(wand, new ItemStack(XPDrainFocus.ITEM.get()));
                p.setItemInHand(InteractionHand.MAIN_HAND, wand);
                p.inventoryMenu.broadcastChanges();
              })
          .join();
    }
    // Fifteen ticks after setup, the client's copies of experience and the hand item must already
    // match what the server sent.
    if (t == 1455) {
      EnchanterClientAudit.check(
          mc.player.totalExperience == 90
              && FociContent.getFocusItem(mc.player.getMainHandItem())
                  .is(XPDrainFocus.ITEM.get()),
          "native XP and focus inventory packets before use");
      var focus = FociContent.getFocusItem(mc.player.getMainHandItem());
      // The focus's item tint at index 0 must match XPDrainFocusClient.color() in its RGB bits;
      // alpha is masked off on both sides.
      EnchanterClientAudit.check(
          (mc.getItemColors().getColor(focus, 0) & 0xffffff)
              == (XPDrainFocusClient.color() & 0xffffff),
          "native item tint follows original cycling focus color");
      // Hold the use key and start using through the vanilla game-mode path.
      mc.options.keyUse.setDown(true);
      mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
    }
    // Waits for tick 1480 or later and for the client to show the drain finished: experience at 0
    // and each primal reading 500. released keeps this block from running again.
    if (t >= 1480 && !released && mc.player.totalExperience == 0
        && Aspect.getPrimalAspects().stream()
            .allMatch(
                a ->
                    WandData.get(mc.player.getMainHandItem(), a) == 500)) {
      released = true;
      releasedAt = t;
      // Fully charged; release through the vanilla input/game-mode path.
      mc.options.keyUse.setDown(false);
      mc.gameMode.releaseUsingItem(mc.player);
      // Prints client experience, use state and each primal's vis, then the same values read on
      // the server, for diagnosis.
      System.out.println(
          "TT XP USE DIAGNOSTIC client XP="
              + mc.player.totalExperience
              + ",using="
              + mc.player.isUsingItem()
              + ",vis="
              + Aspect.getPrimalAspects().stream()
                  .map(a -> a.getTag() + "=" + WandData.get(mc.player.getMainHandItem(), a))
                  .toList());
      mc.getSingleplayerServer()
          .submit(
              () -> {
                var p =
                    mc.getSingleplayerServer()
                        .getPlayerList()
                        .getPlayer(mc.player.getUUID());
                System.out.println(
                    "TT XP USE DIAGNOSTIC server XP="
                        + p.totalExperience
                        + ",using="
                        + p.isUsingItem()
                        + ",vis="
                        + Aspect.getPrimalAspects().stream()
                            .map(a -> a.getTag() + "=" + WandData.get(p.getMainHandItem(), a))
                            .toList());
              })
          .join();
      // This client check repeats the entry condition, so it records the pass; the server task
      // after it checks that the authoritative copy holds the same values.
      EnchanterClientAudit.check(
          mc.player.totalExperience == 0
              && Aspect.getPrimalAspects().stream()
                  .allMatch(
                      a ->
                          WandData.get(mc.player.getMainHandItem(), a)
                              == 500),
          "natural use ticks and native packets convert90XP to5vis in all "
              + "six primals");
      mc.getSingleplayerServer()
          .submit(
              () -> {
                var p =
                    mc.getSingleplayerServer()
                        .getPlayerList()
                        .getPlayer(mc.player.getUUID());
                EnchanterClientAudit.check(
                    p.totalExperience == 0
                        && Aspect.getPrimalAspects().stream()
                            .allMatch(a -> WandData.get(p.getMainHandItem(), a) == 500),
                    "authoritative charge has no duplicate client or creative free increment");
              })
          .join();
    }
    // Twenty ticks after release the server must still show zero experience and the same vis, so
    // the released focus has stopped charging.
    if (released && !checked && t >= releasedAt + 20) {
      mc.getSingleplayerServer()
          .submit(
              () -> {
                try {
                  var p =
                      mc.getSingleplayerServer()
                          .getPlayerList()
                          .getPlayer(mc.player.getUUID());
                  EnchanterClientAudit.check(
                      p.totalExperience == 0
                          && Aspect.getPrimalAspects().stream()
                              .allMatch(
                                  a -> WandData.get(p.getMainHandItem(), a)
                                      == 500),
                      "released focus does not charge further");
                  checked = true;
                  System.out.println(
                      "TT XP DRAIN WORLD CLIENT AUDIT: ALL PASS (actual use packet/natural held "
                          + "ticks,90XP to6x5vis,inventory and experience synchronization,native "
                          + "cycling tint,no duplicate or post-release charge,restored fixture)");
                } finally {
                  // finally restores the fixture even if the check throws.
                  restore(mc);
                }
              })
          .join();
    }
  }
}
