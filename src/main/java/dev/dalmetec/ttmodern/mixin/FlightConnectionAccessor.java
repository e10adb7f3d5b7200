/*
 * Setter for the server connection's aboveGroundTickCount, the counter vanilla uses to kick
 * players who float too long; writing zero restarts it.
 */
package dev.dalmetec.ttmodern.mixin;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerGamePacketListenerImpl.class)
public interface FlightConnectionAccessor {
    @Accessor("aboveGroundTickCount")
    void ttinkerer$resetFloatingTicks(int ticks);
}
