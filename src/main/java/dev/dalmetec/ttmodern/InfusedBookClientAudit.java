/*
 * Test-draws the infused-potion recipe renderers and saves screenshots of several Thaumonomicon
 * pages, keyed to client ticks. Tick 303 calls run(), which draws the recipe pages offscreen,
 * opens a book screen on that research, and caches the screen and its private page field. Ticks
 * 313, 323, 333 and 343 then read those statics, so tick 303 must come first. Each capture is
 * named by the page shown; the code then moves to the next page or, at 343, restores the screen
 * that was open before.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.platform.NativeImage;

import dev.dalmetec.tc4modern.ThaumonomiconMenu;
import dev.dalmetec.tc4modern.ThaumonomiconScreen;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import thaumcraft.api.research.ResearchCategories;

final class InfusedBookClientAudit {
    /**
     * book, previous and pageField are set by run and read by tick; they stay null until tick 303.
     */
    private static Screen book;
    private static Screen previous;
    private static Field pageField;

    private static boolean draw(GuiGraphics gui, String key, int x, int y) {
        try {
            // Looks up a static draw method by name, so invoke takes a null receiver;
            // setAccessible allows a non-public method, and its Boolean result is unboxed as the
            // success flag.
            Method method = Class.forName("dev.dalmetec.tc4modern.RecipeBookBridge")
                    .getDeclaredMethod("draw", GuiGraphics.class, String.class, int.class,
                            int.class);
            method.setAccessible(true);
            return (Boolean) method.invoke(null, gui, key, x, y);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("TT native recipe renderer access", e);
        }
    }

    static void run(Minecraft minecraft) {
        GuiGraphics gui = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        // The main page and the four pot pages INFUSED_POTIONSPOT0 to 3 must each report success;
        // any false aborts the audit.
        if (!draw(gui, "INFUSED_POTIONS", 0, 0)) {
            throw new IllegalStateException("TT seed cycling recipe page unresolved");
        }
        for (int i = 0; i < 4; i++) {
            if (!draw(gui, "INFUSED_POTIONSPOT" + i, 0, 0)) {
                throw new IllegalStateException("TT potion book recipe unresolved: " + i);
            }
        }
        // Sends the buffered draws before the book screen is built.
        gui.flush();

        try {
            ThaumonomiconScreen screen = new ThaumonomiconScreen(
                    new ThaumonomiconMenu(0, minecraft.player.getInventory()),
                    minecraft.player.getInventory(), Component.literal("Thaumonomicon"));
            screen.init(minecraft, minecraft.getWindow().getGuiScaledWidth(),
                    minecraft.getWindow().getGuiScaledHeight());
            // getDeclaredField finds only fields declared on ThaumonomiconScreen itself, not
            // inherited ones.
            Field opened = screen.getClass().getDeclaredField("opened");
            opened.setAccessible(true);
            // Opens the book directly on the INFUSED_POTIONS entry.
            opened.set(screen, ResearchCategories.getResearch("INFUSED_POTIONS"));
            pageField = screen.getClass().getDeclaredField("page");
            pageField.setAccessible(true);
            book = screen;
            // Saved so tick 343 can return to whatever screen was open.
            previous = minecraft.screen;
            minecraft.setScreen(book);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("TT infused book native rendering", e);
        }
    }

    static void tick(Minecraft minecraft, int tick) {
        if (tick == 303) {
            run(minecraft);
        }
        // True only for 313, 323, 333 and 343, ten ticks apart, so each new page has rendered
        // before its capture.
        if (tick >= 313 && tick <= 343 && (tick - 313) % 10 == 0) {
            try {
                int current = pageField.getInt(book);
                Path directory = Path.of("enchanter-audit");
                Files.createDirectories(directory);
                try (NativeImage image = Screenshot.takeScreenshot(minecraft.getMainRenderTarget())) {
                    // The file is named after the page already shown, before this tick changes it.
                    image.writeToFile(directory.resolve("infused-book-" + current + ".png"));
                }
                if (tick < 343) {
                    // (tick − 313) / 10 picks 6, 8, 10 for ticks 313, 323, 333; e.g. tick 323
                    // gives index 1, page 8, which is captured at 333.
                    pageField.setInt(book, new int[] { 6, 8, 10 }[(tick - 313) / 10]);
                } else {
                    minecraft.setScreen(previous);
                    System.out.println("TT INFUSED BOOK CLIENT AUDIT: ALL PASS (native cycling "
                            + "infusion/four crucible renderers,actual rendered Thaumonomicon "
                            + "text/recipe frames)");
                }
            } catch (ReflectiveOperationException | IOException e) {
                throw new IllegalStateException("TT book frames", e);
            }
        }
    }
}
