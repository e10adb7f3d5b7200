package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;

import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * Held focus of telekinesis: each tick, item entities within RANGE blocks of the caster's eyes and
 * inside the view cone (cosine above CONE) fly toward the eyes at SPEED. A tick that moves items
 * costs 5 air and 5 entropy centivis; a tick with no items costs nothing.
 */
public final class TelekinesisFocus extends TinkererFocus {
    static final double RANGE = 10.0D;
    static final double CONE = 0.9D;
    static final double SPEED = 0.3D;

    @Override public AspectList getVisCost(ItemStack focus) { return new AspectList().add(Aspect.AIR, 5).add(Aspect.ENTROPY, 5); }
    @Override public String getSortingHelperBase() { return "TELEKINESIS"; }
    @Override public int getFocusColor(ItemStack focus) { return 0x8844FF; }
    /** No upgrades at any rank. */
    @Override public int[] getPossibleUpgradesByRank(ItemStack focus, int rank) { return new int[0]; }

    @Override public void onUsingFocusTick(ItemStack wand, Player player, int count) {
        if (player.level().isClientSide) return;
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        List<ItemEntity> items = player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(RANGE),
                item -> item.isAlive() && item.position().distanceTo(eye) <= RANGE
                        && item.position().subtract(eye).normalize().dot(look) > CONE);
        if (items.isEmpty() || !FociContent.consumeAllVis(wand, player, getVisCost(wand), true)) return;
        for (ItemEntity item : items) item.setDeltaMovement(eye.subtract(item.position()).normalize().scale(SPEED));
    }
}
