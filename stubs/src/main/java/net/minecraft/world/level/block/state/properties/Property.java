// Stand-in for Minecraft's Property (not the real class): a named block-state property with a fixed value list.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;

    protected Property(String name, Class<T> clazz) {
        this.clazz = clazz;
        this.name = name;
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return clazz; }

    public abstract List<T> getPossibleValues();

    public abstract String getName(T value);

    public Optional<T> getValue(String text) {
        for (T value : getPossibleValues()) if (getName(value).equals(text)) return Optional.of(value);
        return Optional.empty();
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && clazz.equals(p.clazz) && name.equals(p.name)
                && getPossibleValues().equals(p.getPossibleValues());
    }

    @Override public int hashCode() { return 31 * clazz.hashCode() + name.hashCode(); }

    /**
     * Minecraft's version also lists the value class (clazz) between name and values; this stub
     * leaves it out.
     */
    @Override public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + getPossibleValues() + "}"; }
}
