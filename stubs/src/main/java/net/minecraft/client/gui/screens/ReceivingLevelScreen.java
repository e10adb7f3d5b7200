// Stand-in for Minecraft's ReceivingLevelScreen (not the real class): only what this mod calls.
package net.minecraft.client.gui.screens;

import java.util.function.BooleanSupplier;

import net.minecraft.network.chat.Component;

/** Shown while a level loads; it closes itself on the first tick after the level is received. */
public class ReceivingLevelScreen extends Screen {
    private final BooleanSupplier levelReceived;
    private final Reason reason;

    public ReceivingLevelScreen(BooleanSupplier levelReceived, Reason reason) {
        super(Component.translatable("connect.joining"));
        this.levelReceived = levelReceived;
        this.reason = reason;
    }

    @Override
    public void tick() {
        if (levelReceived.getAsBoolean()) onClose();
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    public enum Reason {
        NETHER_PORTAL,
        END_PORTAL,
        OTHER
    }
}
