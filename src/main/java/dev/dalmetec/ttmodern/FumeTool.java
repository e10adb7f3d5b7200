package dev.dalmetec.ttmodern;

import dan200.computercraft.api.turtle.AbstractTurtleUpgrade;
import dan200.computercraft.api.turtle.ITurtleAccess;
import dan200.computercraft.api.turtle.ITurtleUpgrade;
import dan200.computercraft.api.turtle.TurtleCommandResult;
import dan200.computercraft.api.turtle.TurtleSide;
import dan200.computercraft.api.turtle.TurtleUpgradeType;
import dan200.computercraft.api.turtle.TurtleVerb;
import dan200.computercraft.api.upgrades.UpgradeType;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Fume tool: a turtle tool upgrade made from the gas remover. Digging, in any direction, clears
 * the gas and nitor light around the turtle as the gas remover does; it uses no fuel and always
 * succeeds. Attacking fails. The upgrade itself ("ttinkerer:fume_tool") comes from the data pack,
 * which names this type and its crafting item.
 */
final class FumeTool extends AbstractTurtleUpgrade {
    private static final DeferredRegister<UpgradeType<? extends ITurtleUpgrade>> TYPES =
            DeferredRegister.create(ITurtleUpgrade.typeRegistry(), "ttinkerer");
    static final Supplier<UpgradeType<FumeTool>> TYPE = TYPES.register("fume_tool", () -> UpgradeType.simpleWithCustomItem(FumeTool::new));

    FumeTool(ItemStack item) {
        super(TurtleUpgradeType.TOOL, "upgrade.ttinkerer.fume_tool.adjective", item);
    }

    /** Attaches the upgrade type register to the mod bus. */
    static void init(IEventBus bus) {
        TYPES.register(bus);
    }

    @Override public UpgradeType<FumeTool> getType() { return TYPE.get(); }

    @Override public TurtleCommandResult useTool(ITurtleAccess turtle, TurtleSide side, TurtleVerb verb, Direction direction) {
        if (verb != TurtleVerb.DIG) return TurtleCommandResult.failure();
        GasRemoverItem.clear(turtle.getLevel(), turtle.getPosition());
        return TurtleCommandResult.success();
    }
}
