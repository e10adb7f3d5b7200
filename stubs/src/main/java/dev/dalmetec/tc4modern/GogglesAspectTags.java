// Stand-in for the base mod's client GogglesAspectTags (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;

import thaumcraft.api.IGoggles;

/**
 * Aspect popups over the looked-at jar while the head item shows them: the popup grows in
 * (tagscale up to 1) while shown and vanishes (tagscale 0) otherwise. Nothing is drawn here.
 */
public final class GogglesAspectTags {
    private static float tagscale;

    private GogglesAspectTags() {}

    static void register(IEventBus gameBus) {
        gameBus.addListener((RenderHighlightEvent.Block event) -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.level == null) return;
            ItemStack head = mc.player.getItemBySlot(EquipmentSlot.HEAD);
            BlockEntity tile = mc.level.getBlockEntity(event.getTarget().getBlockPos());
            boolean show = head.getItem() instanceof IGoggles goggles && goggles.showIngamePopups(head, mc.player)
                    && tile instanceof WardedJarEntity jar && jar.state.amount > 0;
            tagscale = show ? Math.min(1.0F, tagscale + 0.25F) : 0.0F;
        });
    }
}
