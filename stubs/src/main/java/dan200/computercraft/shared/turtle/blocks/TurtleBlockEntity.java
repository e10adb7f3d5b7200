// Stand-in for CC:Tweaked's TurtleBlockEntity (not the real class): a turtle's facing, fuel, 16 slots,
// two upgrade sides and its computer, all saved with the block entity.
package dan200.computercraft.shared.turtle.blocks;

import dan200.computercraft.api.turtle.ITurtleAccess;
import dan200.computercraft.api.turtle.ITurtleUpgrade;
import dan200.computercraft.api.turtle.TurtleSide;
import dan200.computercraft.api.upgrades.UpgradeData;
import dan200.computercraft.shared.ComputerCraft;
import dan200.computercraft.shared.computer.core.ServerComputer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;

public class TurtleBlockEntity extends BlockEntity {
    private final SimpleContainer inventory = new SimpleContainer(16);
    private final Map<TurtleSide, UpgradeData<ITurtleUpgrade>> upgrades = new EnumMap<>(TurtleSide.class);
    private final ITurtleAccess access = new Access();
    /**
     * The facing is a plain field, saved as "Dir", here; CC:Tweaked reads and sets a turtle's
     * facing through its block state.
     */
    private Direction direction = Direction.NORTH;
    private int fuel;
    private int computerId = -1;
    private ServerComputer computer;

    public TurtleBlockEntity(BlockPos pos, BlockState state) {
        super(ComputerCraft.TURTLE_NORMAL_ENTITY.get(), pos, state);
    }

    /** Only horizontal facings are taken. */
    public void setDirection(Direction direction) {
        if (direction.getAxis() == Direction.Axis.Y) return;
        this.direction = direction;
        setChanged();
    }

    public ITurtleAccess getAccess() { return access; }

    public ServerComputer getServerComputer() { return computer; }

    /**
     * The turtle's computer, made on first use. It keeps its id (and so its files under the world's
     * computercraft/computer/<id> folder) across saves; a new turtle takes the lowest free id.
     */
    public ServerComputer createServerComputer() {
        if (computer != null) return computer;
        Path folder = level.getServer().getWorldPath(LevelResource.ROOT).resolve("computercraft").resolve("computer");
        // Picks the lowest id with no folder on disk; CC:Tweaked instead takes the next id from a
        // saved counter, so it does not hand out an id again.
        if (computerId < 0) {
            int id = 0;
            while (Files.exists(folder.resolve(Integer.toString(id)))) id++;
            computerId = id;
            setChanged();
        }
        computer = new ServerComputer(folder.resolve(Integer.toString(computerId)));
        return computer;
    }

    /** A computer that runs no Lua reads no redstone or peripheral inputs, so there is nothing to refresh. */
    public void updateInputsImmediately() {}

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Dir", direction.get3DDataValue());
        tag.putInt("Fuel", fuel);
        if (computerId >= 0) tag.putInt("ComputerId", computerId);
        ListTag items = new ListTag();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) continue;
            CompoundTag item = new CompoundTag();
            item.putByte("Slot", (byte) slot);
            items.add(stack.save(registries, item));
        }
        tag.put("Items", items);
        upgrades.forEach((side, upgrade) -> tag.putString(upgradeKey(side), upgrade.holder().key().location().toString()));
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        direction = Direction.from3DDataValue(tag.getInt("Dir"));
        fuel = tag.getInt("Fuel");
        computerId = tag.contains("ComputerId") ? tag.getInt("ComputerId") : -1;
        inventory.clearContent();
        ListTag items = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.getCompound(i);
            inventory.setItem(item.getByte("Slot") & 255, ItemStack.parseOptional(registries, item));
        }
        upgrades.clear();
        for (TurtleSide side : TurtleSide.values()) {
            if (!tag.contains(upgradeKey(side))) continue;
            var key = ITurtleUpgrade.createKey(ResourceLocation.parse(tag.getString(upgradeKey(side))));
            registries.lookupOrThrow(ITurtleUpgrade.REGISTRY).get(key)
                    .ifPresent(holder -> upgrades.put(side, UpgradeData.ofDefault(holder)));
        }
    }

    private static String upgradeKey(TurtleSide side) {
        return side == TurtleSide.LEFT ? "LeftUpgrade" : "RightUpgrade";
    }

    private final class Access implements ITurtleAccess {
        @Override public Level getLevel() { return level; }

        @Override public BlockPos getPosition() { return worldPosition; }

        @Override public int getFuelLevel() { return fuel; }

        @Override public void setFuelLevel(int fuel) {
            TurtleBlockEntity.this.fuel = fuel;
            setChanged();
        }

        @Override public Container getInventory() { return inventory; }

        @Override public ITurtleUpgrade getUpgrade(TurtleSide side) {
            UpgradeData<ITurtleUpgrade> upgrade = upgrades.get(side);
            return upgrade == null ? null : upgrade.upgrade();
        }

        @Override public void setUpgrade(TurtleSide side, UpgradeData<ITurtleUpgrade> upgrade) {
            if (upgrade == null) upgrades.remove(side);
            else upgrades.put(side, upgrade);
            setChanged();
        }
    }
}
