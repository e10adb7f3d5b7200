/*
 * Client overlay that shows which block a held dislocation focus is carrying. render draws only
 * when a player exists, no screen is open, the GUI is not hidden and the main hand holds a wand
 * with a dislocation focus. draw decodes the stored block state and paints a translucent panel
 * with the block's item icon and a title. A second line is added when block entity data was
 * captured. draw returns whether anything was painted.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WarpClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "ttinkerer", value = Dist.CLIENT)
public final class DislocationHud {
    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null || mc.options.hideGui) return;
        ItemStack wand = mc.player.getMainHandItem();
        if (!WandData.isWand(wand)) return;
        ItemStack focus = FociContent.getFocusItem(wand);
        if (!(focus.getItem() instanceof DislocationFocus)) return;
        draw(event.getGuiGraphics(), focus, WarpClientConfig.dialBottom());
    }

    static boolean draw(GuiGraphics gui, ItemStack focus, boolean bottom) {
        var data = DislocationFocus.payload(focus);
        if (!DislocationStorage.available(data)) return false;
        CompoundTag dislocation = data.getCompound("dislocation");
        // 10 is the NBT compound tag type, so a missing state, or one that is not a compound,
        // draws nothing.
        if (!dislocation.contains("state", 10)) return false;
        BlockState state = NbtUtils.readBlockState(
                BuiltInRegistries.BLOCK.asLookup(), dislocation.getCompound("state"));
        if (state.isAir()) return false;

        Font font = Minecraft.getInstance().font;
        int x = 4;
        // The panel sits 70 pixels above the bottom edge or 50 pixels from the top, following the
        // client setting.
        int y = bottom ? gui.guiHeight() - 70 : 50;
        MutableComponent title = Component.translatable("ttmisc.focusDislocation.tooltip");
        boolean extra = !dislocation.getCompound("tileCmp").isEmpty();
        // The dark square frames the 16-pixel icon with a 1-pixel margin. The label panel widens
        // to fit the title and grows from 9 to 18 pixels tall when the extra line is shown.
        gui.fill(x - 1, y - 1, x + 18, y + 18, 0x66000000);
        gui.fill(x + 18, y, x + 22 + font.width(title), y + (extra ? 18 : 9), 0x66000000);
        gui.drawString(font, title, x + 20, y, 0xFFAA00, false);
        if (extra) {
            gui.drawString(font, Component.translatable("ttmisc.focusDislocation.tooltipExtra"),
                    x + 20, y + 9, 0xFFAA00, false);
        }
        // Blocks with no item form give an empty stack, and then only the text panel is drawn.
        ItemStack icon = new ItemStack(state.getBlock());
        if (!icon.isEmpty()) gui.renderItem(icon, x, y);
        return true;
    }
}
