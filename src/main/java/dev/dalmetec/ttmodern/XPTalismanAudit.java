/*
 * Runs a server-side check of the XP talisman with a fake player at a fixed spot and experience
 * orbs spawned on top of it, throwing IllegalStateException at the first failed expectation. Each
 * step drives onWornTick or bottle directly and then reads the stored XP and the orbs' state.
 * Later steps start from the XP left by earlier ones, so their order matters.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionItemRecipes;
import dev.dalmetec.ttmodern.mixin.ExperienceOrbAccessor;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

final class XPTalismanAudit {
  /**
   * A failure aborts the whole audit through the exception; passing steps print nothing.
   */
  private static void check(boolean ok, String label) {
    if (!ok) throw new IllegalStateException("TT PORT AUDIT FAILED: XP talisman " + label);
  }

  static void run(ServerLevel level) {
    var player = FakePlayerFactory.getMinecraft(level);
    player.setPos(8, 246, 8);
    player.getInventory().clearContent();
    var item = ThaumicTinkererModern.XP_TALISMAN.get();
    var stack = new ItemStack(item);
    // One orb of value 7 with a merged count of 3 holds 21 points.
    var orb = new ExperienceOrb(level, 8, 246, 8, 7);
    ((ExperienceOrbAccessor) orb).ttinkerer$count(3);
    level.addFreshEntity(orb);
    item.onWornTick(stack, player);
    // A new stack is expected to be disabled, so a worn tick must take nothing.
    check(XPTalismanItem.xp(stack) == 0 && orb.isAlive(), "disabled preserves orb");
    CleansingTalismanItem.toggle(stack);
    item.onWornTick(stack, player);
    // Once toggled on, all three merged units are taken: 3 × 7 = 21, and the orb is removed.
    check(XPTalismanItem.xp(stack) == 21 && orb.isRemoved(), "merged orb counts conserved");
    // 1490 leaves room for 10 points: (1500 - 1490) / 7 = 1 unit of 7 fits, giving 1497 with 2
    // units left on the orb.
    XPTalismanItem.xp(stack, 1490);
    var partial = new ExperienceOrb(level, 8, 246, 8, 7);
    ((ExperienceOrbAccessor) partial).ttinkerer$count(3);
    level.addFreshEntity(partial);
    item.onWornTick(stack, player);
    check(
        XPTalismanItem.xp(stack) == 1497
            && partial.isAlive()
            && ((ExperienceOrbAccessor) partial).ttinkerer$count() == 2,
        "capacity leaves unused merged orbs");
    partial.discard();
    // Four blocks away on x, outside the ±3 box; with exactly 3 points of room left this value-3
    // orb would fit, so only range keeps it alive.
    var distant = new ExperienceOrb(level, 12, 246, 8, 3);
    level.addFreshEntity(distant);
    item.onWornTick(stack, player);
    check(distant.isAlive() && XPTalismanItem.xp(stack) == 1497, "three-block range");
    distant.discard();
    // Round-trips the stack through save and parse to show that XP and the enabled flag survive
    // serialization.
    var saved =
        ItemStack.parseOptional(
            level.registryAccess(), (CompoundTag) stack.save(level.registryAccess()));
    check(
        XPTalismanItem.xp(saved) == 1497 && XPTalismanItem.enabled(saved),
        "data persistence");
    // The inventory was cleared, so with no glass bottle the call fails and XP is unchanged.
    check(!XPTalismanItem.bottle(stack, player) && XPTalismanItem.xp(stack) == 1497, "bottle required");
    player.getInventory().setItem(0, new ItemStack(Items.GLASS_BOTTLE, 2));
    // With two glass bottles, one is used, 10 XP are spent (1497 to 1487) and one experience
    // bottle is added.
    check(XPTalismanItem.bottle(stack, player) && XPTalismanItem.xp(stack) == 1487, "ten XP spent");
    int bottles = 0;
    int empties = 0;
    for (var s : player.getInventory().items) {
      if (s.is(Items.EXPERIENCE_BOTTLE)) bottles += s.getCount();
      if (s.is(Items.GLASS_BOTTLE)) empties += s.getCount();
    }
    check(bottles == 1 && empties == 1, "one bottle consumed and created");
    // At the cap a worn tick turns absorption off instead of scanning orbs.
    XPTalismanItem.xp(stack, 1500);
    item.onWornTick(stack, player);
    check(!XPTalismanItem.enabled(stack), "full disables absorption");
    player.getInventory().clearContent();
    // The XP_TALISMAN infusion recipe must exist and every component must resolve to an item other
    // than air.
    var recipe =
        InfusionItemRecipes.all().stream()
            .filter(r -> r.key().equals("XP_TALISMAN"))
            .findFirst()
            .orElseThrow();
    check(
        recipe.components().stream().allMatch(s -> s.get() != Items.AIR),
        "infusion ingredients resolve");
    System.out.println(
        "TT XP TALISMAN AUDIT: ALL PASS (merged orbs, capacity, range, persistence, bottle conservation)");
  }
}
