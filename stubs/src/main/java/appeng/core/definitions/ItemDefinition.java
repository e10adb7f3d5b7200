// Stand-in for AE2's ItemDefinition (not the real class): one AE2 item, made on first use.
package appeng.core.definitions;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class ItemDefinition<T extends Item> implements ItemLike, Supplier<T> {
    private final Supplier<T> factory;
    private T item;

    ItemDefinition(Supplier<T> factory) {
        this.factory = factory;
    }

    @Override public synchronized T get() {
        if (item == null) item = factory.get();
        return item;
    }

    @Override public Item asItem() { return get(); }

    public ItemStack stack() { return new ItemStack(get()); }
}
