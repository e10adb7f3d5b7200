/*
 * Runs the awakened chest checks on the server against a fake player. First it saves the player's
 * position, persistent data and four ability flags, then resets them to a plain survival state. It
 * then calls AwakenedChest.update after each change to the equipment, the item's own on/off state,
 * the global status or the boolean argument, and checks mayfly, flying and invulnerable. The
 * boolean argument acts as a flight switch: false takes flight away, but the projectile shield
 * still runs. Next it checks that arrows owned by others are pushed and the player's own arrow is
 * left alone. Finally it checks the infusion recipe, its research entry and the armor stats. The
 * outer finally restores the saved state even when a check throws.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

final class AwakenedChestAudit {
    /**
     * Throws on the first failure, which skips the remaining checks but still runs the restoring
     * finally blocks.
     */
    static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT awakened chest: " + label);
    }
    static void run(MinecraftServer server) {
        ServerLevel level = server.overworld();
        FakePlayer p = FakePlayerFactory.getMinecraft(level);
        // The persistent data is copied so the finally block can replace the live tag with exactly
        // this snapshot.
        Vec3 oldPos = p.position(); CompoundTag oldData = p.getPersistentData().copy();
        Abilities abilities = p.getAbilities();
        boolean oldCreative = abilities.instabuild, oldMayfly = abilities.mayfly,
            oldFlying = abilities.flying, oldInvulnerable = abilities.invulnerable;
        ItemStack stack = new ItemStack(AwakenedChest.ITEM.get());
        // Starts from an empty inventory and no effects, so no other gear or effect changes the
        // results.
        p.getInventory().clearContent(); p.removeAllEffects();
        p.setPos(30.5D, 290.0D, 30.5D);
        AwakenedArmorStatus.set(p, true);
        // All four flags are cleared so any mayfly seen later can only come from the chest.
        abilities.instabuild = false; abilities.mayfly = false;
        abilities.flying = false; abilities.invulnerable = false;
        try {
            p.setItemSlot(EquipmentSlot.CHEST, stack); AwakenedChest.update(p, true);
            check(abilities.mayfly && !abilities.flying && !abilities.invulnerable,
                "grants flight permission without forcing takeoff/godmode");
            abilities.flying = true; AwakenedChest.update(p, true);
            check(abilities.flying && abilities.mayfly, "flight remains active");
            // invulnerable is set by hand before the update. The check expects an update with the
            // item turned off to clear it along with flight.
            AwakenedArmorItem.toggle(stack); abilities.invulnerable = true;
            AwakenedChest.update(p, true);
            check(!abilities.mayfly && !abilities.flying && !abilities.invulnerable,
                "original per-item disabled revokes owned survival abilities");
            // Turns the item back on and updates to grant flight again, so the global-disable
            // check starts with flight granted.
            AwakenedArmorItem.toggle(stack); AwakenedChest.update(p, true);
            AwakenedArmorStatus.set(p, false); AwakenedChest.update(p, true);
            check(!abilities.mayfly, "global disable revokes flight");
            AwakenedArmorStatus.set(p, true); AwakenedChest.update(p, false);
            check(!abilities.mayfly, "configuration disables flight");
            // Grants flight again with the switch on, then takes the chest off to test removal.
            AwakenedChest.update(p, true); p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
            AwakenedChest.update(p, true);
            check(!abilities.mayfly, "unequip removes owned flight");
            // mayfly set while no chest is worn must survive an update, because the chest did not
            // grant it.
            abilities.mayfly = true; AwakenedChest.update(p, true);
            check(abilities.mayfly, "untracked external flight untouched");
            p.setItemSlot(EquipmentSlot.CHEST, stack);
            // With instabuild on, the player counts as creative. Taking the chest off must then
            // leave mayfly, flying and invulnerable as they are.
            abilities.instabuild = true; abilities.invulnerable = true;
            abilities.flying = true; AwakenedChest.update(p, true);
            p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
            AwakenedChest.update(p, true);
            check(abilities.mayfly && abilities.flying && abilities.invulnerable,
                "creative abilities preserved on removal");
            // Resets to the survival baseline before the shield tests, with the chest worn again.
            abilities.instabuild = false; abilities.mayfly = false;
            abilities.flying = false; abilities.invulnerable = false;
            p.setItemSlot(EquipmentSlot.CHEST, stack);
            // The cow is the foreign owner, so this arrow does not belong to the player.
            Cow owner = EntityType.COW.create(level);
            Arrow arrow = EntityType.ARROW.create(level);
            // Both arrows start one block away and move along +x at speed 1.0, so a push shows up
            // as a larger x.
            arrow.setOwner(owner); arrow.setPos(p.getX() + 1.0D, p.getY() + 1.0D, p.getZ());
            arrow.setDeltaMovement(1.0D, 0.0D, 0.0D); level.addFreshEntity(arrow);
            Arrow own = EntityType.ARROW.create(level); own.setOwner(p);
            own.setPos(p.getX() + 1.0D, p.getY() + 1.0D, p.getZ() + 1.0D);
            own.setDeltaMovement(1.0D, 0.0D, 0.0D); level.addFreshEntity(own);
            try {
                Vec3 before = arrow.position(), ownPos = own.position();
                AwakenedChest.update(p, false);
                // The shield must move the arrow, keep its velocity exactly 1.0 along x and keep
                // its owner. The update is called with false, so the shield does not need the
                // flight switch.
                check(arrow.position().x > before.x && arrow.getDeltaMovement().x == 1.0D && arrow.getOwner() == owner,
                    "free displacement shield while flight configuration off,owner/motion retained");
                check(own.position().equals(ownPos), "own projectiles excluded");
                // Puts the arrow back in place so the next two checks can use exact position
                // equality.
                arrow.setPos(before); AwakenedArmorItem.toggle(stack);
                AwakenedChest.update(p, false);
                check(arrow.position().equals(before), "individual disabled no shield");
                // Turns the item back on but switches the global status off, so only the global
                // switch is tested.
                AwakenedArmorItem.toggle(stack); AwakenedArmorStatus.set(p, false);
                AwakenedChest.update(p, false);
                check(arrow.position().equals(before), "global disabled no shield");
            } finally {
                // Removes the arrows and the cow even when a check fails, so no test entities are
                // left in the overworld.
                arrow.discard(); own.discard(); owner.discard();
            }

            // orElseThrow makes a missing recipe fail the audit with an exception.
            InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.all().stream()
                .filter(r -> r.key().equals("ICHORCLOTH_CHEST_GEM")).findFirst().orElseThrow();
            List<net.minecraft.world.item.ItemStack> parts = recipe.componentStacks();
            // Only the count and positions 1, 2, 6, 7, 8 and 11 are checked. The other components
            // are not checked.
            check(parts.size() == 12 && parts.get(1).is(KamiResources.item(KamiResources.Kind.ICHOR))
                && parts.get(2).is(KamiResources.item(KamiResources.Kind.ICHOR))
                && parts.get(6).is(ThaumicTinkererModern.FOCUS_FLIGHT.get())
                && parts.get(7).is(FocusResearch.item("hover_harness"))
                && parts.get(8).is(ThaumicTinkererModern.FOCUS_DEFLECT.get())
                && parts.get(11).is(Items.ARROW), "original twelve components");
            Aspect[] aspects = {Aspect.AIR, Aspect.ARMOR, Aspect.FLIGHT, Aspect.ORDER,
                Aspect.LIGHT, Aspect.ELDRITCH, Aspect.SENSES};
            // Paired by index with aspects, so aspects[i] must cost amounts[i]; for example AIR
            // costs 50 and ELDRITCH costs 16.
            int[] amounts = {50, 32, 32, 32, 64, 16, 16};
            check(recipe.instability() == 13 && recipe.aspects().size() == 7, "instability/aspect count");
            for (int i = 0; i < aspects.length; i++)
                check(recipe.aspects().getAmount(aspects[i]) == amounts[i], "original exact aspect cost");
            ItemStack input = new ItemStack(KamiArmor.ITEMS.get(1).get());
            // The same parts and input must match only when the recipe's research is in the known
            // set. With an empty set the match must return null.
            check(InfusionItemRecipes.match(parts, input, Set.of(recipe.research())) == recipe
                && InfusionItemRecipes.match(parts, input, Set.of()) == null
                && recipe.outputStack(input).is(AwakenedChest.ITEM.get()), "native infusion/research lock/output");
            ResearchItem r = ResearchCategories.getResearch(recipe.research());
            check(r instanceof KamiResearch && r.displayColumn == 17 && r.displayRow == 7
                && Arrays.equals(r.parents, new String[]{"ICHORCLOTH_ARMOR"})
                && r.getPages().length == 2, "original research progression");
            check(AwakenedChest.ITEM.get().getDefense() == 8
                && AwakenedChest.ITEM.get().getVisDiscount(stack, p, Aspect.AIR) == 4
                && !stack.isDamageableItem(), "original inherited armor/discount/indestructibility");
            System.out.println("TT AWAKENED CHEST AUDIT: ALL PASS (flight ownership/config/toggles/removal/creative,free native projectile shield/exclusions,12part infusion/exact costs/research,inherited armor)");
        } finally {
            // Takes the chest off and updates first, so abilities granted by the chest are dropped
            // before the saved flags are written back.
            p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY); AwakenedChest.update(p, false);
            abilities.instabuild = oldCreative; abilities.mayfly = oldMayfly;
            abilities.flying = oldFlying; abilities.invulnerable = oldInvulnerable;
            p.getInventory().clearContent(); p.setPos(oldPos); CompoundTag data = p.getPersistentData();
            // The keys are copied into a HashSet before the loop, because removing keys while
            // iterating the tag's own key set would change that set mid-loop.
            for (String key : new HashSet<>(data.getAllKeys())) data.remove(key);
            // Once every key is removed, merging the snapshot leaves exactly the data saved before
            // the audit.
            data.merge(oldData);
        }
    }
}
