/*
 * Checks the warp gate's visuals on the client without a screen. It drives WarpGateRenderer.draw
 * into a proxy VertexConsumer that counts vertices and colour calls, then inspects the baked block
 * and item models, and finally draws once into the real buffer source. Each failed expectation
 * throws IllegalStateException, so the success line prints only when every check before it has
 * passed.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

final class WarpGateVisualAudit {
    static void run(Minecraft mc) {
        final Class<VertexConsumer> type = VertexConsumer.class;
        // Counters shared with the proxy handler: [0] counts vertex positions, [1] counts colours
        // with alpha 1.0 and [2] counts colours with alpha 0.20.
        final int[] values = new int[] { 0, 0, 0 };
        VertexConsumer counting = (VertexConsumer) Proxy.newProxyInstance(
                type.getClassLoader(), new Class[]{ type },
                (proxy, method, args) -> {
                    // Only the three-argument position overload is counted, and a non-finite
                    // coordinate aborts the audit at once.
                    if (method.getName().equals("addVertex") && args.length == 3) {
                        values[0]++;
                        for (Object value : args)
                            if (!Float.isFinite(((Number) value).floatValue()))
                                throw new IllegalStateException("nonfinite warp cube");
                    }
                    // Only the overload whose first argument is a Float is checked, so an integer
                    // colour call passes through uncounted; any alpha other than the two expected
                    // values throws.
                    if (method.getName().equals("setColor") && args[0] instanceof Float) {
                        float alpha = ((Number) args[3]).floatValue();
                        if (alpha == 1.0F) values[1]++;
                        else if (alpha == 0.20F) values[2]++;
                        else throw new IllegalStateException("warp trail alpha " + alpha);
                    }
                    // Default methods run their real body against the proxy. Abstract ones do
                    // nothing and return the proxy when their return type is VertexConsumer, so
                    // chained builder calls keep reaching this handler.
                    if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
                    Class<?> result = method.getReturnType();
                    return result == type ? proxy : null;
                });
        PoseStack pose = new PoseStack();
        Matrix4f before = new Matrix4f(pose.last().pose());
        // Every render type the renderer asks for must use quad topology, and all of them write
        // into the same counting proxy.
        WarpGateRenderer.draw(pose, renderType -> {
            if (renderType.mode() != VertexFormat.Mode.QUADS)
                throw new IllegalStateException("warp cube render topology");
            return counting;
        }, 137);
        // 1728 positions is 72 cubes times 6 faces times 4 corners, and the 288 opaque plus 1440
        // translucent colours add up to the same 1728. The matrix must equal the copy taken before
        // drawing, so draw has to leave the pose stack as it found it.
        if (values[0] != 288 * 6 || values[1] != 48 * 6 || values[2] != 240 * 6
                || !before.equals(pose.last().pose()))
            throw new IllegalStateException("warp cube count/alpha/pose "
                    + Arrays.toString(values));

        BlockState state = WarpGateBlock.BLOCK.get().defaultBlockState();
        BakedModel model = mc.getBlockRenderer().getBlockModel(state);
        // A null side returns only the unculled quads, and here there must be exactly one,
        // unshaded and using the warpgate2 sprite.
        List<BakedQuad> overlay = model.getQuads(state, null, RandomSource.create(0L));
        if (overlay.size() != 1
                || !overlay.getFirst().getSprite().contents().name().getPath().equals("blocks/warpgate2")
                || overlay.getFirst().isShade())
            throw new IllegalStateException("warp fullbright top overlay");

        BakedModel item = mc.getItemRenderer().getModel(
                new ItemStack(WarpGateBlock.ITEM.get()), null, null, 0);
        // The item model's quads are summed over the unculled list and all six faces, and the
        // total must be exactly one.
        int quads = item.getQuads(null, null, RandomSource.create(0L)).size();
        for (Direction side : Direction.values())
            quads += item.getQuads(null, side, RandomSource.create(0L)).size();
        if (quads != 1)
            throw new IllegalStateException("original warp inventory top plane: " + quads);
        WarpGateRenderer.draw(new PoseStack(), mc.renderBuffers().bufferSource(), 137);
        // Flushes the batches that the native draw queued, so they are actually submitted.
        mc.renderBuffers().bufferSource().endBatch();
        System.out.println("TT WARP GATE VISUAL CLIENT AUDIT: ALL PASS (72 cubes,quad topology,"
                + "original alpha trails,pose restoration,top overlay,inventory plane,native draw)");
    }
}
