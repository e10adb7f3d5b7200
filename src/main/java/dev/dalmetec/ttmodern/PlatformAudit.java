/*
 * Exercises the platform block on the server without a client: it places one at (8, 280, 8), moves
 * a fake player and a cow into it from above and below, and checks collision, camouflage,
 * persistence, the recipe, research and a break-speed hook. Each check throws on its first
 * failure, so later steps and the final cleanup run only if every earlier check passed.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.research.ResearchCategories;

final class PlatformAudit {
    /**
     * Throws with a prefixed label, which stops run at that point.
     */
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT platform: " + label);
    }

    static void run(ServerLevel level) {
        BlockPos pos = new BlockPos(8, 280, 8);
        PlatformBlock block = ThaumicTinkererModern.PLATFORM.get();
        BlockState state = block.defaultBlockState();
        level.setBlockAndUpdate(pos, state);
        PlatformEntity tile = (PlatformEntity) level.getBlockEntity(pos);
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        player.getInventory().clearContent();
        player.setShiftKeyDown(false);
        player.setPos(8.5, 283, 8.5);
        player.setDeltaMovement(0, 0, 0);
        // Starting 2 blocks above the platform top at 281, a 4-block drop would reach 279; ending
        // at 281 shows that the top face stops a falling player.
        player.move(MoverType.SELF, new Vec3(0, -4, 0));
        check(Math.abs(player.getY() - 281) < 1e-5, "real fall lands on top");
        // A further small downward nudge must not sink the player, so the support holds while
        // standing.
        player.move(MoverType.SELF, new Vec3(0, -0.1, 0));
        check(Math.abs(player.getY() - 281) < 1e-5, "standing support stable");
        player.setShiftKeyDown(true);
        // Crouching removes the collision for players, so the same kind of move now goes below
        // 281.
        player.move(MoverType.SELF, new Vec3(0, -1, 0));
        check(player.getY() < 281, "crouch descends through");
        player.setShiftKeyDown(false);
        // From 278, under the platform's span of 280 to 281, a 4-block rise must finish at 282
        // without being stopped.
        player.setPos(8.5, 278, 8.5);
        player.move(MoverType.SELF, new Vec3(0, 4, 0));
        check(Math.abs(player.getY() - 282) < 1e-5, "real ascent passes from below");
        // The cow repeats both moves to show that the top-only collision also applies to entities
        // that are not players.
        Cow cow = EntityType.COW.create(level);
        cow.setPos(8.5, 283, 8.5);
        cow.move(MoverType.SELF, new Vec3(0, -4, 0));
        check(Math.abs(cow.getY() - 281) < 1e-5, "nonplayer lands from above");
        cow.setPos(8.5, 278, 8.5);
        cow.move(MoverType.SELF, new Vec3(0, 4, 0));
        check(Math.abs(cow.getY() - 282) < 1e-5, "nonplayer ascends from below");
        cow.discard();
        // Asked without an entity the shape is empty and the top face is not sturdy, so callers
        // that query this way see no solid floor.
        check(state.getCollisionShape(level, pos, CollisionContext.empty()).isEmpty()
                && !state.isFaceSturdy(level, pos, Direction.UP), "no solid support face");
        ItemStack stack = new ItemStack(Items.STONE, 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockHitResult hit = new BlockHitResult(
                Vec3.atCenterOf(pos), Direction.UP, pos, false);
        // The stack count staying at 3 shows that setting the camouflage takes no item.
        block.useItemOn(stack, state, level, pos, player, InteractionHand.MAIN_HAND, hit);
        check(tile.camouflage().is(Blocks.STONE) && stack.getCount() == 3, "camo uses no item");
        // A fresh block entity loaded from the saved tag must carry the same camouflage.
        PlatformEntity restored = new PlatformEntity(pos, state);
        restored.loadWithComponents(tile.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        check(restored.camouflage().is(Blocks.STONE), "camo persisted");
        check(tile.getUpdateTag(level.registryAccess()).contains("Camouflage"), "camo network update");
        ItemStack furnace = new ItemStack(Items.FURNACE);
        block.useItemOn(furnace, state, level, pos, player, InteractionHand.MAIN_HAND, hit);
        // A furnace item is accepted as an appearance, and the block entity at pos must still be
        // the same object.
        check(tile.camouflage().is(Blocks.FURNACE) && level.getBlockEntity(pos) == tile, "ordinary model tile block allowed as appearance only");
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        block.useWithoutItem(state, level, pos, player, hit);
        check(tile.camouflage() == null, "empty hand clears camo");
        // Looks up the arcane recipe keyed PLATFORM; orElseThrow fails the audit if no such entry
        // exists.
        ArcaneRecipes.Entry recipe = ArcaneRecipes.entries().stream()
                .filter(r -> r.key().equals("PLATFORM")).findFirst().orElseThrow();
        check(recipe.output().getCount() == 2
                && recipe.cost().getAmount(Aspect.AIR) == 2
                && recipe.cost().getAmount(Aspect.ENTROPY) == 4, "two platforms exact vis");
        ArrayList<ItemStack> grid = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        grid.set(1, new ItemStack(FocusResearch.item("silverwood_planks")));
        grid.set(3, new ItemStack(FocusResearch.item("greatwood_planks")));
        grid.set(5, new ItemStack(FocusResearch.item("greatwood_planks")));
        // The same nine-slot grid must match only when PLATFORM is among the known research.
        check(recipe.matches(grid, Set.of("PLATFORM")) && !recipe.matches(grid, Set.of()),
                "original SGS pattern and research gate");
        ItemStack flameTool = new ItemStack(Items.DIAMOND_AXE);
        flameTool.enchant(level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(ToolEnchantments.FLAME), 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, flameTool);
        // A base speed of 2 goes through the event bus with a flame-enchanted axe in hand; the
        // listeners must leave the event uncancelled and raise the speed to Float.MAX_VALUE.
        PlayerEvent.BreakSpeed speed =
                new PlayerEvent.BreakSpeed(player, state, 2F, pos);
        NeoForge.EVENT_BUS.post(speed);
        check(!speed.isCanceled() && speed.getNewSpeed() == Float.MAX_VALUE,
                "wooden platform works with Flaming Touch");
        check(ResearchCategories.getResearch("PLATFORM").parents[0].equals("CLEANSING_TALISMAN"), "progression parent");
        // Cleanup moves the shared fake player away, empties its inventory and removes the
        // platform.
        player.setPos(0, 200, 0);
        player.getInventory().clearContent();
        level.removeBlock(pos, false);
        System.out.println("TT PLATFORM AUDIT: ALL PASS (real player/mob landing and ascent,stable support,crouch descent,"
                + "no solid face,camo conservation/persistence/clear,recipe/research)");
    }
}
