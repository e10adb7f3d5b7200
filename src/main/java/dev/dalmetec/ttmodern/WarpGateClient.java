package dev.dalmetec.ttmodern;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/** Opens the destination screen when the sneaking local player stands on top of the gate. */
final class WarpGateClient {
    static void tick(WarpGateEntity gate) {
        Minecraft mc = Minecraft.getInstance();
        // Skipping while any screen is open stops the screen reopening every tick.
        if (mc.screen != null || mc.player == null || !mc.player.isShiftKeyDown()) return;
        BlockPos pos = gate.getBlockPos();
        // This box spans the half block above the gate's top face, so a gate at y=290 gives y 291
        // to 291.5.
        AABB top = new AABB(pos.getX(), pos.getY() + 1, pos.getZ(), pos.getX() + 1, pos.getY() + 1.5, pos.getZ() + 1);
        if (mc.player.getBoundingBox().intersects(top)) mc.setScreen(new WarpGateDestinations(gate));
    }
}
