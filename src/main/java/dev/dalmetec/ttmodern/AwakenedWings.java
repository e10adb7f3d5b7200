/*
 * Supplies the armor model for the awakened chest item on the client: a humanoid armor mesh with
 * two flat wing planes attached to the body part. The model is built once and shared by every
 * render call. Each call resets the wing angles and, for a flying player, swings them using
 * tickCount.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "ttinkerer", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AwakenedWings {
    /**
     * Shared cache filled by model(); null until the first render asks for it.
     */
    static HumanoidModel<LivingEntity> model;

    // Lazily built humanoid armor model with two flat wing planes on the body
    static HumanoidModel<LivingEntity> model() {
        if (model == null) {
            // CubeDeformation 1.0 inflates every cube by one unit, and the mesh is baked against a
            // 64x32 texture.
            MeshDefinition mesh = HumanoidModel.createMesh(new CubeDeformation(1.0F), 0.0F);
            PartDefinition body = mesh.getRoot().getChild("body");
            // A zero width on x makes each wing a flat 7 by 12 plane; as children of body they
            // follow the body's pose.
            body.addOrReplaceChild("wing1", CubeListBuilder.create().texOffs(16, -12)
                    .addBox(0.0F, 0.0F, 0.0F, 0.0F, 7.0F, 12.0F),
                    PartPose.offsetAndRotation(-2.0F, 1.0F, 2.0F, 0.0F, -0.6108652F, 0.0F));
            body.addOrReplaceChild("wing2", CubeListBuilder.create().texOffs(16, -12)
                    .addBox(0.1F, 0.0F, 0.0F, 0.0F, 7.0F, 12.0F),
                    PartPose.offsetAndRotation(2.0F, 1.0F, 2.0F, 0.0F, 0.4468043F, 0.0F));
            model = new HumanoidModel<>(LayerDefinition.create(mesh, 64, 32).bakeRoot());
        }
        return model;
    }

    @SubscribeEvent
    public static void register(RegisterClientExtensionsEvent event) {
        // When disabled, no armor model override is registered for the chest.
        if (!KamiStartupConfig.enabled()) return;
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                                                          EquipmentSlot slot, HumanoidModel<?> original) {
                var result = model();
                var left = result.body.getChild("wing1");
                var right = result.body.getChild("wing2");
                // Reset on every call because the model is shared; otherwise an angle from a
                // flying frame would persist after landing.
                left.yRot = -0.6108652F;
                right.yRot = 0.4468043F;
                // Flap the wings while the player is flying
                if (entity instanceof Player player && player.getAbilities().flying) {
                    // (sin + 1) spans 0..2; times 15 degrees in radians that is 0..0.5236, and
                    // subtracting 0.6109 swings left between about -0.611 and -0.087.
                    left.yRot = (float) (((Math.sin(entity.tickCount) + 1.0) * (Math.PI / 180.0) * 15.0) - 0.6108651757240295);
                    // Mirrors left, so while flying right spans about 0.087..0.611 instead of
                    // resting at 0.4468.
                    right.yRot = -left.yRot;
                }
                return result;
            }
        }, AwakenedChest.ITEM.get());
    }
}
