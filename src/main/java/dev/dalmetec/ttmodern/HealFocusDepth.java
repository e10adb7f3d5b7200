package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Vector3f;

/**
 * Client-only: draws a wand focus's depth cube with an animated block-atlas sprite
 * "ttinkerer:items/<sprite>" in place of the base mod's static texture. The cube is the unit cube
 * centred on the pose origin, drawn with the caller's light and overlay.
 */
public final class HealFocusDepth {
    private HealFocusDepth() {}

    /** The healing focus's sprite, "focushealdepth". */
    public static void render(PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        render(pose, buffers, light, overlay, "focushealdepth");
    }

    public static void render(PoseStack pose, MultiBufferSource buffers, int light, int overlay, String sprite) {
        TextureAtlasSprite icon = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                .apply(ResourceLocation.fromNamespaceAndPath("ttinkerer", "items/" + sprite));
        VertexConsumer out = buffers.getBuffer(RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS));
        PoseStack.Pose last = pose.last();
        for (Direction side : Direction.values()) {
            // u and v span the face so that (u, v, normal) is right-handed: the corners below run
            // counter-clockwise seen from outside.
            Vector3f normal = side.step();
            Vector3f u = side.getAxis() == Direction.Axis.Y ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0);
            Vector3f v = new Vector3f(normal).cross(u);
            for (int[] corner : new int[][]{{-1, -1}, {1, -1}, {1, 1}, {-1, 1}}) {
                Vector3f at = new Vector3f(normal).add(new Vector3f(u).mul(corner[0])).add(new Vector3f(v).mul(corner[1])).mul(0.5F);
                out.addVertex(last.pose(), at.x(), at.y(), at.z()).setColor(255, 255, 255, 255)
                        .setUv(corner[0] < 0 ? icon.getU0() : icon.getU1(), corner[1] < 0 ? icon.getV1() : icon.getV0())
                        .setOverlay(overlay).setLight(light).setNormal(last, normal.x(), normal.y(), normal.z());
            }
        }
    }
}
