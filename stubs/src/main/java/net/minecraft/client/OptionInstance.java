// Stand-in for Minecraft's OptionInstance (not the real class): only what this mod calls.
package net.minecraft.client;

/** One option's current value. */
public final class OptionInstance<T> {
    private T value;

    public OptionInstance(T initialValue) {
        this.value = initialValue;
    }

    public T get() {
        return value;
    }
}
