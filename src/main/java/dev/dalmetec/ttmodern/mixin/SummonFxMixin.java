/*
 * Handles FX packet kinds 164 to 173 on the client before the base handler sees them. Each matched
 * kind either forwards the payload to an addon FX helper or spawns particles at (x0, y0, z0), then
 * cancels so the base dispatcher skips it. Unmatched kinds pass through. The checks are separate
 * ifs, but each compares a distinct value, so a packet matches at most one.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.FociFx;
import dev.dalmetec.tc4modern.InfusionContent;
import dev.dalmetec.tc4modern.NodeConversionBurst;
import dev.dalmetec.ttmodern.EnchanterFx;
import dev.dalmetec.ttmodern.ImbuedFireWisp;
import dev.dalmetec.ttmodern.SummonFx;
import dev.dalmetec.ttmodern.XPTalismanFx;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draw shared TC4 FX packet kinds beside the base dispatcher, including later addon kinds. */
@Mixin(targets = "dev.dalmetec.tc4modern.InfusionFx", remap = false)
public abstract class SummonFxMixin {
    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private static void summon(InfusionContent.FxPayload p, CallbackInfo ci) {
        if (p.kind() == 172 || p.kind() == 173) {
            XPTalismanFx.handle(p);
            ci.cancel();
        }
        if (p.kind() == 171) {
            ImbuedFireWisp.spawn(p.x0(), p.y0(), p.z0());
            ci.cancel();
        }
        if (p.kind() == 170) {
            // For this kind, x1 and y1 carry two integer arguments to the block sparkle, truncated
            // by the int cast.
            FociFx.blockSparkle(BlockPos.containing(p.x0(), p.y0(), p.z0()), (int) p.x1(), (int) p.y1());
            ci.cancel();
        }
        if (p.kind() == 169) {
            Minecraft mc = Minecraft.getInstance();
            // The burst needs a loaded client level, but the packet is consumed even without one.
            // Here x1 supplies the burst's float argument, whereas kind 167 uses a fixed 0.2.
            if (mc.level != null) mc.particleEngine.add(new NodeConversionBurst(mc.level, p.x0(), p.y0(), p.z0(), (float) p.x1()));
            ci.cancel();
        }
        if (p.kind() == 168) {
            EnchanterFx.handle(p);
            ci.cancel();
        }
        if (p.kind() == 167) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null) mc.particleEngine.add(new NodeConversionBurst(mc.level, p.x0(), p.y0(), p.z0(), 0.2f));
            ci.cancel();
        }
        if (p.kind() == 166) {
            FociFx.sparkle(p.x0(), p.y0(), p.z0(), 0);
            ci.cancel();
        }
        if (p.kind() == 165) {
            // Kind 165 fires six sparkles with argument 6 at one point, while kind 166 fires a
            // single one with argument 0.
            for (int i = 0; i < 6; i++) FociFx.sparkle(p.x0(), p.y0(), p.z0(), 6);
            ci.cancel();
        }
        if (p.kind() == 164) {
            SummonFx.handle(p);
            ci.cancel();
        }
    }
}
