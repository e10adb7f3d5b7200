/*
 * Checks at run time that the two movement enchantments behave as intended, throwing
 * IllegalStateException at the first failed check. It first inspects registry data: the maximum
 * levels, the clash with feather falling and absence from the enchanting table tag. It then equips
 * a fake player with enchanted armor, posts jump and tick events, and compares the resulting
 * motion with the handlers' formulas. Finally it tries the enchanter selection's research and
 * armor-slot gates. Every step shares one fake player, whose armor and motion carry from one check
 * to the next.
 */
package dev.dalmetec.ttmodern;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Runtime self-check of the movement enchantments. */
final class MovementEnchantmentAudit {
    private static void check(boolean ok, String what) {
        if (!ok) {
            throw new IllegalStateException("TT movement enchants: " + what);
        }
    }

    static void run(ServerLevel level) {
        Registry<Enchantment> r = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        var ascent = r.getHolderOrThrow(MovementEnchantments.ASCENT);
        var slow = r.getHolderOrThrow(MovementEnchantments.SLOW_FALL);
        check(ascent.value().getMaxLevel() == 4 && slow.value().getMaxLevel() == 3, "original level bounds");
        check(!Enchantment.areCompatible(slow, r.getHolderOrThrow(Enchantments.FEATHER_FALLING)),
                "slow fall excludes feather falling");
        check(!ascent.is(EnchantmentTags.IN_ENCHANTING_TABLE) && !slow.is(EnchantmentTags.IN_ENCHANTING_TABLE),
                "not ordinary table enchantments");

        // armorRank takes the highest level across all armor slots, so clearing the inventory
        // first keeps leftover armor from raising the rank under test.
        var p = FakePlayerFactory.getMinecraft(level);
        p.getInventory().clearContent();
        p.setShiftKeyDown(false);
        for (int rank = 1; rank <= 4; rank++) {
            ItemStack armor = new ItemStack(Items.DIAMOND_LEGGINGS);
            armor.enchant(ascent, rank);
            p.setItemSlot(EquipmentSlot.LEGS, armor);
            p.setDeltaMovement(0.1, 0.42, 0.2);
            NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(p));
            // Expected y is 0.42 × (rank + 2) / 2, for example 0.63 at rank 1 and 1.26 at rank 4;
            // x must come back untouched.
            check(Math.abs(p.getDeltaMovement().y - 0.42 * (rank + 2) / 2.0) < 1.0e-8
                            && p.getDeltaMovement().x == 0.1,
                    "jump multiplier rank" + rank);
        }
        // The rank 4 leggings from the loop are still worn, so an unchanged 0.42 shows that
        // crouching alone stops the boost.
        p.setShiftKeyDown(true);
        p.setDeltaMovement(0, 0.42, 0);
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(p));
        check(p.getDeltaMovement().y == 0.42, "crouch suppresses ascent");
        p.setShiftKeyDown(false);

        for (int rank = 1; rank <= 3; rank++) {
            ItemStack boots = new ItemStack(Items.DIAMOND_BOOTS);
            boots.enchant(slow, rank);
            p.setItemSlot(EquipmentSlot.FEET, boots);
            p.setDeltaMovement(0.1, -0.6, 0.2);
            p.fallDistance = 4;
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(p));
            // Expected values repeat the handler's float arithmetic. At rank 3 the divisor is
            // 1.99, giving about -0.3015, and fall distance drops from 4 to 3, which stays above
            // the 2.9 floor.
            check(Math.abs(p.getDeltaMovement().y - (-0.6) / (1.0F + rank * 0.33F)) < 1.0e-8
                            && Math.abs(p.fallDistance - Math.max(2.9F, 4.0F - rank / 3.0F)) < 1.0e-6,
                    "slow fall exact formula rank" + rank);
        }
        // The rank 3 boots are still on, and a fall distance of 2 is below the 2.9 threshold, so
        // motion must stay at -0.6. These calls invoke the handler directly rather than through
        // the event bus.
        p.setDeltaMovement(0, -0.6, 0);
        p.fallDistance = 2;
        MovementEnchantments.tick(new EntityTickEvent.Pre(p));
        check(p.getDeltaMovement().y == -0.6, "short fall unaffected");
        p.fallDistance = 4;
        p.setShiftKeyDown(true);
        MovementEnchantments.tick(new EntityTickEvent.Pre(p));
        check(p.getDeltaMovement().y == -0.6, "crouch suppresses slow fall");
        p.setShiftKeyDown(false);

        // Research and armor-slot gates of the enchanter selection.
        EnchanterSelection change = new EnchanterSelection();
        ItemStack leggings = new ItemStack(Items.DIAMOND_LEGGINGS);
        // The research key matches the one MovementEnchantmentResearch registers for ascent boost;
        // with no research done, the change must be refused.
        check(!change.change(level.registryAccess(), leggings, Set.of(), "ttinkerer:ascent_boost", 1), "research gate");
        check(change.change(level.registryAccess(), leggings,
                        Set.of("TTENCH_ASCENT_BOOST"), "ttinkerer:ascent_boost", 1),
                "researched leggings accepted");
        ItemStack boots = new ItemStack(Items.DIAMOND_BOOTS);
        check(!new EnchanterSelection().change(level.registryAccess(), boots,
                        Set.of("TTENCH_ASCENT_BOOST"), "ttinkerer:ascent_boost", 1),
                "wrong armor slot rejected");
        // FakePlayerFactory.getMinecraft hands back the same fake player for a level, so its
        // inventory, fall distance and motion are reset before returning.
        p.getInventory().clearContent();
        p.fallDistance = 0;
        p.setDeltaMovement(0, 0, 0);
        System.out.println("TT MOVEMENT ENCHANT AUDIT: ALL PASS (original ranks, native events, crouch, fall threshold, compatibility, research/item gates)");
    }
}
