// Stand-in for CC:Tweaked's UpgradeData (not the real record): an upgrade as fitted, by its registry holder.
package dan200.computercraft.api.upgrades;

import net.minecraft.core.Holder;

public record UpgradeData<T>(Holder.Reference<T> holder) {
    public static <T> UpgradeData<T> ofDefault(Holder.Reference<T> holder) {
        return new UpgradeData<>(holder);
    }

    public T upgrade() { return holder.value(); }
}
