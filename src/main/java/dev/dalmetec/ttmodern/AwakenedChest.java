package dev.dalmetec.ttmodern;


import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Awakened ichorcloth chestplate: grants survival flight when the flight config allows it, and
 * shifts other owners' projectiles near the wearer one step further along their flight.
 */
public final class AwakenedChest extends KamiArmor implements AwakenedArmorItem {
    static final DeferredItem<AwakenedChest> ITEM = KamiRegistries.ITEMS.register("ichor_chest_gem", AwakenedChest::new);

    public AwakenedChest() { super(ArmorItem.Type.CHESTPLATE); }

    /** Loads the class, which queues ITEM. */
    static void init() { }

    static void update(Player player) {
        update(player, TinkererConfig.flightEnabled());
    }

    /**
     * Server side. While the chest is active and flight is configured, mayfly is granted if the
     * player lacks it, and the grant is remembered in persistent data ("awakenedFlight"). Once
     * that no longer holds, only a remembered grant is taken back (mayfly, flying and
     * invulnerable), and not from a creative player. The projectile shield works whatever the
     * flight config says.
     */
    static void update(Player player, boolean flight) {
        if (player.level().isClientSide) return;
        boolean active = AwakenedArmorItem.active(player, EquipmentSlot.CHEST, AwakenedChest.class);
        if (active) shield(player);
        Abilities abilities = player.getAbilities();
        CompoundTag data = AwakenedArmorStatus.data(player);
        if (active && flight) {
            if (!abilities.mayfly) {
                abilities.mayfly = true;
                data.putBoolean("awakenedFlight", true);
                player.onUpdateAbilities();
            }
        } else if (data.getBoolean("awakenedFlight")) {
            data.remove("awakenedFlight");
            if (!abilities.instabuild) {
                abilities.mayfly = false;
                abilities.flying = false;
                abilities.invulnerable = false;
                player.onUpdateAbilities();
            }
        }
    }

    /** Projectiles within 4 blocks that the wearer does not own move on by their own motion. */
    static void shield(Player player) {
        for (Projectile projectile : player.level().getEntitiesOfClass(Projectile.class,
                player.getBoundingBox().inflate(4), p -> p.getOwner() != player))
            projectile.setPos(projectile.position().add(projectile.getDeltaMovement()));
    }

    static void research() {
        KamiResearch r = new KamiResearch("ICHORCLOTH_CHEST_GEM",
                new AspectList().add(Aspect.FLIGHT, 2).add(Aspect.ARMOR, 1).add(Aspect.LIGHT, 1).add(Aspect.AIR, 1),
                17, 7, 5, new ItemStack(ITEM.get()));
        r.setParents("ICHORCLOTH_ARMOR");
        r.setPages(FocusResearch.text("ICHORCLOTH_CHEST_GEM", 0),
                MagnetResearch.page("ICHORCLOTH_CHEST_GEM", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        FocusResearch.infusion("ICHORCLOTH_CHEST_GEM", ITEM::get, 13, new AspectList().add(Aspect.AIR, 50).add(Aspect.ARMOR, 32).add(Aspect.FLIGHT, 32)
                        .add(Aspect.ORDER, 32).add(Aspect.LIGHT, 64).add(Aspect.ELDRITCH, 16).add(Aspect.SENSES, 16),
                () -> KamiArmor.ITEMS.get(1).get(), List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHORIUM), () -> KamiResources.item(KamiResources.Kind.ICHOR),
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> KamiResources.item(KamiResources.Kind.CLOTH),
                        () -> Items.FEATHER, () -> Items.DIAMOND,
                        () -> ThaumicTinkererModern.FOCUS_FLIGHT.get(), () -> FocusResearch.item("hover_harness"),
                        () -> ThaumicTinkererModern.FOCUS_DEFLECT.get(), () -> Items.GHAST_TEAR,
                        () -> KamiResources.item(KamiResources.Kind.CLOTH), () -> Items.ARROW));
    }
}
