/*
 * Getter and setter that read and overwrite an experience orb's count field directly.
 */
package dev.dalmetec.ttmodern.mixin;

import net.minecraft.world.entity.ExperienceOrb;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ExperienceOrb.class)
public interface ExperienceOrbAccessor {
    @Accessor("count")
    int ttinkerer$count();

    @Accessor("count")
    void ttinkerer$count(int count);
}
