// Stand-in for Minecraft's GameRenderer (not the real class): only what this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

/**
 * Produces a frame: the level (stage events), then the HUD (RenderGuiEvent.Pre and Post) when a
 * level is loaded, then the open screen. Nothing reaches a display.
 */
public class GameRenderer {
    private static final ShaderInstance PARTICLE_SHADER = new ShaderInstance("particle");

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture;
    private float darkenWorldAmount;
    private float darkenWorldAmountO;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.lightTexture = new LightTexture(this, minecraft);
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public LightTexture lightTexture() {
        return lightTexture;
    }

    public static ShaderInstance getParticleShader() {
        return PARTICLE_SHADER;
    }

    /** 1 while the entity has night vision, 0 otherwise. */
    public static float getNightVisionScale(LivingEntity entity, float partialTick) {
        return entity.hasEffect(MobEffects.NIGHT_VISION) ? 1.0F : 0.0F;
    }

    /** How far the world is darkened (as by a boss), between the last two ticks' values. */
    public float getDarkenWorldAmount(float partialTick) {
        return darkenWorldAmountO + (darkenWorldAmount - darkenWorldAmountO) * partialTick;
    }

    /** Sets the client's hitResult to the block the camera entity looks at within its reach (a miss if none). */
    public void pick(float partialTicks) {
        Entity camera = minecraft.getCameraEntity();
        if (camera == null || minecraft.level == null) return;
        double reach = camera instanceof Player player ? player.blockInteractionRange() : 4.5;
        Vec3 eye = camera.getEyePosition(partialTicks);
        Vec3 to = eye.add(camera.getViewVector(partialTicks).scale(reach));
        minecraft.hitResult = minecraft.level.clip(new ClipContext(eye, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, camera));
    }

    public void tick() {
        darkenWorldAmountO = darkenWorldAmount;
        lightTexture.tick();
    }

    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        float partial = deltaTracker.getGameTimeDeltaPartialTick(true);
        boolean inLevel = minecraft.level != null && minecraft.player != null;
        if (renderLevel && inLevel) {
            lightTexture.updateLightTexture(partial);
            mainCamera.setup(minecraft.level, minecraft.getCameraEntity(), false, false, partial);
            minecraft.levelRenderer.renderLevel(deltaTracker, true, mainCamera, this, lightTexture, new Matrix4f(), new Matrix4f());
        }
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        if (inLevel && !NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, deltaTracker)).isCanceled()) {
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, deltaTracker));
        }
        // There is no pointer, so screens are drawn with the mouse at the corner.
        if (minecraft.screen != null) minecraft.screen.renderWithTooltip(graphics, 0, 0, partial);
        graphics.flush();
    }
}
