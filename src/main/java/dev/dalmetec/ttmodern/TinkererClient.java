/*
 * Registers the client-side pieces for the devices through three static handlers that NeoForge
 * calls on the mod bus: one for block-entity renderers, one for menu screens and one for item
 * model properties. Two of the menus have no screen class of their own. They reuse DeviceScreen,
 * and the order of the label keys passed to it sets the button id that reaches the server menu.
 * Item properties are registered inside enqueueWork, so they run on the main thread.
 * KamiStartupConfig.enabled() is checked when each handler runs, and it gates the ichor pouch
 * screen and the awakened tools' "mode" property.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client registration of the devices' block-entity renderers, menu screens and item model
 * properties. KAMI-only ones are registered only when KAMI content exists.
 */
@EventBusSubscriber(modid = ThaumicTinkererModern.ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TinkererClient {
    private TinkererClient() {}

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each call pairs a registered block-entity type with its renderer constructor; the types
        // are read with get() only now, when the event fires.
        event.registerBlockEntityRenderer(ThaumicTinkererModern.PLATFORM_ENTITY.get(), PlatformRenderer::new);
        event.registerBlockEntityRenderer(ThaumicTinkererModern.TRANSVECTOR_ENTITY.get(), TransvectorRenderer::new);
        event.registerBlockEntityRenderer(ThaumicTinkererModern.DISLOCATOR_ENTITY.get(), DislocatorRenderer::new);
        event.registerBlockEntityRenderer(ThaumicTinkererModern.ANIMATION_TABLET_ENTITY.get(), AnimationTabletRenderer::new);
        event.registerBlockEntityRenderer(ThaumicTinkererModern.FUNNEL_ENTITY.get(), FunnelRenderer::new);
        event.registerBlockEntityRenderer(ThaumicTinkererModern.REPAIRER_ENTITY.get(), RepairerRenderer::new);
    }

    @SubscribeEvent
    public static void screens(RegisterMenuScreensEvent event) {
        event.register(ThaumicTinkererModern.ENCHANTER_MENU.get(), EnchanterScreen::new);
        // The position of a key is its button id: for the animation tablet, "redstone" is 0,
        // "leftClick" is 1 and "rightClick" is 2.
        event.register(ThaumicTinkererModern.ANIMATION_TABLET_MENU.get(), (AnimationTabletMenu menu, Inventory inventory,
                Component title) -> new DeviceScreen<>(menu, inventory, title, "redstone", "leftClick", "rightClick"));
        event.register(ThaumicTinkererModern.MAGNET_MENU.get(), (MagnetMenu menu, Inventory inventory,
                Component title) -> new DeviceScreen<>(menu, inventory, title, "pullingAdult", "pullingChild"));
        // The pouch menu is only looked up when KAMI content is enabled, so its MENU holder is not
        // touched otherwise.
        if (KamiStartupConfig.enabled()) event.register(IchorPouchMenu.MENU.get(), IchorPouchScreen::new);
    }

    /**
     * Properties read by the item models' overrides: "aspect", the seeds' texture index / 6 (0 aer
     * to 6 generic); "active", 1 while the blood sword is active; "mode", the awakened tools' mode / 2.
     */
    @SubscribeEvent
    public static void itemProperties(FMLClientSetupEvent event) {
        // Setup handlers can run in parallel with other mods, so enqueueWork moves these
        // registrations onto the main thread.
        event.enqueueWork(() -> {
            property(ThaumicTinkererModern.INFUSED_SEEDS.get(), "aspect",
                    (stack, level, entity, seed) -> InfusedGrainBlock.texture(InfusedSeedData.read(stack).mainAspect()) / 6F);
            property(ThaumicTinkererModern.BLOOD_SWORD.get(), "active",
                    (stack, level, entity, seed) -> BloodSwordItem.active(stack) ? 1F : 0F);
            // Returning here ends only the lambda, so the seed and sword properties stay
            // registered when KAMI is disabled.
            if (!KamiStartupConfig.enabled()) return;
            for (Item tool : new Item[] { AwakenedPick.ITEM.get(), AwakenedShovel.ITEM.get(), AwakenedAxe.ITEM.get(), AwakenedSword.ITEM.get() }) {
                // A mode of 1 gives 0.5 and 2 gives 1.0; a clamped property function keeps any
                // larger result at 1.
                property(tool, "mode", (stack, level, entity, seed) -> AdvancedToolModes.get(stack) / 2F);
            }
        });
    }

    private static void property(Item item, String name, ClampedItemPropertyFunction function) {
        // The property key is placed in the mod's own namespace, so model overrides must use that
        // namespaced name.
        ItemProperties.register(item, ResourceLocation.fromNamespaceAndPath(ThaumicTinkererModern.ID, name), function);
    }

    /**
     * The plainest device screen: the menu's slots, and one button per menu button id, labelled with
     * the device's "ttwaila.*" line for it.
     */
    static final class DeviceScreen<M extends AbstractContainerMenu> extends AbstractContainerScreen<M> {
        /**
         * Translation suffixes; the array index of each one is the button id it sends.
         */
        private final String[] buttons;

        DeviceScreen(M menu, Inventory inventory, Component title, String... buttons) {
            super(menu, inventory, title);
            this.buttons = buttons;
        }

        @Override
        protected void init() {
            // super.init() sets leftPos and topPos, which the button bounds below depend on.
            super.init();
            for (int i = 0; i < buttons.length; i++) {
                // The loop variable is copied into an effectively final local so that the click
                // lambda can capture it.
                int id = i;
                // Buttons are 80 by 20 pixels, in a column 4 pixels right of the panel and 22
                // pixels apart: button 2 sits at topPos + 44.
                addRenderableWidget(Button.builder(Component.translatable("ttwaila." + buttons[i]), b -> {
                    // handleInventoryButtonClick sends the id to the server, where the open menu's
                    // clickMenuButton handles it; gameMode is null when no world is loaded.
                    if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
                }).bounds(leftPos + imageWidth + 4, topPos + i * 22, 80, 20).build());
            }
        }

        @Override
        protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
            // The panel has no texture, only an opaque light-grey rectangle the size of the image.
            graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        }
    }
}
