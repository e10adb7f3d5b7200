/*
 * Checks how block items are rendered on the client and throws IllegalStateException at the first
 * mismatch. run first reads the baked display transforms of five named block items, then calls
 * allBlockItems. That method takes each BlockItem from itemEntries() and renders it in four hand
 * contexts through the real item renderer. The output goes into a proxy VertexConsumer that only
 * records vertex positions. Each render must leave the pose and stack unchanged and produce
 * non-empty, finite geometry whose bounding-box diagonal is below 2. The summary lines are printed
 * only when every check passes.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Physical held-render proof for native BlockItem baked transforms. */
final class BlockItemTransformsClientAudit {
    /**
     * Needs a client whose item models are already baked. Models are fetched with a null level and
     * entity and seed 0, so only a bare stack's model is examined.
     */
    static void run(Minecraft mc) {
        List<Item> items =
                List.of(
                        ThaumicTinkererModern.FUNNEL.get().asItem(),
                        ThaumicTinkererModern.REPAIRER.get().asItem(),
                        ThaumicTinkererModern.DISLOCATOR.get().asItem(),
                        ThaumicTinkererModern.MAGNET.get().asItem(),
                        ThaumicTinkererModern.MOB_MAGNET.get().asItem());
        for (Item item : items) {
            BakedModel model = mc.getItemRenderer().getModel(new ItemStack(item), null, null, 0);
            // Vector3f.equals compares each component exactly, so the GUI transform must be a
            // uniform 0.625 scale with rotation (30, 225, 0) and no rounding drift.
            ItemTransform gui = model.getTransforms().getTransform(ItemDisplayContext.GUI);
            check(
                    gui.scale.equals(new Vector3f(0.625F))
                            && gui.rotation.equals(new Vector3f(30, 225, 0)),
                    "isometric GUI " + item);
            // Both first-person hands must use a uniform scale of 0.4; run checks third person
            // only for the right hand, at 0.375.
            for (ItemDisplayContext context :
                    List.of(
                            ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                            ItemDisplayContext.FIRST_PERSON_LEFT_HAND)) {
                check(
                        model.getTransforms().getTransform(context).scale
                                .equals(new Vector3f(0.4F)),
                        "first person block scale " + item + " " + context);
            }
            check(
                    model.getTransforms()
                            .getTransform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND)
                            .scale
                            .equals(new Vector3f(0.375F)),
                    "third person block scale " + item);
        }
        // Runs only after all five named items pass, because any earlier failure throws before
        // reaching it.
        allBlockItems(mc);
        System.out.println(
                "TT BLOCK ITEM TRANSFORMS CLIENT AUDIT: ALL PASS (five repaired block items,"
                        + "GUI/both first-person hands/third-person native baked transforms)");
    }

    private static void allBlockItems(Minecraft mc) {
        int blocks = 0;
        int renders = 0;
        // Iterates a list snapshot of the entries and skips non-block items, which are not
        // counted.
        for (var entry : ThaumicTinkererModern.itemEntries().toList()) {
            if (!(entry.get() instanceof BlockItem)) continue;
            blocks++;
            ItemStack stack = new ItemStack((ItemLike) entry.get());
            // The copy is taken before rendering, so the later comparison catches any change
            // render makes to the stack's item or components.
            ItemStack saved = stack.copy();
            BakedModel model = mc.getItemRenderer().getModel(stack, null, null, 0);
            for (ItemDisplayContext context :
                    List.of(
                            ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                            ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                            ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                            ItemDisplayContext.THIRD_PERSON_LEFT_HAND)) {
                // Flat handheld item models deliberately ignore the 3D block-scale contract but must
                // still traverse every real hand context through Minecraft's actual renderer.
                if (model.isGui3d()) {
                    // firstPerson() is true only for the two first-person contexts, giving 0.4
                    // there and 0.375 for both third-person hands, the same values run uses.
                    float expected = context.firstPerson() ? 0.4F : 0.375F;
                    check(
                            model.getTransforms().getTransform(context).scale
                                    .equals(new Vector3f(expected)),
                            "all 3D block items native hand scale "
                                    + entry.getId()
                                    + " "
                                    + context);
                }
                // A new list for each context, so the bounds below describe only this one render.
                ArrayList<Vector3f> vertices = new ArrayList<>();
                Class<VertexConsumer> type = VertexConsumer.class;
                VertexConsumer sink =
                        (VertexConsumer)
                                Proxy.newProxyInstance(
                                        type.getClassLoader(),
                                        new Class<?>[] {type},
                                        (proxy, method, args) -> {
                                            // Default interface methods run their own bodies
                                            // through invokeDefault instead of being skipped by
                                            // this handler.
                                            if (method.isDefault())
                                                return InvocationHandler.invokeDefault(
                                                        proxy, method, args);
                                            // Only the three-argument addVertex carries a
                                            // position. Reading the values through Number accepts
                                            // whatever boxed numeric type arrives.
                                            if (method.getName().equals("addVertex")
                                                    && args.length == 3) {
                                                vertices.add(
                                                        new Vector3f(
                                                                ((Number) args[0]).floatValue(),
                                                                ((Number) args[1]).floatValue(),
                                                                ((Number) args[2]).floatValue()));
                                            }
                                            // Methods that return VertexConsumer get the proxy
                                            // back, so chained builder calls keep reaching this
                                            // handler; all other methods get null.
                                            return method.getReturnType() == type ? proxy : null;
                                        });
                PoseStack pose = new PoseStack();
                // Copies the starting matrix because pose.last().pose() is live; comparing against
                // the copy later shows whether render left a transform or an unbalanced push
                // behind.
                Matrix4f before = new Matrix4f(pose.last().pose());
                boolean left =
                        context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
                // Every render type is mapped to the same sink, so all geometry from all layers
                // lands in one vertex list. Lighting is full bright and no overlay is applied.
                mc.getItemRenderer()
                        .render(
                                stack,
                                context,
                                left,
                                pose,
                                t -> sink,
                                LightTexture.FULL_BRIGHT,
                                OverlayTexture.NO_OVERLAY,
                                model);
                check(
                        pose.last().pose().equals(before)
                                && ItemStack.isSameItemSameComponents(saved, stack),
                        "held render preserves pose/item " + entry.getId());
                // An empty list means the renderer drew nothing for this hand context.
                check(
                        !vertices.isEmpty(),
                        "held block has visible geometry " + entry.getId() + " " + context);
                // The bounds start at opposite infinities, so the first vertex sets both min and
                // max.
                var min = new Vector3f(Float.POSITIVE_INFINITY);
                var max = new Vector3f(Float.NEGATIVE_INFINITY);
                for (Vector3f vertex : vertices) {
                    check(vertex.isFinite(), "finite held vertices " + entry.getId());
                    min.min(vertex);
                    max.max(vertex);
                }
                // The comparison is strict. Vertices spanning (0,0,0) to (1,1,1) give a diagonal
                // of about 1.73 and pass; a span from (0,0,0) to (2,0,0) gives exactly 2 and
                // fails.
                check(
                        new Vector3f(max).sub(min).length() < 2F,
                        "no oversized held block geometry "
                                + entry.getId()
                                + " "
                                + context
                                + " "
                                + min
                                + ".."
                                + max);
                // Counts finished contexts, four for each block item, so a full pass ends with
                // renders equal to 4 × blocks.
                renders++;
            }
        }
        // Requires more than 15 block items, so a walk that found few or no entries still fails.
        check(blocks > 15, "whole registered block item coverage");
        System.out.println(
                "TT ALL BLOCK ITEMS HELD GEOMETRY AUDIT: ALL PASS ("
                        + blocks
                        + " registered block items, "
                        + renders
                        + " native first/third-person left/right renders,"
                        + "finite/bounded geometry,pose/components unchanged)");
    }

    /**
     * Every failure carries this prefix, the item and, in most checks, the display context.
     */
    private static void check(boolean pass, String label) {
        if (!pass) throw new IllegalStateException("Block item transforms: " + label);
    }
}
