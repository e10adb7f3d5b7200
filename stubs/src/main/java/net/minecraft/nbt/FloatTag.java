// Stand-in for Minecraft's FloatTag (not the real class): only what this mod calls.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    @Override public byte getId() { return TAG_FLOAT; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "f"; }
}
