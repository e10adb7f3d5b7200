/*
 * Defines the awakened helm item, registered as "ichor_helm_gem". AwakenedArmorStatus.tick calls
 * update every player tick to keep night vision on an active wearer. components swaps the recipe's
 * placeholder potion for a night-vision one. research registers the entry and an infusion that
 * turns the ichorcloth helm, KamiArmor.ITEMS index 0, into this item.
 */
package dev.dalmetec.ttmodern;


import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/** Awakened ichorcloth helm: while worn and switched on, it keeps night vision on its wearer. */
public final class AwakenedHelm extends KamiArmor implements AwakenedArmorItem {
    /**
     * A deferred holder: ITEM.get() resolves only after registration has run, which is why
     * research and the recipe suppliers call it lazily.
     */
    static final DeferredItem<AwakenedHelm> ITEM = KamiRegistries.ITEMS.register("ichor_helm_gem", AwakenedHelm::new);

    public AwakenedHelm() { super(ArmorItem.Type.HELMET); }

    /** Loads the class, which queues ITEM. */
    static void init() { }

    /** Server side: night vision (amplifier 0) is kept at 202 ticks, so it never flickers. */
    static void update(Player player) {
        // The client returns at once, so only the server applies the effect. active checks both
        // the per-stack switch and the player's global status, so either one stops the upkeep.
        if (player.level().isClientSide || !AwakenedArmorItem.active(player, EquipmentSlot.HEAD, AwakenedHelm.class)) return;
        // Called every tick, this tops the effect up as soon as it decays. For example, 201 ticks
        // left is renewed to 202.
        AwakenedArmorItem.refresh(player, MobEffects.NIGHT_VISION, 0);
    }

    /** Component 6 of ICHORCLOTH_HELM_GEM is a night-vision potion. */
    public static List<ItemStack> components(List<ItemStack> components) {
        // Returns a copy with index 6 replaced. The input list must have at least seven entries,
        // or set throws.
        return AwakenedArmorItem.potion(components, Potions.NIGHT_VISION);
    }

    static void research() {
        // Research cost is Senses 2, Armor 1, Light 1 and Water 1. Display column 15, row 6 is
        // what the audit expects.
        KamiResearch r = new KamiResearch("ICHORCLOTH_HELM_GEM",
                new AspectList().add(Aspect.SENSES, 2).add(Aspect.ARMOR, 1).add(Aspect.LIGHT, 1).add(Aspect.WATER, 1),
                15, 6, 5, new ItemStack(ITEM.get()));
        r.setParents("ICHORCLOTH_ARMOR");
        // There are exactly two pages, text then infusion; the audit checks that count.
        r.setPages(FocusResearch.text("ICHORCLOTH_HELM_GEM", 0),
                MagnetResearch.page("ICHORCLOTH_HELM_GEM", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        // Index 6 is a placeholder potion that components() turns into a night-vision potion.
        FocusResearch.infusion("ICHORCLOTH_HELM_GEM", ITEM::get, 13, new AspectList().add(Aspect.WATER, 50).add(Aspect.ARMOR, 32).add(Aspect.MIND, 32)
                        .add(Aspect.ORDER, 32).add(Aspect.LIGHT, 64).add(Aspect.ELDRITCH, 16).add(Aspect.SENSES, 16),
                () -> KamiArmor.ITEMS.get(0).get(), List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHORIUM), () -> KamiResources.item(KamiResources.Kind.ICHOR),
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> KamiResources.item(KamiResources.Kind.CLOTH),
                        () -> FocusResearch.item("goggles"), () -> Items.DIAMOND,
                        () -> Items.POTION, () -> Items.GOLDEN_CARROT,
                        () -> Items.SPIDER_EYE, () -> Items.ENDER_EYE,
                        () -> KamiResources.item(KamiResources.Kind.CLOTH), () -> Items.GLOWSTONE_DUST));
    }
}
