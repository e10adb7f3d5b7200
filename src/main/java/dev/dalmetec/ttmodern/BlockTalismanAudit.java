/*
 * Checks the block talisman item on the server, using a FakePlayer in the overworld. It first
 * tests the stack's own data: defaults, binding, a worn tick that absorbs stone and refills a
 * hotbar slot, the rebinding rules, bounded removal, a save/parse round trip and the infusion
 * recipe. It then builds a chest at a fixed spot at y=290 and calls useOn on it. After that it
 * calls useOn on a stone block, first with a temporary listener that cancels the placement above
 * it, then without. The touched blocks are restored in finally, and any failed check throws
 * IllegalStateException.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.level.BlockEvent;

final class BlockTalismanAudit {
    static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT block talisman: " + label);
    }

    static void run(MinecraftServer server) {
        // A random UUID gives each run's fake player its own identity.
        var p = new FakePlayer(server.overworld(), new GameProfile(UUID.randomUUID(), "BlockTalismanAudit"));
        var s = new ItemStack(BlockTalisman.ITEM.get());
        check(BlockTalisman.block(s) == Blocks.AIR && BlockTalisman.count(s) == 0, "unbound defaults");
        BlockTalisman.bind(s, Blocks.STONE);
        // Sets the "active" flag directly in CUSTOM_DATA; active() later reads it back from the
        // round-tripped stack.
        CustomData.update(DataComponents.CUSTOM_DATA, s, t -> t.putBoolean("active", true));
        // Slot 4 is in the hotbar, and slots 9 and 10 are in the main inventory. Together they
        // hold 10 + 64 + 30 = 104 stone.
        p.getInventory().setItem(4, new ItemStack(Items.STONE, 10));
        p.getInventory().setItem(9, new ItemStack(Items.STONE, 64));
        p.getInventory().setItem(10, new ItemStack(Items.STONE, 30));
        BlockTalisman.ITEM.get().onWornTick(s, p);
        // Expected result: slot 4 is full at 64 and the talisman holds 40, so 64 + 40 = 104 and no
        // stone is created or lost.
        check(p.getInventory().getItem(4).getCount() == 64 && p.getInventory().getItem(9).isEmpty() && p.getInventory().getItem(10).isEmpty() && BlockTalisman.count(s) == 40, "original hotbar priority,absorb and refill conserves104 blocks");
        check(!BlockTalisman.bind(s, Blocks.DIRT), "nonempty talisman cannot rebind");
        // remove asks for 100 but returns only the 40 stored, leaving the count at 0; only then
        // can the talisman be rebound.
        check(BlockTalisman.remove(s, 100) == 40 && BlockTalisman.count(s) == 0, "bounded removal");
        check(BlockTalisman.bind(s, Blocks.DIRT), "empty talisman can rebind");
        // save returns a Tag, hence the cast. The parse uses the same registry access that was
        // used for saving.
        var restored = ItemStack.parseOptional(server.registryAccess(), (net.minecraft.nbt.CompoundTag) s.save(server.registryAccess()));
        check(BlockTalisman.block(restored) == Blocks.DIRT && BlockTalisman.active(restored), "native component serialization");
        var recipe = InfusionItemRecipes.all().stream().filter(r -> r.key().equals("BLOCK_TALISMAN")).findFirst().orElseThrow();
        // The recipe must have six component stacks, with tainted goo at index 4.
        check(recipe.componentStacks().size() == 6 && recipe.componentStacks().get(4).is(FocusResearch.item("tainted_goo")), "original tainted goo recipe");
        var level = server.overworld();
        p.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        // The chest/target block sits one step along +z from the player. The UP face hit means
        // placement goes to pos.above().
        p.setPos(5,290,5);
        var pos = new BlockPos(5,290,6);
        // The original states of both blocks are kept so the finally block can put them back.
        BlockState old = level.getBlockState(pos), upper = level.getBlockState(pos.above());
        var talisman = new ItemStack(BlockTalisman.ITEM.get());
        BlockTalisman.bind(talisman, Blocks.STONE); BlockTalisman.count(talisman,80); p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, talisman);
        var hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        try {
            level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
            var chest = (ChestBlockEntity) level.getBlockEntity(pos);
            // Every slot is filled with 64 dirt, then slot 0 gets 60 stone, so the chest has room
            // for exactly 4 stone.
            for (int i=0;i<27;i++) chest.setItem(i,new ItemStack(Items.DIRT,64));
            chest.setItem(0,new ItemStack(Items.STONE,60));
            var context = new UseOnContext(p, net.minecraft.world.InteractionHand.MAIN_HAND, hit);
            BlockTalisman.ITEM.get().useOn(context);
            // 80 − 4 = 76: only the accepted stone is taken from the talisman.
            check(chest.getItem(0).getCount()==64 && BlockTalisman.count(talisman)==76, "partial native chest insertion consumes only accepted4");
            BlockTalisman.ITEM.get().useOn(context);
            check(BlockTalisman.count(talisman)==76, "full native chest rejects without loss");
            chest.clearContent(); level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState()); level.setBlockAndUpdate(pos.above(), Blocks.AIR.defaultBlockState());
            // Cancels only placement events at pos.above() and counts them, so other placements
            // are left alone.
            var cancels=new AtomicInteger(); Consumer<BlockEvent.EntityPlaceEvent> deny=e->{if(e.getPos().equals(pos.above())){cancels.incrementAndGet();e.setCanceled(true);}};
            NeoForge.EVENT_BUS.addListener(deny);
            try {
                BlockTalisman.ITEM.get().useOn(context);
                check(cancels.get()==1 && level.getBlockState(pos.above()).isAir() && BlockTalisman.count(talisman)==76, "native cancelled placement rolls back and retains stock");
            } finally { NeoForge.EVENT_BUS.unregister(deny); }
            // With the listener removed, the same use places stone above the target and drops the
            // count from 76 to 75.
            BlockTalisman.ITEM.get().useOn(context);
            check(level.getBlockState(pos.above()).is(Blocks.STONE) && BlockTalisman.count(talisman)==75, "native successful placement consumes one");
        } finally {
            // Empties whatever container is at pos before the original block states are written
            // back.
            if (level.getBlockEntity(pos) instanceof net.minecraft.world.Container c) c.clearContent();
            level.setBlockAndUpdate(pos, old); level.setBlockAndUpdate(pos.above(), upper);
        }
        System.out.println("TT BLOCK TALISMAN AUDIT: ALL PASS (binding,hotbar priority,absorb/refill conservation,bounded removal,component persistence,recipe)");
    }
}
