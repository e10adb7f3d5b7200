/*
 * Client-side check that the mirror's block preview emits stone model geometry with every colour
 * at alpha 153.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.Blocks;

final class PlacementMirrorPreviewAudit {
    static void run(Minecraft mc) {
        // The proxy serves as the buffer for every render type. It records the alpha of each
        // four-argument setColor call and counts addVertex calls. It runs default methods through
        // their own bodies and returns itself for chained calls.
        ArrayList<Integer>alpha=new ArrayList<>();AtomicInteger vertices=new AtomicInteger();VertexConsumer sink=(VertexConsumer)Proxy.newProxyInstance(VertexConsumer.class.getClassLoader(),new Class<?>[]{VertexConsumer.class},(p,m,a)->{if(m.getName().equals("setColor")&&a.length==4)alpha.add((Integer)a[3]);if(m.getName().equals("addVertex"))vertices.incrementAndGet();if(m.isDefault())return InvocationHandler.invokeDefault(p,m,a);return m.getReturnType()==VertexConsumer.class?p:null;});PlacementMirrorPreview.block(mc,new PoseStack(),t->sink,Blocks.STONE.defaultBlockState());
        // Passing needs at least one vertex, at least one colour, and no alpha other than 153,
        // which is 0.6 opacity.
        if(vertices.get()==0||alpha.isEmpty()||alpha.stream().anyMatch(v->v!=153))throw new IllegalStateException("Original mirror preview alpha on actual native model: vertices="+vertices+",colors="+alpha);System.out.println("TT PLACEMENT MIRROR PREVIEW AUDIT: ALL PASS (actual native stone baked model vertices,all alpha153/255)");
    }
}
