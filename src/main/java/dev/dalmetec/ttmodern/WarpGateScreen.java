package dev.dalmetec.ttmodern;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Warp gate management screen: the ten pearl slots, the player inventory and a button that
 * toggles whether the gate accepts incoming travel (menu button 0).
 */
@EventBusSubscriber(modid = "ttinkerer", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WarpGateScreen extends AbstractContainerScreen<WarpGateMenu> {
    static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("ttinkerer", "textures/gui/warpgate.png");
    private Button lock;

    public WarpGateScreen(WarpGateMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /** The button reads the lock as the gate's incoming rule, in the Jade tooltip's words. */
    private Component lockText() {
        return Component.translatable(menu.gate.locked ? "ttwaila.disallowIncoming" : "ttwaila.allowIncoming");
    }

    @Override protected void init() {
        super.init();
        lock = addRenderableWidget(Button.builder(lockText(),
                button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0))
                .bounds(leftPos + 122, topPos + 34, 48, 36).build());
    }

    @Override protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        lock.setMessage(lockText());
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    /** Binds this screen to the gate menu, only when KAMI content exists. */
    @SubscribeEvent
    static void register(RegisterMenuScreensEvent event) {
        if (KamiStartupConfig.enabled()) event.register(WarpGateBlock.MENU.get(), WarpGateScreen::new);
    }
}
