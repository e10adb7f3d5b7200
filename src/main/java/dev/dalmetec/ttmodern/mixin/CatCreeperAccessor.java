/*
 * Setter for a creeper's swell counter, so callers can set its fuse progress directly to any int.
 */
package dev.dalmetec.ttmodern.mixin;

import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Creeper.class)
public interface CatCreeperAccessor {
    @Accessor("swell")
    void ttinkerer$fuse(int value);
}
