/*
 * Gives the XP drain focus item a client tint that cycles through the hues, registered only when
 * KamiStartupConfig.enabled() is true.
 */
package dev.dalmetec.ttmodern;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

@EventBusSubscriber(modid = "ttinkerer", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class XPDrainFocusClient {
    static int color() {
        LocalPlayer p = Minecraft.getInstance().player;
        // The hue advances 2 degrees per player tick and loops every 180 ticks; for example,
        // tickCount 45 gives hue 0.25. The colour is opaque white when there is no player.
        return p == null ? 0xFFFFFFFF
                : Color.HSBtoRGB(p.tickCount * 2 % 360 / 360.0F, 1.0F, 1.0F);
    }

    @SubscribeEvent
    public static void colors(RegisterColorHandlersEvent.Item event) {
        if (!KamiStartupConfig.enabled()) return;
        // Only tint layer 0 cycles, and every other layer gets 0xFFFFFF.
        event.register((stack, tint) -> tint == 0 ? color() : 0xFFFFFF,
                XPDrainFocus.ITEM.get());
    }
}
