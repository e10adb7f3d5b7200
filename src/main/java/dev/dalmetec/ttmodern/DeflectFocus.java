package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownExperienceBottle;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * Held focus of deflection: every tick costs 4 air and 8 order centivis and, when paid, moves each
 * foreign projectile within RANGE blocks of the caster's body SHIFT blocks further along its own
 * heading, past the caster. Velocity and owner stay as they were. The caster's own projectiles,
 * experience bottles and fireballs are left alone.
 */
public final class DeflectFocus extends TinkererFocus {
    static final double RANGE = 3.0D;
    static final double SHIFT = 4.0D;

    @Override public AspectList getVisCost(ItemStack focus) { return new AspectList().add(Aspect.AIR, 4).add(Aspect.ORDER, 8); }
    @Override public String getSortingHelperBase() { return "DEFLECT"; }
    @Override public int getFocusColor(ItemStack focus) { return 0x4FC1FF; }
    /** Only upgrade 2 (treasure) is offered. */
    @Override public int[] getPossibleUpgradesByRank(ItemStack focus, int rank) { return new int[]{2}; }

    @Override public void onUsingFocusTick(ItemStack wand, Player player, int count) {
        if (player.level().isClientSide || !FociContent.consumeAllVis(wand, player, getVisCost(wand), true)) return;
        for (Projectile projectile : player.level().getEntitiesOfClass(Projectile.class, player.getBoundingBox().inflate(RANGE),
                p -> p.getOwner() != player && !(p instanceof ThrownExperienceBottle) && !(p instanceof Fireball))) {
            projectile.setPos(projectile.position().add(projectile.getDeltaMovement().normalize().scale(SHIFT)));
        }
    }
}
