/*
 * Reads and writes the ear entity's note byte through a Mixin-generated getter and setter on the
 * same field.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.ArcaneEar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = ArcaneEar.EarEntity.class, remap = false)
public interface ArcaneEarAccessor {
    @Accessor("note")
    byte ttinkerer$getNote();

    /**
     * Writes the note field directly with no range check, so the caller chooses the byte value.
     */
    @Accessor("note")
    void ttinkerer$setNote(byte note);
}
