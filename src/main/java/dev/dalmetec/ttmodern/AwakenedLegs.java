package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.TC4Modern;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Awakened ichorcloth leggings: fire heals the wearer instead of hurting, and while switched on
 * they keep fire resistance up and light the wearer's surroundings with awakened nitor lights.
 */
public final class AwakenedLegs extends KamiArmor implements AwakenedArmorItem {
    static final DeferredItem<AwakenedLegs> ITEM = KamiRegistries.ITEMS.register("ichor_legs_gem", AwakenedLegs::new);

    public AwakenedLegs() { super(ArmorItem.Type.LEGGINGS); }

    /** Loads the class, which queues ITEM. */
    static void init() { }

    /**
     * Light spots: the block at the wearer's head and the one three blocks ahead of it in the
     * horizontal facing.
     */
    static Iterable<BlockPos> lights(Player player) {
        BlockPos head = player.blockPosition().above();
        return List.of(head, head.relative(player.getDirection(), 3));
    }

    /**
     * Server side, while active: fire resistance (amplifier 10) is kept at 202 ticks and awakened
     * nitor lights are placed at lights(player).
     */
    static void update(Player player) {
        if (player.level().isClientSide || !AwakenedArmorItem.active(player, EquipmentSlot.LEGS, AwakenedLegs.class)) return;
        AwakenedArmorItem.refresh(player, MobEffects.FIRE_RESISTANCE, 10);
        for (BlockPos pos : lights(player)) BrightNitorItem.place(player.level(), pos, true);
    }

    /**
     * Fire damage to a player wearing the leggings heals the full incoming amount and returns
     * true, so the hurt is cancelled. The per-stack switch does not matter; the global status does.
     */
    public static boolean healFire(LivingEntity entity, DamageSource source, float amount) {
        if (!(entity instanceof Player player) || !source.is(DamageTypeTags.IS_FIRE)
                || !(player.getItemBySlot(EquipmentSlot.LEGS).getItem() instanceof AwakenedLegs)
                || !AwakenedArmorStatus.enabled(player)) return false;
        player.heal(amount);
        return true;
    }

    /** Component 6 of ICHORCLOTH_LEGS_GEM is a fire-resistance potion. */
    public static List<ItemStack> components(List<ItemStack> components) {
        return AwakenedArmorItem.potion(components, Potions.FIRE_RESISTANCE);
    }

    static void research() {
        KamiResearch r = new KamiResearch("ICHORCLOTH_LEGS_GEM",
                new AspectList().add(Aspect.FIRE, 2).add(Aspect.ARMOR, 1).add(Aspect.LIGHT, 1).add(Aspect.HEAL, 1),
                17, 9, 5, new ItemStack(ITEM.get()));
        r.setParents("ICHORCLOTH_ARMOR");
        r.setPages(FocusResearch.text("ICHORCLOTH_LEGS_GEM", 0),
                MagnetResearch.page("ICHORCLOTH_LEGS_GEM", ResearchPage.PageType.INFUSION_CRAFTING),
                FocusResearch.text("ICHORCLOTH_LEGS_GEM", 1)).registerResearchItem();
        // Index 6 is a placeholder potion that components() turns into a fire-resistance potion.
        FocusResearch.infusion("ICHORCLOTH_LEGS_GEM", ITEM::get, 13, new AspectList().add(Aspect.FIRE, 50).add(Aspect.ARMOR, 32).add(Aspect.HEAL, 32)
                        .add(Aspect.ORDER, 32).add(Aspect.LIGHT, 64).add(Aspect.ELDRITCH, 16).add(Aspect.SENSES, 16),
                () -> KamiArmor.ITEMS.get(2).get(), List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHORIUM), () -> KamiResources.item(KamiResources.Kind.ICHOR),
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> KamiResources.item(KamiResources.Kind.CLOTH),
                        () -> Items.BLAZE_ROD, () -> Items.GOLDEN_CHESTPLATE,
                        () -> Items.POTION, () -> Items.MAGMA_CREAM,
                        TC4Modern.NITOR::get, () -> Items.LAVA_BUCKET,
                        () -> KamiResources.item(KamiResources.Kind.CLOTH), () -> Items.FIRE_CHARGE));
    }
}
