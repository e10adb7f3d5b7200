/*
 * Client check that the shadowbeam ornament model is loaded and that ShadowbeamOrnament.draw emits
 * geometry without disturbing the pose stack. It renders into a vertex-counting proxy instead of a
 * real buffer. It throws IllegalStateException on the first failed check and prints a pass line
 * otherwise.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Matrix4f;

final class ShadowbeamOrnamentAudit {
    static void run(Minecraft mc) {
        if (mc.getModelManager().getModel(ShadowbeamOrnament.MODEL) ==
                mc.getModelManager().getMissingModel())
            throw new IllegalStateException("missing shadowbeam ornament model");
        AtomicInteger vertices = new AtomicInteger();
        Class<VertexConsumer> type = VertexConsumer.class;
        VertexConsumer sink = (VertexConsumer) Proxy.newProxyInstance(
                type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
                    // Only non-default addVertex calls are counted. Default methods run their own
                    // bodies on the proxy, so a default overload that forwards to an abstract
                    // addVertex is counted once, at the abstract call.
                    if (method.getName().equals("addVertex") && !method.isDefault()) vertices.incrementAndGet();
                    if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
                    // Returning the proxy lets chained builder calls keep going.
                    if (method.getReturnType() == type) return proxy;
                    return null;
                });

        PoseStack pose = new PoseStack();
        Matrix4f original = new Matrix4f(pose.last().pose());
        // The buffer source hands back the same counting sink for every render type.
        ShadowbeamOrnament.draw(pose, buffers -> sink, LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY);
        // Together the two crossed copies must give at least 48 vertices. The top matrix must also
        // equal the copy taken before drawing, which shows that draw's push and pop calls balance.
        if (vertices.get() < 48 || !original.equals(pose.last().pose()))
            throw new IllegalStateException("shadowbeam crossed extrusion vertices/pose restore: " + vertices);
        System.out.println("TT SHADOWBEAM ORNAMENT CLIENT AUDIT: ALL PASS (native additional baked model,"
                + "crossed extruded sprites,vertices,pose restoration)");
    }
}
