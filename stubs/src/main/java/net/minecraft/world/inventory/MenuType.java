// Stand-in for Minecraft's MenuType (not the real class): only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

/**
 * A registered kind of menu with the factory that builds its client copy. NeoForge's
 * IContainerFactory receives the extra data the server wrote when it opened the menu.
 */
public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = net.minecraft.core.Registry.register(
            net.minecraft.core.registries.BuiltInRegistries.MENU, "generic_9x3", new MenuType<>(ChestMenu::threeRows));

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
    }

    public MenuType(MenuSupplier<T> constructor) { this(constructor, FeatureFlags.DEFAULT_FLAGS); }

    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }

    /** Builds the menu from the opening data (NeoForge's IMenuTypeExtension.create). */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        if (constructor instanceof net.neoforged.neoforge.network.IContainerFactory<T> factory)
            return factory.create(containerId, inventory, extraData);
        return create(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
