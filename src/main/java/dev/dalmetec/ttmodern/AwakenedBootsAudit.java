/*
 * Runs a server-side self-test of the awakened boots on a fake player at negative coordinates. It
 * sets up forward input, ground contact and a non-zero fall distance, runs `AwakenedBoots.update`
 * and checks motion, fall reset, dirt-to-grass conversion and Haste. It then checks air control
 * while walking, sprinting and flying, and the jump height. Next it disables the boots on the
 * stack and expects ordinary movement. Finally it checks that fall events are zeroed under both
 * disabled states and that the boots infusion recipe and research entry are as expected. The
 * `finally` block restores the block, clears effects and discards the player.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

final class AwakenedBootsAudit {
    static void check(boolean ok, String label) { if (!ok) throw new IllegalStateException("TT awakened boots: " + label); }

    /**
     * `getFlyingSpeed` is not public, so it is invoked by reflection. The call still dispatches to
     * the runtime class's override.
     */
    static float air(Player player) {
        try {
            Method method = Player.class.getDeclaredMethod("getFlyingSpeed");
            method.setAccessible(true); return (Float) method.invoke(player);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are wrapped as unchecked so that the audit aborts like a failed
            // check.
            throw new IllegalStateException(e);
        }
    }

    static void run(MinecraftServer server) {
        ServerLevel level = server.overworld();
        FakePlayer player = new FakePlayer(
            level, new GameProfile(UUID.randomUUID(), "BootsAudit"));
        // A yaw of 0 faces +z, so forward input shows up in the z motion. At x = -30.5 the block
        // below must be found at -30 after truncation, not at -31.
        player.setPos(-30.5, 290, -30.5); player.setYRot(0.0F);
        BlockPos pos = new BlockPos(-30, 289, -30);
        BlockState old = level.getBlockState(pos);
        ItemStack boots = new ItemStack(AwakenedBoots.ITEM.get());
        player.setItemSlot(EquipmentSlot.FEET, boots);
        // The global armour status is switched on and flight off, so the first update takes the
        // ground path.
        AwakenedArmorStatus.set(player, true); player.getAbilities().flying = false;
        // A fall distance of 9 is set so that the reset to 0 is observable.
        player.zza = 1.0F; player.setOnGround(true); player.setDeltaMovement(Vec3.ZERO); player.fallDistance = 9.0F;
        try {
            // One update is expected to give 0.15 z motion, reset the fall, turn the dirt below
            // into grass and apply Haste at amplifier 1 for 2 ticks.
            level.setBlock(pos, Blocks.DIRT.defaultBlockState(), 2); AwakenedBoots.update(player);
            check(Math.abs(player.getDeltaMovement().z - 0.15) < 1.0E-6 && player.fallDistance == 0.0F, "original ground acceleration and fall reset");
            check(level.getBlockState(pos).is(Blocks.GRASS_BLOCK), "original negative coordinate truncation dirt conversion");
            check(player.getEffect(MobEffects.DIG_SPEED).getAmplifier() == 1 &&
                player.getEffect(MobEffects.DIG_SPEED).getDuration() == 2, "haste II duration two");
            // Walking air control must read 0.04, and 0.05 while sprinting.
            check(air(player) == 0.04F, "native air control");
            player.setSprinting(true); check(air(player) == 0.05F, "native sprint air control");
            // While flying, the value must equal the abilities' flying speed doubled, showing that
            // the boots' override is skipped.
            player.setDeltaMovement(Vec3.ZERO); player.getAbilities().flying = true;
            check(air(player) == player.getAbilities().getFlyingSpeed() * 2.0F, "original creative flight bypasses boots air control");
            // The flying update adds 0.075, half the ground value.
            AwakenedBoots.update(player);
            check(Math.abs(player.getDeltaMovement().z - 0.075) < 1.0E-6, "original flying acceleration");
            player.getAbilities().flying = false; player.setSprinting(false);
            // The vanilla jump gives 0.42, and the expected 0.72 is that plus the boots' 0.3.
            player.setDeltaMovement(Vec3.ZERO); player.jumpFromGround();
            check(Math.abs(player.getDeltaMovement().y - 0.72) < 1.0E-5, "real native jump plus .3");
            // `toggle` disables these boots on the stack while the global status stays on. Motion,
            // Haste and air control must all return to plain values.
            AwakenedArmorItem.toggle(boots); player.setDeltaMovement(Vec3.ZERO); player.removeAllEffects(); AwakenedBoots.update(player);
            check(player.getDeltaMovement().lengthSqr() == 0.0 && !player.hasEffect(MobEffects.DIG_SPEED) && air(player) == 0.02F,
                "individual disabled restores ordinary movement");
            // A fall of 20 with multiplier 1 must come back as 0, first with the stack disabled
            // and then with the global status off.
            LivingFallEvent fall = new LivingFallEvent(player, 20, 1);
            NeoForge.EVENT_BUS.post(fall); check(fall.getDistance() == 0.0F, "fall immunity even individually disabled");
            AwakenedArmorStatus.set(player, false); fall = new LivingFallEvent(player, 20, 1);
            NeoForge.EVENT_BUS.post(fall); check(fall.getDistance() == 0.0F, "fall immunity even globally disabled");

            // Index 7 must be the arcane bore and index 8 the growth lamp. No entry may be empty,
            // which shows that every supplier resolved to an item.
            InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.all().stream()
                .filter(r -> r.key().equals("ICHORCLOTH_BOOTS_GEM")).findFirst().orElseThrow();
            List<ItemStack> stacks = recipe.componentStacks();
            check(stacks.size() == 12 && stacks.get(7).is(FocusResearch.item("arcane_bore")) &&
                stacks.get(8).is(FocusResearch.item("lamp_growth")) && stacks.stream().noneMatch(ItemStack::isEmpty),
                "original twelve resolved ingredients");
            // The centre item is the fourth entry of `KamiArmor.ITEMS`.
            ItemStack base = new ItemStack(KamiArmor.ITEMS.get(3).get());
            // Matching with an empty research set must return null, proving the recipe is gated on
            // its research.
            check(InfusionItemRecipes.match(stacks, base, Set.of(recipe.research())) == recipe &&
                InfusionItemRecipes.match(stacks, base, Set.of()) == null, "native infusion and research lock");
            // The research entry must sit at column 15, row 10 and have two pages.
            ResearchItem research = ResearchCategories.getResearch(recipe.research());
            check(research.displayColumn == 15 && research.displayRow == 10 && research.getPages().length == 2,
                "original research position and pages");
            System.out.println("TT AWAKENED BOOTS AUDIT: ALL PASS (native jump/air control,ground/flight acceleration,"
                + "toggles,haste,fall immunity,negative dirt conversion,12part native infusion/research)");
        } finally {
            // The original block is restored and effects cleared even if a check failed.
            level.setBlock(pos, old, 2); player.removeAllEffects(); player.discard();
        }
    }
}
