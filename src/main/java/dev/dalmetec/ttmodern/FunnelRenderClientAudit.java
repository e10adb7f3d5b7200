/*
 * Renders a funnel block entity four times, once empty and once with each jar variant built by
 * FunnelWorldClientAudit.jar, into a proxy VertexConsumer that records the positions passed to
 * three-argument addVertex calls. After each render it checks four things: the top pose matrix is
 * unchanged, the stack's item and components are unchanged, an empty funnel emits no vertices, and
 * a jar's vertex bounding box fits fixed X and Y bounds. Every failed check throws from check, so
 * the pass line prints only after all four variants succeed.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

final class FunnelRenderClientAudit {
    static void run() {
        // The context argument is null; FunnelRenderer's constructor ignores it.
        FunnelRenderer renderer = new FunnelRenderer(null);
        // The funnel is never added to a level, so the renderer uses the light value passed in
        // rather than looking up world light.
        FunnelEntity funnel = new FunnelEntity(BlockPos.ZERO,
                ThaumicTinkererModern.FUNNEL.get().defaultBlockState());
        for (int variant = 0; variant < 4; variant++) {
            // Variant 0 is an empty slot, 1 a plain jar, 2 a jar holding 32 FIRE with a FIRE
            // filter, and 3 a void jar with the same data.
            ItemStack stack = variant == 0 ? ItemStack.EMPTY : FunnelWorldClientAudit.jar(variant);
            funnel.inventory.setStackInSlot(0, stack);
            // The copy is taken before rendering so the later comparison can detect any change the
            // renderer makes to the stack's components.
            ItemStack before = stack.copy();
            List<Vector3f> vertices = new ArrayList<>();
            VertexConsumer consumer = (VertexConsumer) Proxy.newProxyInstance(VertexConsumer.class.getClassLoader(),
                    new Class<?>[]{VertexConsumer.class},
                    (proxy, method, args) -> {
                        // Default interface methods run their real bodies on the proxy, so any
                        // that delegate to the abstract methods still pass through this handler
                        // and get recorded.
                        if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
                        if (method.getName().equals("addVertex") && args.length == 3) {
                            vertices.add(new Vector3f(((Number) args[0]).floatValue(),
                                    ((Number) args[1]).floatValue(), ((Number) args[2]).floatValue()));
                        }
                        // Returning the proxy from chaining methods keeps builder-style call
                        // chains on the recorder.
                        return method.getReturnType() == VertexConsumer.class ? proxy : null;
                    });
            PoseStack pose = new PoseStack();
            Matrix4f original = new Matrix4f(pose.last().pose());
            // Every render type maps to the same recorder, so vertices from the jar contents and
            // the block model are gathered together.
            renderer.render(funnel, 0f, pose, type -> consumer, 0x00f000f0, OverlayTexture.NO_OVERLAY);
            check(pose.last().pose().equals(original), "pose restored");
            check(ItemStack.isSameItemSameComponents(before, stack), "item components read-only");
            if (variant == 0) {
                check(vertices.isEmpty(), "empty funnel draws no jar");
            } else {
                float minX = Float.POSITIVE_INFINITY, maxX = Float.NEGATIVE_INFINITY;
                float minY = minX, maxY = maxX;
                for (Vector3f vertex : vertices) {
                    minX = Math.min(minX, vertex.x);
                    maxX = Math.max(maxX, vertex.x);
                    minY = Math.min(minY, vertex.y);
                    maxY = Math.max(maxY, vertex.y);
                }
                // The expected bottom of 0.115 equals the upward translate FunnelRenderer applies;
                // both ends allow 1e-4 of float error.
                check(Math.abs(minY - 0.115f) < 1.0e-4f && Math.abs(maxY - 0.990f) < 1.0e-4f,
                        "original full jar bottom/cap height variant " + variant + " " + minY + ".." + maxY);
                // The X bounds allow about 0.008 of slack on each side, which absorbs the label's
                // extra width.
                check(minX >= .180f && minX <= .1880f && maxX >= .8120f && maxX <= .8200f,
                        "original full jar width including label variant " + variant);
            }
        }
        System.out.println("TT FUNNEL RENDER CLIENT AUDIT: ALL PASS "
                + "(native vertices,original full-size bounds/height,empty/filled/void,item components and pose unchanged)");
    }

    /**
     * Throws rather than returning, so the first failing check aborts the whole run with its
     * label.
     */
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("Funnel renderer: " + label);
    }
}
