/*
 * Static invoker that exposes InfusionFx.handle, so addon code can pass an infusion effect payload
 * to it.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.InfusionContent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "dev.dalmetec.tc4modern.InfusionFx", remap = false)
public interface InfusionFxInvoker {
    @Invoker("handle")
    static void handle(InfusionContent.FxPayload payload) {
        // Never runs once Mixin is applied, because the generated invoker replaces this body.
        throw new AssertionError();
    }
}
