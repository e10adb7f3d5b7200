/*
 * Draws the client player's soul hearts as a row of icons to the right of screen center, above the
 * hotbar, after the rest of the GUI.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "ttinkerer", value = Dist.CLIENT)
public final class SoulHeartsHud {
    static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("ttinkerer", "textures/gui/soulhearts.png");

    @SubscribeEvent public static void render(RenderGuiEvent.Post event) {
        if (!KamiStartupConfig.enabled()) return;
        Minecraft minecraft = Minecraft.getInstance();
        // Game modes that cannot hurt the player, such as creative, show no hearts.
        if (minecraft.player == null || minecraft.options.hideGui || !minecraft.gameMode.canHurtPlayer()) return;
        draw(event.getGuiGraphics(), SoulHearts.get(minecraft.player),
                minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    // Two points make one full heart icon; an odd remainder draws a half heart.
    static void draw(GuiGraphics gui, int hp, int width, int height) {
        int x = width / 2 + 10;
        int y = height - 29;
        int it = 0;
        // With hp 5, icons are drawn for i 0, 2 and 4, the last one a half heart, at x, x+8 and
        // x+16.
        for (int i = 0; i < hp; i++) {
            boolean half = i == hp - 1 && hp % 2 != 0;
            if (half || i % 2 == 0) {
                // Full hearts use the 9-wide region at u 0 of the 16 by 16 texture, and half
                // hearts use the 7-wide region at u 9.
                gui.blit(TEXTURE, x + it * 8, y, half ? 9f : 0f, 0f, half ? 7 : 9, 9, 16, 16);
                it++;
            }
        }
    }
}
