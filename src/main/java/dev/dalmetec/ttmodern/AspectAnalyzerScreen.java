/*
 * Draws the analyzer GUI from a fixed background texture, then overlays the aspects of the item in
 * menu slot 0 if the client's knowledge marks that item scanned. Nothing is cached: the target and
 * its aspects are rebuilt from the slot every frame, so a swapped item shows at once.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ClientKnowledge;
import dev.dalmetec.tc4modern.ResearchKnowledge;
import dev.dalmetec.tc4modern.ScanTarget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.Aspect;

/**
 * Aspect analyzer screen: the analyzer slot and the player inventory. Once the local player has
 * scanned the stored item, its aspects and amounts are listed beside the slot; before that, none
 * are shown. Reading the knowledge never changes it.
 */
public final class AspectAnalyzerScreen extends AbstractContainerScreen<AspectAnalyzerMenu> {
    static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("ttinkerer", "textures/gui/aspect_analyzer.png");

    public AspectAnalyzerScreen(AspectAnalyzerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Copies the texture's top-left imageWidth by imageHeight region to the screen's corner.
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The container, slots and items are drawn first, so the aspect text lands on top of them.
        super.render(graphics, mouseX, mouseY, partialTick);
        ItemStack stack = menu.slots.get(0).getItem();
        if (!stack.isEmpty()) {
            // Built fresh each frame from the current stack and client level.
            ScanTarget target = ScanTarget.item(stack, minecraft.level);
            if (ResearchKnowledge.isScanned(ClientKnowledge.knowledge, target.knowledgeKey())) {
                int y = topPos + 8;
                for (var entry : target.aspects().entrySet()) {
                    Aspect aspect = Aspect.getAspect(entry.getKey());
                    String name = aspect == null ? entry.getKey() : aspect.getName();
                    // Each entry is drawn at x leftPos+104, starting at topPos+8 and stepping 10
                    // pixels, so the third aspect sits at topPos+28. A key that Aspect.getAspect
                    // does not know is shown raw, in grey 0x404040, instead of failing.
                    graphics.drawString(font, name + " " + entry.getValue(), leftPos + 104, y, aspect == null ? 0x404040 : aspect.getColor());
                    y += 10;
                }
            }
        }
        // The tooltip is drawn last so that it covers the aspect list.
        renderTooltip(graphics, mouseX, mouseY);
    }
}
