// Stand-in for the base mod's client ThaumonomiconScreen (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

/** The research book: shows two pages of the opened entry, from page index "page". */
public class ThaumonomiconScreen extends AbstractContainerScreen<ThaumonomiconMenu> {
    private ResearchItem opened;
    private int page;

    public ThaumonomiconScreen(ThaumonomiconMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partial, int mouseX, int mouseY) {
        if (opened == null) return;
        ResearchPage[] pages = opened.getPages();
        for (int i = 0; i < 2 && page + i < pages.length; i++) {
            ResearchPage shown = pages[page + i];
            int x = leftPos + i * 152, y = topPos;
            if (shown.type == ResearchPage.PageType.TEXT)
                gui.drawString(font, Component.translatable(shown.text), x, y, 0x505050, false);
            else RecipeBookBridge.draw(gui, shown.recipeKey, x, y);
        }
    }
}
