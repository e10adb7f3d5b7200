/*
 * Exercises the fume tool turtle upgrade on a real turtle placed at the given position, checking
 * its registration, its dig reach, its side effects and save/load. It backs up five fixture
 * positions, places a turtle at `at` with the upgrade on its left side, and fills the fixtures
 * with gas, nitor light and stone. It then calls useTool with attack and dig verbs and checks
 * which fixtures became air. Any mismatch throws IllegalStateException. The finally block empties
 * the turtle inventory and restores the backed-up fixture states whether or not the checks passed.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.turtle.ITurtleUpgrade;
import dan200.computercraft.api.turtle.TurtleSide;
import dan200.computercraft.api.turtle.TurtleUpgradeType;
import dan200.computercraft.api.turtle.TurtleVerb;
import dan200.computercraft.api.upgrades.UpgradeData;
import dan200.computercraft.shared.turtle.blocks.TurtleBlockEntity;

import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

final class FumeToolAudit {
    static void run(ServerLevel world, BlockPos at) {
        Registry<ITurtleUpgrade> registry = world.registryAccess().registryOrThrow(ITurtleUpgrade.REGISTRY);
        // getHolderOrThrow fails at once if the upgrade id is not registered, before any block is
        // touched.
        var holder = registry.getHolderOrThrow(ITurtleUpgrade.createKey(ResourceLocation.parse("ttinkerer:fume_tool")));
        // The instanceof pattern binds `upgrade`, which every later useTool and createPeripheral
        // call uses; the crafting item and the TOOL type are checked here too.
        if (!(holder.value() instanceof FumeTool upgrade)
                || !upgrade.getCraftingItem().is(ThaumicTinkererModern.GAS_REMOVER.get())
                || upgrade.getUpgradeType() != TurtleUpgradeType.TOOL) {
            throw new IllegalStateException("Fume loaded upgrade/type/crafting item");
        }
        // Index 0 (-3,-3,-3), index 1 (2,2,2) and index 3 (0,1,0) are expected to be cleared.
        // Index 2 (3,0,0) is expected to keep its gas, so the checks require the reach to include
        // -3 but not +3 on x. Index 4 holds stone inside that range.
        var positions = List.of(at.offset(-3, -3, -3), at.offset(2, 2, 2), at.offset(3, 0, 0),
                at.offset(0, 1, 0), at.offset(0, 2, 0));
        var backup = new LinkedHashMap<BlockPos, BlockState>();
        // Fixtures holding block entities are refused because only block states are backed up, and
        // setBlock would replace them.
        for (var p : positions) {
            if (world.getBlockEntity(p) != null) {
                throw new IllegalStateException("Fume fixture block entity collision");
            }
            backup.put(p, world.getBlockState(p));
        }
        // Stays null if placement fails before the cast, so the finally block skips the inventory
        // cleanup.
        TurtleBlockEntity turtle = null;
        try {
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("computercraft:turtle_normal"));
            world.setBlock(at, block.defaultBlockState(), Block.UPDATE_ALL);
            turtle = (TurtleBlockEntity) world.getBlockEntity(at);
            var access = turtle.getAccess();
            access.setUpgrade(TurtleSide.LEFT, UpgradeData.ofDefault(holder));
            // Fuel 37 and three diamonds are marker values; the third check compares against them
            // to show the tool consumes neither.
            access.setFuelLevel(37);
            access.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 3));

            world.setBlock(positions.get(0), ThaumicTinkererModern.LIGHT_GAS.get().defaultBlockState(), Block.UPDATE_ALL);
            world.setBlock(positions.get(1), ThaumicTinkererModern.SHADOW_GAS.get().defaultBlockState(), Block.UPDATE_ALL);
            world.setBlock(positions.get(2), ThaumicTinkererModern.LIGHT_GAS.get().defaultBlockState(), Block.UPDATE_ALL);
            world.setBlock(positions.get(3), ThaumicTinkererModern.NITOR_LIGHT.get().defaultBlockState(), Block.UPDATE_ALL);
            world.setBlock(positions.get(4), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            // Attack must report failure and must leave the gas at index 0 in place.
            if (upgrade.useTool(access, TurtleSide.LEFT, TurtleVerb.ATTACK, Direction.UP).isSuccess()
                    || !world.getBlockState(positions.get(0)).is(ThaumicTinkererModern.LIGHT_GAS.get())) {
                throw new IllegalStateException("Fume attack must fail without removal");
            }
            // Dig must succeed and clear both gases and the nitor light in range, while keeping
            // the out-of-range gas and the stone.
            if (!upgrade.useTool(access, TurtleSide.LEFT, TurtleVerb.DIG, Direction.DOWN).isSuccess()
                    || !world.getBlockState(positions.get(0)).isAir()
                    || !world.getBlockState(positions.get(1)).isAir()
                    || !world.getBlockState(positions.get(3)).isAir()
                    || !world.getBlockState(positions.get(2)).is(ThaumicTinkererModern.LIGHT_GAS.get())
                    || !world.getBlockState(positions.get(4)).is(Blocks.STONE)) {
                throw new IllegalStateException("Fume original asymmetrical bounds/gas only");
            }
            // By this point no gas is left in range, so the final dig NORTH checks that a dig with
            // nothing to remove still reports success.
            if (access.getFuelLevel() != 37
                    || access.getInventory().getItem(0).getCount() != 3
                    || upgrade.createPeripheral(access, TurtleSide.LEFT) != null
                    || !upgrade.useTool(access, TurtleSide.LEFT, TurtleVerb.DIG, Direction.NORTH).isSuccess()) {
                throw new IllegalStateException("Fume fuel/inventory/no peripheral/empty success");
            }

            // The upgrade, inventory and fuel are wiped before reload, so the checks after it can
            // only pass if those values come from the saved tag.
            var saved = turtle.saveWithFullMetadata(world.registryAccess());
            access.setUpgrade(TurtleSide.LEFT, null);
            access.getInventory().clearContent();
            access.setFuelLevel(0);
            turtle.loadWithComponents(saved, world.registryAccess());
            if (!(turtle.getAccess().getUpgrade(TurtleSide.LEFT) instanceof FumeTool)
                    || turtle.getAccess().getFuelLevel() != 37
                    || turtle.getAccess().getInventory().getItem(0).getCount() != 3) {
                throw new IllegalStateException("Fume native upgrade/fuel/inventory reload");
            }
            System.out.println("TT FUME TOOL AUDIT: ALL PASS (loaded upgrade,native turtle,install,attack failure,dig bounds,three gases,ordinary block retained,fuel/inventory conservation,empty success,upgrade/fuel/inventory reload)");
        } finally {
            // The turtle at `at` is not in the backup map, so only its inventory is emptied here;
            // the block itself stays.
            if (turtle != null) {
                turtle.getAccess().getInventory().clearContent();
            }
            backup.forEach((p, state) -> world.setBlock(p, state, Block.UPDATE_ALL));
        }
    }
}
