/*
 * Exposes the bore entity's area and speed fields and its gettingPower method to addon code; remap
 * = false means Mixin looks these up by exactly these names.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.ArcaneBore;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = ArcaneBore.BoreEntity.class, remap = false)
public interface ArcaneBoreAccessor {
    @Accessor("area")
    int ttinkerer$getArea();

    @Accessor("speed")
    int ttinkerer$getSpeed();

    /**
     * The generated bridge calls gettingPower on the bore entity and returns its boolean result.
     */
    @Invoker("gettingPower")
    boolean ttinkerer$gettingPower();
}
