/*
 * Client handler for the enchanter effect payload: if a client level exists, it counts the packet
 * in received and calls ScanRunes.blockRunes at both ends, first the pillar end and then the
 * enchanter end, with fresh random arguments for each.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionContent;
import dev.dalmetec.tc4modern.ScanRunes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public final class EnchanterFx {
    static int received;

    public static void handle(InfusionContent.FxPayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        received++;
        RandomSource random = level.random;
        ScanRunes.blockRunes(level, payload.x1(), payload.y1(), payload.z1(), 0.3F + random.nextFloat() * 0.7F, 0, 0.3F + random.nextFloat() * 0.7F, 15, random.nextFloat() / 8.0F);
        ScanRunes.blockRunes(level, payload.x0(), payload.y0(), payload.z0(), 0.3F + random.nextFloat() * 0.7F, 0, 0.3F + random.nextFloat() * 0.7F, 15, random.nextFloat() / 8.0F);
    }
}
