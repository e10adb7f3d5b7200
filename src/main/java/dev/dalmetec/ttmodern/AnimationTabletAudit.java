/*
 * Runs an in-world self-test of the animation tablet on a server level, at a fixed spot high above
 * the ground, and throws on the first failed expectation. It places the tablet, loads tools into
 * slot 0 of its inventory and drives the entity through its static tick, hit, continueBreaking,
 * trigger and finishPlayer methods. It checks real mining, attacks, hoeing, event cancellation,
 * redstone mode, save/load and menu buttons, and also the registered arcane recipe and warp. Event
 * listeners are always removed in finally blocks, and an outer finally clears entities and blocks
 * so a failure leaves no debris behind.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;
import dev.dalmetec.tc4modern.ResearchWarp;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import thaumcraft.api.aspects.Aspect;

final class AnimationTabletAudit {
    /**
     * Each expectation throws IllegalStateException with a shared prefix, so the first failure
     * aborts run while the outer finally still cleans up.
     */
    static void check(boolean condition, String message) {
        if (!condition) throw new IllegalStateException("TT PORT AUDIT FAILED: tablet " + message);
    }

    static void run(ServerLevel level) {
        // Only pos and at are placed on; at is where the tablet is expected to act with its
        // default state.
        BlockPos pos = new BlockPos(8, 300, 40);
        BlockPos at = pos.north();
        try {
            level.setBlockAndUpdate(pos, ThaumicTinkererModern.ANIMATION_TABLET.get().defaultBlockState());
            AnimationTabletEntity tile = (AnimationTabletEntity) level.getBlockEntity(pos);
            check(tile.target().equals(at), "front target");
            tile.inventory.setStackInSlot(0, new ItemStack(Items.DIAMOND_PICKAXE));
            level.setBlockAndUpdate(at, Blocks.STONE.defaultBlockState());

            // Fifteen ticks must not yet remove the stone, so mining has a windup delay instead of
            // breaking on the first tick.
            for (int i = 0; i < 15; i++) AnimationTabletEntity.tick(level, pos, tile.getBlockState(), tile);
            check(level.getBlockState(at).is(Blocks.STONE),
                    "windup does not instantly mine");
            // The loop stops as soon as the block is gone, and 250 ticks caps it so a stuck tablet
            // fails the check instead of looping forever.
            for (int i = 0; i < 250 && !level.isEmptyBlock(at); i++)
                AnimationTabletEntity.tick(level, pos, tile.getBlockState(), tile);
            check(level.isEmptyBlock(at) && tile.inventory.getStackInSlot(0).getDamageValue() == 1,
                    "real progressive harvest consumes tool durability");
            check(level.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                    new AABB(at).inflate(2D)).stream().anyMatch(e -> e.getItem().is(Items.COBBLESTONE)),
                    "correct survival mining drop");
            // Drops from the first harvest are discarded so they cannot satisfy the later
            // item-entity checks around the tablet.
            for (net.minecraft.world.entity.item.ItemEntity drop : level.getEntitiesOfClass(
                    net.minecraft.world.entity.item.ItemEntity.class, new AABB(at).inflate(2D))) {
                drop.discard();
            }

            // Left-click must not start mining when a subscriber cancels the break start.
            tile.stopBreaking(); tile.swingMod = 0; tile.swingProgress = 0;
            level.setBlockAndUpdate(at, Blocks.STONE.defaultBlockState());
            AtomicInteger denied = new AtomicInteger();
            Consumer<PlayerInteractEvent.LeftClickBlock> deny = e -> {
                if (e.getPos().equals(at)) { denied.incrementAndGet(); e.setCanceled(true); }
            };
            // The listener only reacts at at, and it is unregistered in finally so it cannot
            // outlive this check.
            NeoForge.EVENT_BUS.addListener(deny);
            try {
                tile.hit();
                check(denied.get() == 1 && !tile.breaking && level.getBlockState(at).is(Blocks.STONE),
                        "cancelled left click never starts breaking");
            } finally { NeoForge.EVENT_BUS.unregister(deny); }

            // Cancelling the final break event must not remove the block or consume tool durability.
            AtomicInteger breakEvents = new AtomicInteger();
            Consumer<BlockEvent.BreakEvent> cancelBreak = e -> {
                if (e.getPos().equals(at)) { breakEvents.incrementAndGet(); e.setCanceled(true); }
            };
            NeoForge.EVENT_BUS.addListener(cancelBreak);
            try {
                int beforeDamage = tile.inventory.getStackInSlot(0).getDamageValue();
                tile.hit();
                // The breaking loop keeps going until the tablet stops; exactly one BreakEvent
                // means the final harvest was attempted once and then vetoed.
                for (int i = 0; i < 250 && tile.breaking; i++) tile.continueBreaking();
                check(breakEvents.get() == 1
                        && level.getBlockState(at).is(Blocks.STONE)
                        && tile.inventory.getStackInSlot(0).getDamageValue() == beforeDamage,
                        "cancelled final harvest preserves block and durability");
            } finally {
                NeoForge.EVENT_BUS.unregister(cancelBreak);
                tile.stopBreaking();
            }
            level.removeBlock(at, false);

            tile.inventory.setStackInSlot(0, new ItemStack(Items.DIAMOND_SWORD));
            Cow cow = EntityType.COW.create(level);
            cow.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0F, 0F);
            // With AI off the cow stays on the target block, so the hit cannot miss it.
            cow.setNoAi(true);
            level.addFreshEntity(cow);
            float health = cow.getHealth();
            tile.hit();
            check(cow.getHealth() < health && tile.inventory.getStackInSlot(0).getDamageValue() == 1,
                    "actual sword attack and durability");
            // With leftClick off the tablet does a right-click use, so wheat targets the cow's
            // interaction and not an attack.
            tile.leftClick = false;
            tile.inventory.setStackInSlot(0, new ItemStack(Items.WHEAT, 2));
            AtomicInteger interactions = new AtomicInteger();
            Consumer<PlayerInteractEvent.EntityInteract> cancelEntity = e -> {
                if (e.getTarget() == cow) { interactions.incrementAndGet(); e.setCanceled(true); }
            };
            NeoForge.EVENT_BUS.addListener(cancelEntity);
            try {
                tile.hit();
                check(interactions.get() == 1 && !cow.isInLove()
                        && tile.inventory.getStackInSlot(0).getCount() == 2,
                        "cancelled entity interaction cannot feed or consume wheat");
            } finally { NeoForge.EVENT_BUS.unregister(cancelEntity); }
            tile.leftClick = true;
            ItemStack fragile = new ItemStack(Items.DIAMOND_SWORD);
            // Setting damage to one below the maximum means the next hit breaks the sword.
            fragile.setDamageValue(fragile.getMaxDamage() - 1);
            tile.inventory.setStackInSlot(0, fragile);
            cow.setHealth(cow.getMaxHealth());
            // Clearing invulnerableTime and restoring health lets this second hit land right after
            // the earlier one.
            cow.invulnerableTime = 0;
            tile.hit();
            // An ATTACK_DAMAGE of exactly 1 means only the fake player's base value is left once
            // the broken sword's modifiers are gone.
            check(tile.inventory.getStackInSlot(0).isEmpty()
                    && tile.player.getAttributeValue(Attributes.ATTACK_DAMAGE) == 1D,
                    "broken weapon cannot leak attack modifiers");
            cow.discard();

            tile.leftClick = false;
            tile.inventory.setStackInSlot(0, new ItemStack(Items.DIAMOND_HOE));
            level.setBlockAndUpdate(at, Blocks.DIRT.defaultBlockState());
            tile.hit();
            check(level.getBlockState(at).is(Blocks.FARMLAND)
                    && tile.inventory.getStackInSlot(0).getDamageValue() == 1,
                    "right click uses hoe on real block");

            level.setBlockAndUpdate(at, Blocks.STONE.defaultBlockState());
            tile.inventory.setStackInSlot(0, new ItemStack(Items.DIAMOND_PICKAXE));
            tile.leftClick = true; tile.redstone = true; tile.swingMod = 0; tile.swingProgress = 0;
            // With redstone mode on, 40 ticks must produce no swing at all, so automatic operation
            // is fully suppressed.
            for (int i = 0; i < 40; i++) AnimationTabletEntity.tick(level, pos, tile.getBlockState(), tile);
            check(tile.swingProgress == 0 && !tile.breaking,
                    "redstone control prevents automatic swings");
            // The first trigger starts a swing and the second is refused because the tablet is now
            // busy.
            check(tile.trigger() && !tile.trigger(), "trigger refuses busy tablet");

            AnimationTabletEntity copy = new AnimationTabletEntity(pos, tile.getBlockState());
            copy.loadWithComponents(tile.saveWithoutMetadata(level.registryAccess()),
                    level.registryAccess());
            // The copy is loaded from the saved tag, and swingProgress 1 and swingMod 3 are the
            // values the earlier trigger left, so the animation state has to survive the
            // roundtrip.
            check(copy.leftClick && copy.redstone && copy.swingProgress == 1
                    && copy.swingMod == 3 && copy.inventory.getStackInSlot(0).is(Items.DIAMOND_PICKAXE),
                    "inventory/modes/animation roundtrip");

            AnimationTabletEntity.TabletPlayer player = tile.player();
            // Slot 1 of the fake player's inventory is not the tablet's tool slot, so finishPlayer
            // has to spill it as an item entity holding all 3 books.
            player.getInventory().setItem(1, new ItemStack(Items.BOOK, 3));
            tile.finishPlayer(player);
            check(player.getInventory().isEmpty() && level.getEntitiesOfClass(
                    net.minecraft.world.entity.item.ItemEntity.class,
                    new AABB(pos).inflate(2D)).stream()
                    .anyMatch(e -> e.getItem().is(Items.BOOK) && e.getItem().getCount() == 3),
                    "extra fake player items dropped without loss");

            AnimationTabletMenu menu = new AnimationTabletMenu(1, player.getInventory(), tile);
            player.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
            // Button 2 is accepted and clears leftClick while button 3 is refused, so the menu
            // checks button ids on the server.
            check(menu.clickMenuButton(player, 2) && !tile.leftClick
                    && !menu.clickMenuButton(player, 3),
                    "server validates mode buttons");
            // Moving the player far away makes the menu's distance check reject even a valid
            // button.
            player.moveTo(1000D, 300D, 1000D);
            check(!menu.clickMenuButton(player, 1), "distant menu cannot control tablet");

            ArcaneRecipes.Entry recipe = ArcaneRecipes.entries().stream()
                    .filter(r -> r.key().equals("ANIMATION_TABLET")).findFirst().orElseThrow();
            // Ingredient 4 must accept the blank golem core, the cost must hold 25 air and the
            // research must carry 1 warp.
            check(recipe.ingredients().get(4).test(new ItemStack(FocusResearch.item("golem_core_blank")))
                    && recipe.cost().getAmount(Aspect.AIR) == 25
                    && ResearchWarp.amount("ANIMATION_TABLET") == 1,
                    "original blank core recipe and warp");
            // Slots 1, 3 and 5 must accept iron ingots and refuse diamonds.
            for (int slot : new int[]{1, 3, 5}) {
                check(recipe.ingredients().get(slot).test(new ItemStack(Items.IRON_INGOT))
                        && !recipe.ingredients().get(slot).test(new ItemStack(Items.DIAMOND)),
                        "original tablet iron ingredient slot " + slot);
            }
            System.out.println("TT TABLET AUDIT: ALL PASS (windup, real mining/drops/durability, cancellation, sword attack, hoe use, redstone mode, trigger, persistence, extra items, menu validation, recipe/warp)");
        } finally {
            // Every entity within 3 blocks of the tablet is discarded, including the cow, drops
            // and spilled books, whichever check failed.
            for (net.minecraft.world.entity.Entity e : level.getEntities((net.minecraft.world.entity.Entity) null,
                    new AABB(pos).inflate(3D))) e.discard();
            // Block entities are removed before their blocks at all three positions, so nothing
            // from the test stays in the world.
            for (BlockPos p : List.of(pos, at, at.below())) {
                level.removeBlockEntity(p); level.removeBlock(p, false);
            }
        }
    }
}
