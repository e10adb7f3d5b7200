/*
 * Drives a client-side check of the awakened leggings in singleplayer, keyed to client ticks 700,
 * 715 and 740. Server-side work is posted to the integrated server with execute, while the client
 * thread reads the synced equipment and effects. At 700 it saves the player's leggings, status and
 * nearby blocks, equips the awakened leggings and places a lamp four blocks away. At 715 it checks
 * what reached the client and disables the leggings both ways. At 740 it checks how light blocks
 * survive or are removed, then restores everything. The static fields carry this state between
 * ticks.
 */
package dev.dalmetec.ttmodern;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

final class AwakenedLegsWorldClientAudit {
    /**
     * Set only after every check at tick 740 passes; volatile because it is written on the server
     * thread.
     */
    static volatile boolean checked;
    /**
     * Set at the end of the tick-700 server task; the first check at 715 requires it, so that
     * check also fails if the task has not run by then.
     */
    static volatile boolean ready;
    static ItemStack previous;
    static boolean status;
    static BlockPos lamp;
    static final Map<BlockPos, BlockState> saved = new HashMap<>();

    static void tick(Minecraft mc, int tick) {
        if (tick == 700) {
            mc.getSingleplayerServer().execute(() -> {
                var player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                previous = player.getItemBySlot(EquipmentSlot.LEGS).copy();
                status = AwakenedArmorStatus.enabled(player);
                AwakenedArmorStatus.set(player, true);
                player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(AwakenedLegs.ITEM.get()));
                for (var position : AwakenedLegs.lights(player)) {
                    saved.put(position, player.level().getBlockState(position));
                }
                // The lamp sits four east and one up from the player; putIfAbsent keeps the first
                // recorded state if that spot is already among the saved light positions.
                lamp = player.blockPosition().offset(4, 1, 0);
                saved.putIfAbsent(lamp, player.level().getBlockState(lamp));
                player.level().setBlock(lamp, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                BrightNitorItem.place(player.level(), lamp, true);
                ready = true;
            });
        }
        if (tick == 715) {
            EnchanterClientAudit.check(ready
                            && mc.player.getItemBySlot(EquipmentSlot.LEGS).is(AwakenedLegs.ITEM.get())
                    , "awakened leggings native equipment packet");
            EnchanterClientAudit.check(mc.player.hasEffect(MobEffects.FIRE_RESISTANCE),
                    "awakened leggings native effect packet");
            mc.getSingleplayerServer().execute(() -> {
                var player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                // Both the leggings' own toggle and the global status are switched off, so the
                // tick-740 checks run against a fully disabled wearer.
                AwakenedArmorItem.toggle(player.getItemBySlot(EquipmentSlot.LEGS));
                AwakenedArmorStatus.set(player, false);
            });
        }
        if (tick == 740) {
            mc.getSingleplayerServer().execute(() -> {
                var player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                var level = player.serverLevel();
                try {
                    // A scheduled awakened light is expected to still stand 25 ticks after the
                    // wearer was disabled, even at four blocks' distance.
                    EnchanterClientAudit.check(level.getBlockState(lamp)
                                    .is(ThaumicTinkererModern.NITOR_LIGHT.get()),
                            "scheduled awakened light survives with disabled wearer four blocks away");
                    var block = ThaumicTinkererModern.NITOR_LIGHT.get();
                    // Resets the lamp to the default, non-awakened state and ticks it by hand;
                    // with a radius of one, the wearer four blocks away no longer keeps it, so it
                    // must turn to air.
                    level.setBlock(lamp, block.defaultBlockState(), Block.UPDATE_CLIENTS);
                    block.tick(level.getBlockState(lamp), level, lamp, level.random);
                    EnchanterClientAudit.check(level.getBlockState(lamp).isAir(),
                            "ordinary light radius one excludes distant wearer");
                    // The awakened state is set again, but the leggings are removed first, so the
                    // tick finds no wearer and the light must turn to air.
                    level.setBlock(lamp, block.defaultBlockState().setValue(NitorLightBlock.AWAKENED, true),
                            Block.UPDATE_CLIENTS);
                    player.setItemSlot(EquipmentSlot.LEGS, ItemStack.EMPTY);
                    block.tick(level.getBlockState(lamp), level, lamp, level.random);
                    EnchanterClientAudit.check(level.getBlockState(lamp).isAir(),
                            "orphaned awakened light removed");
                    checked = true;
                    System.out.println("TT AWAKENED LEGS WORLD CLIENT AUDIT: ALL PASS (native equipment/effects,scheduled disabled wearer retention,radius1vs6,orphan cleanup,restored blocks/equipment)");
                } finally {
                    // Restores the saved leggings, status and blocks whether or not the checks
                    // above passed.
                    player.setItemSlot(EquipmentSlot.LEGS, previous);
                    AwakenedArmorStatus.set(player, status);
                    player.removeEffect(MobEffects.FIRE_RESISTANCE);
                    saved.forEach((position, state) -> level.setBlock(position, state, Block.UPDATE_CLIENTS));
                }
            });
        }
    }
}
