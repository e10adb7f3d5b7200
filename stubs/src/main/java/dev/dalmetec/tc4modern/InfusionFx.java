// Stand-in for the base mod's client InfusionFx (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/** Client side of FxPayload: plays the base effect kinds (nothing is drawn by this stand-in). */
public final class InfusionFx {
    private InfusionFx() {}

    public static void handle(InfusionContent.FxPayload p) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        switch (p.kind()) {
            case 0 -> FociFx.sparkle(p.x0(), p.y0(), p.z0(), p.data());
            case 1 -> FociFx.blockSparkle(BlockPos.containing(p.x0(), p.y0(), p.z0()), p.data(), 1);
            case 2 -> mc.particleEngine.add(new NodeConversionBurst(mc.level, p.x0(), p.y0(), p.z0(), (float) p.x1()));
            default -> { }
        }
    }
}
