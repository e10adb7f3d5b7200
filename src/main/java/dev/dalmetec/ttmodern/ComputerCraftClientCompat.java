package dev.dalmetec.ttmodern;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client side of the ComputerCraft-only content, set up only on the client and only when
 * computercraft is loaded: the aspect analyzer's screen and the golem connector's renderer
 * (which draws its camouflage).
 */
final class ComputerCraftClientCompat {
    private ComputerCraftClientCompat() {}

    static void init(IEventBus bus) {
        bus.addListener((RegisterMenuScreensEvent event) -> event.register(AspectAnalyzer.MENU.get(), AspectAnalyzerScreen::new));
        bus.addListener((EntityRenderersEvent.RegisterRenderers event) ->
                event.registerBlockEntityRenderer(GolemConnector.ENTITY.get(), GolemConnectorRenderer::new));
    }
}
