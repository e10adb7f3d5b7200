/*
 * Implements an amulet bauble that pulls experience orbs within three blocks into its own store,
 * capped at 1500 points and kept in the stack's custom data under "xp". While it is worn and
 * enabled, onWornTick takes the whole orb units that fit, shrinking merged orbs instead of
 * destroying points it cannot hold, and switches itself off at the cap. Using the item bottles 10
 * stored points into an experience bottle, and sneak-use toggles absorption while below the cap.
 * Both actions send effect payloads to nearby clients, which XPTalismanFx renders.
 */
package dev.dalmetec.ttmodern;

import baubles.api.BaubleType;
import baubles.api.IBauble;

import dev.dalmetec.tc4modern.InfusionContent;
import dev.dalmetec.ttmodern.mixin.ExperienceOrbAccessor;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class XPTalismanItem extends Item implements IBauble {
  public XPTalismanItem() {
    super(new Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
  }

  /**
   * Reads the stored points clamped to 0..1500; a missing key reads as 0, so a fresh stack holds
   * nothing.
   */
  public static int xp(ItemStack stack) {
    return Math.clamp(
        stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("xp"),
        0,
        1500);
  }

  public static boolean enabled(ItemStack stack) {
    return CleansingTalismanItem.enabled(stack);
  }

  /**
   * Writes clamped, so callers may pass sums that overshoot or undershoot the range.
   */
  static void xp(ItemStack stack, int value) {
    CustomData.update(
        DataComponents.CUSTOM_DATA, stack, t -> t.putInt("xp", Math.clamp(value, 0, 1500)));
  }

  @Override
  public BaubleType getBaubleType(ItemStack stack) {
    return BaubleType.AMULET;
  }

  @Override
  public InteractionResultHolder<ItemStack> use(
      Level level, Player player, InteractionHand hand) {
    var stack = player.getItemInHand(hand);
    // All changes happen on the server; sidedSuccess reports success on both sides.
    if (!level.isClientSide) {
      if (player.isShiftKeyDown()) {
        // Toggling is refused at the cap, so a full talisman stays off until bottling brings it
        // below 1500.
        if (xp(stack) < 1500) {
          CleansingTalismanItem.toggle(stack);
          level.playSound(
              null,
              player.blockPosition(),
              SoundEvents.EXPERIENCE_ORB_PICKUP,
              SoundSource.PLAYERS,
              0.3f,
              0.1f);
        }
      } else bottle(stack, player);
    }
    return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
  }

  /**
   * Turns 10 stored points into one experience bottle using the first glass bottle in the
   * inventory, one bottle per call; it returns false and changes nothing if fewer than 10 points
   * are stored or there is no glass bottle.
   */
  static boolean bottle(ItemStack stack, Player player) {
    if (xp(stack) < 10) return false;
    for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
      var empty = player.getInventory().getItem(i);
      if (!empty.is(Items.GLASS_BOTTLE)) continue;
      empty.shrink(1);
      xp(stack, xp(stack) - 10);
      var bottle = new ItemStack(Items.EXPERIENCE_BOTTLE);
      // Added after the empty bottle is shrunk, so a slot that empties can take it.
      player.getInventory().placeItemBackInInventory(bottle);
      player
          .level()
          .playSound(
              null,
              player.blockPosition(),
              SoundEvents.EXPERIENCE_ORB_PICKUP,
              SoundSource.PLAYERS,
              0.1f,
              0.1f + player.getRandom().nextFloat() * 0.5f);
      fx(player, 172, player.getX(), player.getY(), player.getZ(), 0);
      return true;
    }
    return false;
  }

  @Override
  public void onWornTick(ItemStack stack, LivingEntity entity) {
    // Absorption runs only on the server and only while enabled.
    if (entity.level().isClientSide || !enabled(stack)) return;
    // At the cap the enabled flag is cleared and no orbs are scanned.
    if (xp(stack) >= 1500) {
      CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putBoolean("enabled", false));
      return;
    }
    var pos = entity.position();
    // A cube reaching three blocks from the wearer on every axis.
    var box = new AABB(pos.x - 3, pos.y - 3, pos.z - 3, pos.x + 3, pos.y + 3, pos.z + 3);
    for (var orb :
        entity.level().getEntitiesOfClass(ExperienceOrb.class, box, o -> o.isAlive())) {
      var access = (ExperienceOrbAccessor) orb;
      int value = orb.getValue();
      // Orbs with no positive value are skipped: they add nothing, and the division below needs a
      // positive value.
      if (value <= 0) continue;
      // Never delete uncounted merged experience; absorb only the whole denominations that exist.
      int count = Math.min(access.ttinkerer$count(), (1500 - xp(stack)) / value);
      // count is 0 when even one unit would overflow, as with 1497 stored and value 7; the orb is
      // then left untouched.
      if (count <= 0) continue;
      // Example: 1490 stored, value 7, count 3 gives min(3, 10 / 7) = 1, so 7 points are added and
      // 2 units remain on the orb.
      xp(stack, xp(stack) + count * value);
      int left = access.ttinkerer$count() - count;
      orb.level()
          .playSound(
              null,
              orb.getX(),
              orb.getY(),
              orb.getZ(),
              SoundEvent.createVariableRangeEvent(
                  ResourceLocation.parse("tc4modern:zap")),
              SoundSource.PLAYERS,
              value / 10f,
              1f);
      // value / 5 is sent as the wisp's size points.
      fx(entity, 173, orb.getX(), orb.getY(), orb.getZ(), value / 5f);
      // A fully taken orb is removed; otherwise the units that were not taken stay on the same
      // orb.
      if (left == 0) orb.discard();
      else access.ttinkerer$count(left);
      // Stops once full; the enabled flag itself is cleared on the next worn tick.
      if (xp(stack) >= 1500) break;
    }
  }

  /**
   * Sends an effect payload to players within 64 blocks of the point, with scale in the field
   * XPTalismanFx reads as x1; nothing is sent from a client level.
   */
  private static void fx(
      LivingEntity entity, int kind, double x, double y, double z, float scale) {
    if (entity.level()
        instanceof ServerLevel level)
      PacketDistributor.sendToPlayersNear(
          level,
          null,
          x,
          y,
          z,
          64,
          new InfusionContent.FxPayload(kind, x, y, z, scale, 0, 0, 0));
  }

  @Override
  public void appendHoverText(
      ItemStack stack,
      Item.TooltipContext context,
      List<Component> lines,
      TooltipFlag flag) {
    // The tooltip shows the stored points and a state line in which a full store outranks the
    // enabled flag.
    lines.add(Component.literal("XP: " + xp(stack) + " / 1500"));
    lines.add(
        Component.translatable(xp(stack) >= 1500
            ? "ttmisc.full"
            : enabled(stack) ? "ttmisc.absorbing" : "ttmisc.notAbsorbing"));
  }
}
