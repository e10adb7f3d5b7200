package dev.dalmetec.ttmodern;


import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Awakened ichorcloth boots. Worn at all, they cancel fall damage. Active, they push the wearer
 * forward, raise step height, jumps and air control, give a short Haste II and turn the dirt
 * underfoot into grass.
 */
@EventBusSubscriber(modid = "ttinkerer")
public final class AwakenedBoots extends KamiArmor implements AwakenedArmorItem {
    static final DeferredItem<AwakenedBoots> ITEM = KamiRegistries.ITEMS.register("ichor_boots_gem", AwakenedBoots::new);

    public AwakenedBoots() { super(ArmorItem.Type.BOOTS); }

    /** Loads the class, which queues ITEM. */
    static void init() { }

    /** Worn, switched on, and the player's awakened status is on. */
    public static boolean active(Player player) {
        return AwakenedArmorItem.active(player, EquipmentSlot.FEET, AwakenedBoots.class);
    }

    /** Air control while active: 0.05 sprinting, otherwise 0.04. */
    public static float airSpeed(Player player) {
        return player.isSprinting() ? 0.05F : 0.04F;
    }

    /**
     * Runs on both sides. Active: step height base 1.0 (0.5 sneaking; the earlier base is kept in
     * persistent data "bootsStep"), forward input pushes along the facing by 0.15 on the ground or
     * 0.075 in ability flight, the fall distance resets, and on the server dirt under the wearer
     * (truncated coordinates) becomes grass and Haste II is given for 2 ticks. Inactive: the
     * earlier step height comes back.
     */
    static void update(Player player) {
        AttributeInstance step = player.getAttribute(Attributes.STEP_HEIGHT);
        CompoundTag data = AwakenedArmorStatus.data(player);
        if (!active(player)) {
            if (data.contains("bootsStep")) {
                step.setBaseValue(data.getDouble("bootsStep"));
                data.remove("bootsStep");
            }
            return;
        }
        if (!data.contains("bootsStep")) data.putDouble("bootsStep", step.getBaseValue());
        step.setBaseValue(player.isShiftKeyDown() ? 0.5 : 1.0);
        float push = player.getAbilities().flying ? 0.075F : player.onGround() ? 0.15F : 0.0F;
        if (player.zza > 0 && push > 0) {
            double yaw = Math.toRadians(player.getYRot());
            player.setDeltaMovement(player.getDeltaMovement().add(
                    -Math.sin(yaw) * push * player.zza, 0.0, Math.cos(yaw) * push * player.zza));
        }
        player.fallDistance = 0.0F;
        if (player.level().isClientSide) return;
        BlockPos below = new BlockPos((int) player.getX(), (int) player.getY() - 1, (int) player.getZ());
        if (player.level().getBlockState(below).is(Blocks.DIRT))
            player.level().setBlockAndUpdate(below, Blocks.GRASS_BLOCK.defaultBlockState());
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 2, 1));
    }

    /** Jumps of an active wearer rise 0.3 faster. */
    @SubscribeEvent
    static void jump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof Player player && active(player))
            player.setDeltaMovement(player.getDeltaMovement().add(0.0, 0.3, 0.0));
    }

    /** Any wearer takes no fall damage, switched on or not. */
    @SubscribeEvent
    static void fall(LivingFallEvent event) {
        if (event.getEntity().getItemBySlot(EquipmentSlot.FEET).getItem() instanceof AwakenedBoots) event.setDistance(0.0F);
    }

    static void research() {
        KamiResearch r = new KamiResearch("ICHORCLOTH_BOOTS_GEM",
                new AspectList().add(Aspect.MOTION, 2).add(Aspect.ARMOR, 1).add(Aspect.LIGHT, 1).add(Aspect.EARTH, 1),
                15, 10, 5, new ItemStack(ITEM.get()));
        r.setParents("ICHORCLOTH_ARMOR");
        r.setPages(FocusResearch.text("ICHORCLOTH_BOOTS_GEM", 0),
                MagnetResearch.page("ICHORCLOTH_BOOTS_GEM", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        FocusResearch.infusion("ICHORCLOTH_BOOTS_GEM", ITEM::get, 13, new AspectList().add(Aspect.EARTH, 50).add(Aspect.ARMOR, 32).add(Aspect.MOTION, 32)
                        .add(Aspect.ORDER, 32).add(Aspect.LIGHT, 64).add(Aspect.ELDRITCH, 16).add(Aspect.SENSES, 16),
                () -> KamiArmor.ITEMS.get(3).get(), List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHORIUM), () -> KamiResources.item(KamiResources.Kind.ICHOR),
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> KamiResources.item(KamiResources.Kind.CLOTH),
                        () -> Items.FEATHER, () -> Items.DIAMOND,
                        () -> Items.SUGAR, () -> FocusResearch.item("arcane_bore"),
                        () -> FocusResearch.item("lamp_growth"), () -> Items.RABBIT_FOOT,
                        () -> KamiResources.item(KamiResources.Kind.CLOTH), () -> Items.SLIME_BALL));
    }
}
