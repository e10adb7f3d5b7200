/*
 * Checks the addon's enchantments, trinkets and gear on the shared overworld. Most tests hand the
 * level to one or two of the mod's audit classes. The direct tests build the scene themselves: a
 * player from Jobs.player, a zombie spawned beside it and an item set in the main hand. They then
 * act through player.attack, a worn tick or item use, and assert on health, effects, drops or
 * durability.
 */
package dev.dalmetec.ttmodern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import thaumcraft.api.IScribeTools;
import thaumcraft.api.aspects.Aspect;
import dev.dalmetec.tc4modern.InfusionItemRecipes;

/** The enchantments, trinkets and gear. */
class EnchantmentsAndGearTest {
    @Test
    void ascentBoostAndSlowFall() {
        MovementEnchantmentAudit.run(Jobs.level());
    }

    @Test
    void pounceAndShockwave() {
        FallCombatAudit.run(Jobs.level());
    }

    @Test
    void autoSmeltAndDisintegrate() {
        ToolEnchantmentAudit.run(Jobs.level());
    }

    @Test
    void tunnelAndShatter() {
        HarvestSpeedAudit.run(Jobs.level());
    }

    @Test
    void quickDraw() {
        QuickDrawAudit.run(Jobs.level());
    }

    @Test
    void vampirism() {
        VampirismAudit.run(Jobs.level());
    }

    @Test
    void vampirismHealsOnlyForAHitThatDealsDamage() {
        ServerLevel level = Jobs.level();
        BlockPos at = new BlockPos(170, 200, 160);
        ServerPlayer player = Jobs.player(at);
        Zombie zombie = new Zombie(EntityType.ZOMBIE, level);
        // The zombie stands one block south of the player, within melee reach.
        zombie.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 1.5);
        level.addFreshEntity(zombie);
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.enchant(level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(VampirismEnchantment.KEY), 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        // Starting at 10 health leaves room for the heal to show.
        player.setHealth(10F);
        // The second hit lands inside the zombie's hurt cooldown and deals nothing.
        player.attack(zombie);
        player.attack(zombie);
        // 10 + 1 = 11: the first hit heals one point and the second adds nothing.
        assertEquals(11F, player.getHealth());
    }

    @Test
    void focusedDispersedValianceAndFinalStrikes() {
        StrikeEnchantmentAudit.run(Jobs.level());
        CriticalEnchantmentAudit.run(Jobs.level());
    }

    @Test
    void cleansingTalismanCuresPoisonOnlyWhenOn() {
        ServerPlayer player = Jobs.player(new BlockPos(100, 200, 100));
        ItemStack talisman = new ItemStack(ThaumicTinkererModern.CLEANSING_TALISMAN.get());
        CleansingTalismanItem item = (CleansingTalismanItem) talisman.getItem();
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 200));
        // A fresh talisman is off, so a worn tick leaves the poison in place.
        item.onWornTick(talisman, player);
        assertTrue(player.hasEffect(MobEffects.POISON));
        // Once toggled on, the next worn tick cures the poison and costs one point of durability,
        // checked below.
        CleansingTalismanItem.toggle(talisman);
        item.onWornTick(talisman, player);
        assertFalse(player.hasEffect(MobEffects.POISON));
        assertEquals(1, talisman.getDamageValue());
    }

    @Test
    void xpTalismanStoresAndBottlesExperience() {
        XPTalismanAudit.run(Jobs.level());
    }

    @Test
    void revealingHelm() {
        RevealingHelmAudit.run(Jobs.level());
    }

    @Test
    void bloodSword() {
        BloodSwordAudit.run(Jobs.level());
    }

    @Test
    void bloodSwordKillDropsAnEssenceAndAnIronSwordKillNone() {
        ServerLevel level = Jobs.level();
        BlockPos at = new BlockPos(160, 200, 160);
        ServerPlayer player = Jobs.player(at);
        for (ItemStack weapon : List.of(new ItemStack(ThaumicTinkererModern.BLOOD_SWORD.get()), new ItemStack(Items.IRON_SWORD))) {
            Zombie zombie = new Zombie(EntityType.ZOMBIE, level);
            zombie.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 1.5);
            level.addFreshEntity(zombie);
            // At 1 health, one hit kills each zombie.
            zombie.setHealth(1F);
            player.setItemInHand(InteractionHand.MAIN_HAND, weapon);
            player.attack(zombie);
        }
        // Drops are gathered within two blocks of the spot after both kills; exactly one item may
        // be there across both.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(2));
        assertEquals(1, drops.size());
        // The one drop must be a form 0 essence whose aspect is flesh or undead.
        assertTrue(drops.get(0).getItem().getItem() instanceof MobAspectItem essence && essence.form == 0
                && List.of(Aspect.FLESH, Aspect.UNDEAD).contains(essence.aspect));
    }

    @Test
    void tomeOfKnowledgeSharing() {
        ShareTomeAudit.run(Jobs.level());
    }

    @Test
    void infusedInkwellIsAnInfusedScribingTool() {
        Jobs.server();
        ItemStack inkwell = new ItemStack(ThaumicTinkererModern.INFUSED_INKWELL.get());
        // The inkwell counts as a scribing tool and has 800 points of durability.
        assertTrue(inkwell.getItem() instanceof IScribeTools && inkwell.getMaxDamage() == 800);
        // The infusion recipe list must hold a recipe keyed INFUSED_INKWELL whose output is this
        // very item.
        assertTrue(InfusionItemRecipes.all().stream().anyMatch(r -> r.key().equals("INFUSED_INKWELL")
                && r.output().get() == inkwell.getItem()));
    }
}
