/*
 * Draws a warded jar held in a funnel's slot 0. It builds a throwaway WardedJarEntity from the
 * item stack's custom data and passes it to a shared essentia jar renderer, then draws the jar's
 * block model at the same offset. A stack whose item is not a WardedJarBlock.JarItem draws
 * nothing. The aspect data is read from a copied tag, and a push/pop pair around the translate
 * keeps the offset from leaking into later renders.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.dalmetec.tc4modern.EssentiaRenderers;
import dev.dalmetec.tc4modern.WardedJarBlock;
import dev.dalmetec.tc4modern.WardedJarEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class FunnelRenderer implements BlockEntityRenderer<FunnelEntity> {
    /**
     * A single JarRenderer is built with a null context and reused for every funnel this renderer
     * draws.
     */
    private final EssentiaRenderers.JarRenderer contents = new EssentiaRenderers.JarRenderer(null);

    FunnelRenderer(BlockEntityRendererProvider.Context ignored) {}

    @Override
    public void render(FunnelEntity funnel, float partial, PoseStack matrix,
                       MultiBufferSource buffers, int light, int overlay) {
        ItemStack stack = funnel.inventory.getStackInSlot(0);
        // An empty slot holds an item that is not a JarItem, so empty funnels return here without
        // touching the pose stack.
        if (!(stack.getItem() instanceof WardedJarBlock.JarItem)) return;

        BlockState state = ((BlockItem) stack.getItem()).getBlock().defaultBlockState();
        WardedJarEntity jar = new WardedJarEntity(BlockPos.ZERO, state);
        // copyTag gives a private tag, so reads cannot alter the stack; with no custom data the
        // tag is empty, which leaves the aspect list empty.
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        AspectList aspects = new AspectList();
        aspects.readFromNBT(data);
        // Only the first aspect in the list is used; an empty list gives a null aspect and an
        // amount of 0.
        jar.state.aspect = aspects.size() > 0 ? aspects.getAspects()[0] : null;
        jar.state.amount = jar.state.aspect == null ? 0 : aspects.getAmount(jar.state.aspect);
        jar.state.aspectFilter = Aspect.getAspect(data.getString("AspectFilter"));
        // Facing is fixed at 5, so every jar in a funnel is drawn with the same orientation.
        jar.state.facing = 5;

        // Light the jar with the block above the funnel when a level is available.
        int blockLight = funnel.getLevel() == null ? light
                : LevelRenderer.getLightColor(funnel.getLevel(), funnel.getBlockPos().above());
        // The push comes before the translate so that popPose undoes it; the render audit checks
        // that the pose is restored.
        matrix.pushPose();
        matrix.translate(0, .115d, 0);
        // The contents are drawn first, then the jar block model, both with the same light and at
        // the same 0.115 offset.
        contents.render(jar, partial, matrix, buffers, blockLight, overlay);
        Minecraft.getInstance().getBlockRenderer()
                .renderSingleBlock(state, matrix, buffers, blockLight, overlay, ModelData.EMPTY, null);
        matrix.popPose();
    }
}
