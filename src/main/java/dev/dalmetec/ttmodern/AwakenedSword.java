/*
 * Registers the awakened ichor sword, which keeps IchorSword's behaviour and adds mode cycling
 * through AwakenedPick.cycle and a mode line in the tooltip. On every landed hit, hurtEnemy reads
 * the mode from the stack with AdvancedToolModes.get and adds that mode's effect before handing
 * the hit to IchorSword. research() registers the research entry and an infusion recipe from the
 * shared awakened-tool component list.
 */
package dev.dalmetec.ttmodern;


import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Awakened ichor sword: blocks like the ichor sword; sneak-use cycles modes. On a landed hit, mode
 * 1 also strikes mobs of the target's exact class within 2 blocks of it, and mode 2 banks one soul
 * heart and gives the target Resistance II for one tick.
 */
public final class AwakenedSword extends IchorSword implements AdvancedTool {
    static final DeferredItem<AwakenedSword> ITEM = KamiRegistries.ITEMS.register("ichor_sword_gem", AwakenedSword::new);

    /** Loads the class, which queues ITEM. */
    static void init() { }

    @Override public String toolType() { return "sword"; }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // When the player is not sneaking, the supplier falls through to IchorSword's use, so its
        // normal right-click behaviour is kept.
        return AwakenedPick.cycle("sword", level, player, hand, () -> super.use(level, player, hand));
    }

    @Override public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flags) {
        super.appendHoverText(stack, context, lines, flags);
        lines.add(AdvancedToolModes.description("sword", stack));
    }

    /**
     * Called for hits that landed. The extra strikes of mode 1 are direct hurts, so they never
     * come back here.
     */
    @Override public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Mode effects run only on the server and only when the attacker is a player; a mob
        // holding the sword gets just the superclass handling.
        if (!attacker.level().isClientSide && attacker instanceof Player player) {
            int mode = AdvancedToolModes.get(stack);
            if (mode == 1) {
                // Each extra mob takes the raw attribute value, so a player with 10 attack damage
                // deals 10 to every one of them.
                float damage = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
                // The box reaches 2 blocks past the target's hitbox on every side. The exact-class
                // filter leaves out subclasses, so hitting a zombie does not also hit nearby
                // husks. The target itself is excluded.
                for (LivingEntity other : player.level().getEntitiesOfClass(target.getClass(), target.getBoundingBox().inflate(2),
                        e -> e != target && e.getClass() == target.getClass()))
                    other.hurt(player.damageSources().playerAttack(player), damage);
            } else if (mode == 2) {
                SoulHearts.add(player);
                // An amplifier of 1 is level II, and the duration of 1 tick makes it lapse almost
                // at once.
                target.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 1, 1));
            }
        }
        // This runs in every mode and on both sides, so IchorSword's own hit handling always
        // applies.
        return super.hurtEnemy(stack, target, attacker);
    }

    static void research() {
        KamiResearch r = new KamiResearch("ICHOR_SWORD_GEM",
                new AspectList().add(Aspect.WEAPON, 2).add(Aspect.HUNGER, 1).add(Aspect.SOUL, 1).add(Aspect.AIR, 1),
                17, 12, 5, new ItemStack(ITEM.get()));
        r.setParents("ICHOR_TOOLS");
        r.setPages(FocusResearch.text("ICHOR_SWORD_GEM", 0),
                MagnetResearch.page("ICHOR_SWORD_GEM", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        FocusResearch.infusion("ICHOR_SWORD_GEM", ITEM::get, 15,
                new AspectList().add(Aspect.AIR, 50).add(Aspect.HUNGER, 64).add(Aspect.WEAPON, 32)
                        .add(Aspect.SOUL, 32).add(Aspect.DEATH, 32).add(Aspect.COLD, 16).add(Aspect.SENSES, 16),
                () -> KamiTools.SWORD.get(), AwakenedPick.gemParts(() -> FocusResearch.item("elemental_sword"),
                        () -> FocusResearch.item("focus_frost"), () -> Items.CACTUS));
    }
}
