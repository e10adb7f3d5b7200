/*
 * Breaks a block through a fake creative player's real game-mode path while holding the audit-only
 * Probe pickaxe, and checks that the area hook startMining runs once and clears the surrounding
 * area, and never runs when the center break is canceled. The static calls counter is shared
 * between Probe and run and reset before the canceled attempt. Every touched position is saved,
 * filled with stone and restored in a finally block, where the fake player is also discarded.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Checks that a real FakePlayer's native block break invokes the area-mining hook exactly once,
 * using an audit-only probe item.
 */
final class AdvancedMiningHookAudit {
    static final DeferredItem<Probe> ITEM = ThaumicTinkererModern.ITEMS.register("audit_mining_probe", Probe::new);
    /**
     * Empty body: calling it forces this class to initialize, which runs the item registration
     * held in the static field above.
     */
    static void init() {}
    static int calls;
    static final class Probe extends net.minecraft.world.item.PickaxeItem implements AdvancedMiningTool {
        Probe() { super(KamiTools.TIER, KamiTools.properties()); }
        @Override public void startMining(net.minecraft.server.level.ServerPlayer player, BlockPos pos) {
            // Counting before harvest runs lets run tell whether the extra breaks made inside
            // harvest re-entered this hook, which would push calls above one.
            calls++;
            AdvancedToolMining.harvest(player, pos, AdvancedToolModes.pick(1, Direction.UP),
                    s -> s.is(net.minecraft.tags.BlockTags.MINEABLE_WITH_PICKAXE));
        }
    }
    static void run(net.minecraft.server.MinecraftServer server) {
        var level = server.overworld();
        var p = new net.neoforged.neoforge.common.util.FakePlayer(level, new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "HookAudit"));
        p.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
        p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new net.minecraft.world.item.ItemStack(ITEM.get()));
        BlockPos center = new BlockPos(5, 290, 5);
        // The pick(1, UP) area around the center plus the center itself is the full set expected
        // to turn to air.
        var positions = new java.util.ArrayList<>(AdvancedToolModes.pick(1, Direction.UP).positions(center));
        positions.add(center);
        var before = new java.util.HashMap<BlockPos, net.minecraft.world.level.block.state.BlockState>();
        for (var pos : positions) { before.put(pos, level.getBlockState(pos)); level.setBlock(pos, net.minecraft.world.level.block.Blocks.STONE.defaultBlockState(), 2); }
        // Cancels only this player's break at the center, so the first destroyBlock must return
        // false with the hook never called and every stone block intact.
        java.util.function.Consumer<net.neoforged.neoforge.event.level.BlockEvent.BreakEvent> cancel = e -> {
            if (e.getPlayer() == p && e.getPos().equals(center)) e.setCanceled(true);
        };
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(cancel);
        calls = 0;
        try {
            AdvancedToolMiningAudit.check(!p.gameMode.destroyBlock(center)
                    && calls == 0 && positions.stream().noneMatch(pos -> level.getBlockState(pos).isAir()),
                    "canceled center never invokes area hook");
        } finally { net.neoforged.neoforge.common.NeoForge.EVENT_BUS.unregister(cancel); }
        try {
            // The uncanceled break must succeed, call the hook exactly once and leave every
            // position air.
            AdvancedToolMiningAudit.check(p.gameMode.destroyBlock(center)
                    && calls == 1 && positions.stream().allMatch(pos -> level.getBlockState(pos).isAir()),
                    "native center invokes hook once,extra breaks do not recurse");
            // The hook must leave no breaking marker on the player once it has returned.
            AdvancedToolMiningAudit.check(!AdvancedToolMining.breaking(p), "native recursion guard cleanup");
            System.out.println("TT ADVANCED MINING HOOK AUDIT: ALL PASS (real gameMode center dispatch,25block area,no recursion,canceled center no extras,audit-only probe)");
        } finally { before.forEach((pos, state) -> level.setBlock(pos, state, 2)); p.discard(); }
    }
}
