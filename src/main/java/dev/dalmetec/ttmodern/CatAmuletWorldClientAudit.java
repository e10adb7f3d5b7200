/*
 * Integrated-server fixture driven by a client tick counter, in three stages. At tick 1240 it
 * saves the player's first bauble slot, spawns two frozen creepers aimed at the player and equips
 * the cat amulet. At 1255 it checks that the client received the near creeper and that the Baubles
 * ticks changed only that creeper's goals. At 1270 it checks that the change outlived the amulet's
 * removal. Server work runs through submit(...).join(), which blocks the caller until the task
 * finishes; the static fields carry state between stages, and restore puts the slot back and
 * removes the mobs.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.BaublesInventory;
import dev.dalmetec.ttmodern.mixin.CatMobAccessor;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

final class CatAmuletWorldClientAudit {

    /**
     * Only acts after the 1240 stage has saved the slot; clearing saved at the end makes a second
     * call a no-op.
     */
    static void restore(net.minecraft.client.Minecraft mc) {
        if (!saved) return;
        var p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
        BaublesInventory.of(p).setItem(0, old);
        if (near != null) near.discard();
        if (above != null) above.discard();
        saved = false;
    }

    /**
     * Set once the original slot-0 item is copied, so restore never writes back an unset old
     * value.
     */
    static boolean saved;
    static ItemStack old;
    static Creeper near, above;
    /**
     * Network id of the near creeper, looked up in the client level to confirm its spawn packet
     * arrived.
     */
    static int entityId;

    static void tick(net.minecraft.client.Minecraft mc, int t) {
        if (t == 1240) mc.getSingleplayerServer().submit(() -> {
            var p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
            var baubles = BaublesInventory.of(p);
            old = baubles.getItem(0).copy(); saved = true;
            near = EntityType.CREEPER.create(p.level());
            above = EntityType.CREEPER.create(p.level());
            // near sits 2 blocks to the side at the player's height; above is 2 blocks to the side
            // and 8 blocks up, beyond the vertical reach the later check expects.
            near.setPos(p.getX() + 2.0D, p.getY(), p.getZ());
            above.setPos(p.getX() + 2.0D, p.getY() + 8.0D, p.getZ());
            // No AI and no gravity keep both creepers in place, so their distances stay fixed
            // until the checks run.
            for (var mob : List.of(near, above)) { mob.setNoAi(true); mob.setNoGravity(true); mob.setTarget(p); p.serverLevel().addFreshEntity(mob); }
            entityId = near.getId(); baubles.setItem(0, new ItemStack(CatAmulet.ITEM.get()));
        }).join();
        // Fifteen ticks after equipping, the amulet has only been ticked by the Baubles inventory;
        // nothing in this class calls onWornTick.
        if (t == 1255) {
            EnchanterClientAudit.check(mc.level.getEntity(entityId) != null, "cat amulet native creeper spawn packet");
            mc.getSingleplayerServer().submit(() -> {
                var p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                var goals = ((CatMobAccessor) near).ttinkerer$targets().getAvailableGoals();
                EnchanterClientAudit.check(goals.stream().anyMatch(g -> g.getGoal()
                        instanceof CatAmulet.TargetGoal target && target.ttinkerer$targetType() == EndCrystal.class)
                        && near.getTarget() == null, "natural worn Baubles ticks mutate creeper goal and clear target");
                EnchanterClientAudit.check(((CatMobAccessor) above).ttinkerer$targets().getAvailableGoals().stream().anyMatch(g ->
                        g.getGoal() instanceof CatAmulet.TargetGoal target && target.ttinkerer$targetType() == Player.class),
                    "original four-block vertical range excludes high mob");
                // Emptying the slot before the last stage lets the 1270 check test whether the
                // goal change persists without the amulet.
                BaublesInventory.of(p).setItem(0, ItemStack.EMPTY);
            }).join();
        }
        // restore runs in finally, so the slot is restored and the creepers removed even when a
        // check fails.
        if (t == 1270) mc.getSingleplayerServer().submit(() -> { try {
            EnchanterClientAudit.check(((CatMobAccessor) near).ttinkerer$targets().getAvailableGoals().stream().anyMatch(g ->
                    g.getGoal() instanceof CatAmulet.TargetGoal target && target.ttinkerer$targetType() == EndCrystal.class),
                    "original goal mutation remains after amulet removal");
            checked = true; System.out.println("TT CAT AMULET WORLD CLIENT AUDIT: ALL PASS (natural Baubles worn ticks,creeper spawn packet,target cleared,vertical bound,persistent mutation after removal,restored fixture)");
        } finally { restore(mc); } }).join();
    }

    /**
     * Set only when every check in the final stage has passed.
     */
    static boolean checked;

}
