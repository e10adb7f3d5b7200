package dev.dalmetec.ttmodern;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/** Shows temporary tool mode text above the hotbar. */
@EventBusSubscriber(modid = "ttinkerer", value = Dist.CLIENT)
public final class AdvancedToolHud {
    static String text;
    static int remaining;
    static long elapsed;

    public static void show(String description) {
        // Re-showing the same text keeps the running timer; only new text, or text whose timer
        // has run out, restarts it at 400 ticks.
        if (!description.equals(text) || remaining <= 0) {
            text = description;
            remaining = 400;
        }
    }

    static int color(int remaining, long elapsed) {
        // Alpha is remaining * 25.6, capped at 0xA0 (160). It stays at 160 until 6 ticks are left,
        // then fades: 6 gives 153, 3 gives 76, 1 gives 25.
        int alpha = Math.min(0xA0, (int) (remaining * 256f / 10f));
        // The hue follows the cosine of the elapsed ticks, so the color swings back and forth
        // instead of stepping around the wheel.
        return Color.HSBtoRGB((float) Math.cos(elapsed / 250.0), 0.6f, 1f) + (alpha << 24);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Counts on every client tick, even with no text showing, so the hue keeps moving.
        elapsed++;
        if (remaining > 0) remaining--;
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && !mc.options.hideGui)
            draw(event.getGuiGraphics(), mc.font, mc.getWindow().getGuiScaledWidth(),
                    mc.getWindow().getGuiScaledHeight());
    }

    /** Draws the centered, color-cycling mode text while it is still showing. */
    static void draw(GuiGraphics gui, Font font, int width, int height) {
        if (remaining > 0 && text != null && !text.isEmpty())
            gui.drawString(font, text, (width - font.width(text)) / 2, height - 72, color(remaining, elapsed), false);
    }
}
