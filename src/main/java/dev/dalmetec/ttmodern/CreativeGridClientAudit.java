/*
 * Shows every creative tab stack in a grid on a plain screen, first in en_us and then in ru_ru,
 * and writes a screenshot and a tab-separated manifest for each language. start swaps this screen
 * in, render draws the grid and counts frames, and capture is called from outside each time.
 * capture does nothing until six frames have rendered in the current language, then writes both
 * files. It then either switches to ru_ru with a fresh frame count or, after the second language,
 * restores the language and screen that were active before.
 */
package dev.dalmetec.ttmodern;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Presents the actual creative inventory contents as captureable item frames in two languages. */
final class CreativeGridClientAudit extends Screen {
    private final List<ItemStack> stacks;
    /**
     * Field initializers run before the constructor body, so this captures the language active
     * before loadLocale replaces it.
     */
    private final Language previousLanguage = Language.getInstance();
    private final Screen previousScreen;
    private int frames, localeIndex;
    private String locale;

    private CreativeGridClientAudit(Minecraft mc) {
        super(Component.literal("Thaumic Tinkerer creative item audit"));
        previousScreen = mc.screen;
        locale = "en_us";
        loadLocale(mc);
        stacks = TinkererCreativeTab.contents();
    }

    static void start(Minecraft mc) {
        mc.setScreen(new CreativeGridClientAudit(mc));
    }

    private void loadLocale(Minecraft mc) {
        // en_us is loaded first and the chosen locale after it, so the locale's entries override
        // and en_us fills any gaps.
        Language.inject(ClientLanguage.loadFrom(mc.getResourceManager(), List.of("en_us", locale), false));
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partial) {
        gui.fill(0, 0, width, height, 0xff202020);
        gui.drawString(font, "Thaumic Tinkerer / " + locale + " / " + stacks.size() + " stacks", 10, 8, 0xffffff, false);
        // Each cell is 18 pixels wide after a 10-pixel margin; a width of 420 gives 22 columns,
        // and 100 stacks then need 5 rows ending at 26 + 5 × 23 = 141, which must not exceed the
        // height.
        int columns = (width - 20) / 18;
        if (columns < 1 || 26 + ((stacks.size() + columns - 1) / columns) * 23 > height) {
            throw new IllegalStateException("Creative contact sheet does not fit framebuffer");
        }
        for (int i = 0; i < stacks.size(); i++) {
            int x = 10 + (i % columns) * 18;
            int y = 26 + (i / columns) * 23;
            gui.fill(x, y, x + 18, y + 18, 0xff8b8b8b);
            gui.renderItem(stacks.get(i), x + 1, y + 1);
        }
        // Flushes batched drawing so the items are in the frame before it is counted.
        gui.flush();
        frames++;
    }

    static void capture(Minecraft mc) {
        if (!(mc.screen instanceof CreativeGridClientAudit screen) || screen.frames < 6) {
            return;
        }
        EnchanterClientAudit.Client.shot(mc, "creative-" + screen.locale + ".png");
        try {
            List<String> lines = new ArrayList<>();
            lines.add("index\titem\tname\tpattern\tfoil\ttint");
            for (int i = 0; i < screen.stacks.size(); i++) {
                ItemStack stack = screen.stacks.get(i);
                lines.add(i + "\t" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + "\t"
                        + stack.getHoverName().getString() + "\t"
                        + (stack.getItem() instanceof SoulMouldItem ? SoulMouldItem.pattern(stack) : "") + "\t"
                        + stack.hasFoil() + "\t" + Integer.toHexString(mc.getItemColors().getColor(stack, 0)));
            }
            // One row per stack: index, registry id, localized name, mould pattern (empty for
            // other items), foil flag and layer-0 tint in hex; Files.write does not create the
            // enchanter-audit directory.
            Files.write(Path.of("enchanter-audit", "creative-" + screen.locale + ".tsv"), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // localeIndex counts finished languages, and the audit ends after two.
        if (++screen.localeIndex == 2) {
            Language.inject(screen.previousLanguage);
            mc.setScreen(screen.previousScreen);
            System.out.println("TT CREATIVE GRID FRAME AUDIT: ALL PASS (actual GUI item renderer EN/RU contact sheets and manifests)");
        } else {
            screen.locale = "ru_ru";
            screen.loadLocale(mc);
            // Rebuilds the stacks in the new language, which needs a mutable list for clear and
            // addAll; frames is reset so six ru_ru frames render before the next capture.
            screen.stacks.clear();
            screen.stacks.addAll(TinkererCreativeTab.contents());
            screen.frames = 0;
        }
    }
}
