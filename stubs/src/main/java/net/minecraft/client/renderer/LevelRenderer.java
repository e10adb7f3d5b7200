// Stand-in for Minecraft's LevelRenderer (not the real class): only what this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

/**
 * Draws the level. Nothing is drawn, but a frame posts RenderLevelStageEvent for each stage in
 * order and, when the player looks at a block, RenderHighlightEvent.Block.
 */
public class LevelRenderer {
    private final Minecraft minecraft;
    private ClientLevel level;
    private int ticks;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    public void tick() {
        ticks++;
    }

    /** Packed light at the position: sky light in bits 20+, block light (at least the block's own emission) in bits 4+. */
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        return getLightColor(level, level.getBlockState(pos), pos);
    }

    public static int getLightColor(BlockAndTintGetter level, BlockState state, BlockPos pos) {
        int sky = level.getBrightness(LightLayer.SKY, pos);
        int block = Math.max(level.getBrightness(LightLayer.BLOCK, pos), state.getLightEmission());
        return LightTexture.pack(block, sky);
    }

    public void renderLevel(DeltaTracker deltaTracker, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer,
            LightTexture lightTexture, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        if (level == null) return;
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ALL) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES && renderBlockOutline
                    && minecraft.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block(this, camera, hit, deltaTracker, pose, buffers));
            }
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, this, pose, frustumMatrix, projectionMatrix, ticks,
                    deltaTracker, camera));
        }
        buffers.endBatch();
    }
}
