/*
 * Client screen for `IchorPouchMenu`. It draws one 256×256 texture as the whole background with
 * blending on, suppresses the default labels, and draws hovered-slot tooltips after the normal
 * render.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public final class IchorPouchScreen extends AbstractContainerScreen<IchorPouchMenu> {
    static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("ttinkerer",
            "textures/gui/ichorpouch.png");

    public IchorPouchScreen(IchorPouchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These sizes match the texture, and the base screen centres `leftPos`/`topPos` from them.
        imageWidth = 256;
        imageHeight = 256;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.enableBlend();
        // UV 0,0, region 256×256 and texture size 256×256 draw the whole image at 1:1 scale.
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, 256, 256, 256, 256);
        RenderSystem.disableBlend();
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Called after `super.render` so the tooltip is drawn on top of slots and items.
        renderTooltip(graphics, mouseX, mouseY);
    }
}
