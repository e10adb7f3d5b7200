/*
 * Runs scripted checks, at height 270 in a server level, of the item magnet, the mob magnet, its
 * menu, its saved data and the MAGNET and MOB_MAGNET arcane recipes, and stops at the first
 * failure with an exception. Each step sets up a state, calls MagnetEntity.tick or a filter or
 * menu method directly, and asserts the result. Later steps depend on the state left by earlier
 * ones, so their order matters. The magnet and its redstone source are removed at the end.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

final class MagnetAudit {
    /**
     * The prefix makes a failure name the magnet check that broke.
     */
    static void check(boolean condition, String label) {
        if (!condition) throw new IllegalStateException("TT PORT AUDIT FAILED: magnet " + label);
    }

    static void run(ServerLevel level) {
        BlockPos pos = new BlockPos(8, 270, 8);
        level.setBlockAndUpdate(pos, ThaumicTinkererModern.MAGNET.get().defaultBlockState());
        MagnetEntity tile = (MagnetEntity) level.getBlockEntity(pos);
        // The diamond floats four blocks east of the magnet with no gravity and zero speed, so any
        // velocity after a tick comes from the magnet.
        ItemEntity item = new ItemEntity(level, 12.5, 270.5, 8.5, new ItemStack(Items.DIAMOND));
        item.setNoGravity(true);
        item.setDeltaMovement(Vec3.ZERO);
        level.addFreshEntity(item);
        MagnetEntity.tick(level, pos, tile.getBlockState(), tile);
        check(item.getDeltaMovement().equals(Vec3.ZERO), "unpowered stationary");
        // A redstone block to the west powers the magnet, and attraction then shows as negative x
        // velocity, toward the block.
        level.setBlockAndUpdate(pos.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        MagnetEntity.tick(level, pos, tile.getBlockState(), tile);
        check(item.getDeltaMovement().x < 0, "powered item attraction");
        level.setBlockAndUpdate(pos, tile.getBlockState().setValue(MagnetBlock.PULLING, false));
        MagnetEntity.tick(level, pos, tile.getBlockState(), tile);
        check(item.getDeltaMovement().x > 0, "polarity repulsion");
        // x=20 is 12 blocks from the magnet, and velocity is reset so that any push would show.
        item.setPos(20, 270, 8);
        item.setDeltaMovement(Vec3.ZERO);
        MagnetEntity.tick(level, pos, tile.getBlockState(), tile);
        check(item.getDeltaMovement().equals(Vec3.ZERO), "outside seven block range");
        // Velocity is still zero from the previous check, and y=268 puts the item below the magnet
        // at 270.
        item.setPos(12, 268, 8);
        MagnetEntity.tick(level, pos, tile.getBlockState(), tile);
        check(item.getDeltaMovement().equals(Vec3.ZERO), "no attraction below plate");
        item.discard();

        level.setBlockAndUpdate(pos, ThaumicTinkererModern.MOB_MAGNET.get().defaultBlockState());
        tile = (MagnetEntity) level.getBlockEntity(pos);
        Cow cow = EntityType.COW.create(level);
        Pig pig = EntityType.PIG.create(level);
        check(cow != null && pig != null, "entities created");
        // A fresh mob magnet starts in adult mode with an empty filter slot, so an adult cow
        // matches.
        check(tile.matches(cow), "adult without filter");
        cow.setBaby(true);
        check(!tile.matches(cow), "child excluded by adult mode");
        tile.adult = false;
        check(tile.matches(cow), "child mode");
        ItemStack mould = new ItemStack(ThaumicTinkererModern.SOUL_MOULD.get());
        tile.inventory.setStackInSlot(0, mould);
        // A mould with no pattern filters everything out until its custom data carries one.
        check(!tile.matches(cow), "unassigned mould matches none");
        CustomData.update(DataComponents.CUSTOM_DATA, mould,
            t -> t.putString("pattern", "minecraft:cow"));
        check(tile.matches(cow) && !tile.matches(pig), "exact species filter");
        check(!tile.inventory.isItemValid(0, new ItemStack(Items.DIAMOND)), "invalid filter rejected");
        // The fake player stands at the magnet's own position, which also keeps it close enough
        // for the menu checks.
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        player.setPos(8.5, 270.5, 8.5);
        check(!tile.matches(player), "players never attracted");

        MagnetMenu menu = new MagnetMenu(42, player.getInventory(), tile);
        check(menu.stillValid(player), "menu near tile valid");
        // Buttons 0 and 1 set adult to true and false. Button 2 and slot -1 are refused.
        check(menu.clickMenuButton(player, 0) && tile.adult, "adult selection");
        check(menu.clickMenuButton(player, 1) && !tile.adult, "child selection");
        check(!menu.clickMenuButton(player, 2), "invalid selection rejected");
        check(menu.quickMoveStack(player, -1).isEmpty(), "invalid slot rejected");
        // About 100 blocks away, the player fails stillValid, and button 0 no longer changes
        // adult.
        player.setPos(80, 270, 80);
        check(!menu.stillValid(player) && !menu.clickMenuButton(player, 0) && !tile.adult,
            "remote menu mutation rejected");

        // Loading the save into a new entity must restore child mode and the cow pattern set
        // above.
        var saved = tile.saveWithoutMetadata(level.registryAccess());
        MagnetEntity copy = new MagnetEntity(pos, tile.getBlockState());
        copy.loadWithComponents(saved, level.registryAccess());
        check(!copy.adult && SoulMouldItem.pattern(copy.inventory.getStackInSlot(0))
            .equals("minecraft:cow"), "filter and age survive save");

        // Each recipe must exist, or orElseThrow fails, and every non-empty ingredient must
        // resolve to at least one non-air item.
        for (String key : new String[] {"MAGNET", "MOB_MAGNET"}) {
            var recipe = ArcaneRecipes.entries().stream()
                .filter(r -> r.key().equals(key)).findFirst().orElseThrow();
            check(recipe.ingredients().stream().filter(i -> !i.isEmpty())
                    .allMatch(i -> i.getItems().length > 0 && !i.getItems()[0].is(Items.AIR)),
                "recipe ingredients " + key);
        }
        tile.inventory.setStackInSlot(0, ItemStack.EMPTY);
        level.removeBlock(pos, false);
        level.removeBlock(pos.west(), false);
        System.out.println("TT MAGNET AUDIT: ALL PASS (power, polarity, bounds, species, age, "
            + "filter, persistence, recipes)");
    }
}
