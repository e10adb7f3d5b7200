// Stand-in for the base mod's EnergizedNodeEntity (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/** A node energized by a stabilizer: it offers a steady amount of vis per primal to charge relays. */
public class EnergizedNodeEntity extends BlockEntity {
    public static final Supplier<BlockEntityType<EnergizedNodeEntity>> TYPE =
            TC4Modern.entity("energized_node", EnergizedNodeEntity::new, TC4Modern.ENERGIZED_NODE);

    public enum NodeType { NORMAL, UNSTABLE, DARK, TAINTED, HUNGRY, PURE }

    public enum NodeModifier { BRIGHT, PALE, FADING }

    /** Vis per primal the node offers on each relay pulse, worked out from the aura by setup. */
    public static final class Energy {
        public final AspectList output = new AspectList();

        /** One vis per 16 of each primal in the aura (at least 1 where the aura has any), scaled by the modifier. */
        public void setup(AspectList aura, NodeType type, NodeModifier modifier, Random random) {
            output.aspects.clear();
            double scale = modifier == NodeModifier.BRIGHT ? 1.5 : modifier == NodeModifier.PALE ? 0.5 : 1.0;
            for (Map.Entry<Aspect, Integer> e : aura.aspects.entrySet()) {
                if (!e.getKey().isPrimal() || e.getValue() <= 0) continue;
                output.add(e.getKey(), Math.max(1, (int) (e.getValue() / 16 * scale)));
            }
        }
    }

    public final AspectList auraBase = new AspectList();
    public final Energy energy = new Energy();
    public NodeType nodeType = NodeType.NORMAL;
    public NodeModifier modifier;

    public EnergizedNodeEntity(BlockPos pos, BlockState state) { super(TYPE.get(), pos, state); }

    static void init() {}

    public void changed() { TileData.changed(this); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        CompoundTag aura = new CompoundTag();
        auraBase.writeToNBT(aura);
        tag.put("Aura", aura);
        CompoundTag output = new CompoundTag();
        energy.output.writeToNBT(output);
        tag.put("Energy", output);
        tag.putString("Type", nodeType.name());
        if (modifier != null) tag.putString("Modifier", modifier.name());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        auraBase.readFromNBT(tag.getCompound("Aura"));
        energy.output.readFromNBT(tag.getCompound("Energy"));
        if (tag.contains("Type")) nodeType = NodeType.valueOf(tag.getString("Type"));
        modifier = tag.contains("Modifier") ? NodeModifier.valueOf(tag.getString("Modifier")) : null;
    }
}
