package dev.dalmetec.ttmodern;

import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import standin.host.Launcher;

/**
 * The mod's in-world client self-check (EnchanterClientAudit and the world audits it steps), started as the
 * README's start does in client mode with -Dttinkerer.enchanterAudit=true (its own surefire execution).
 */
class ClientWorldAuditTest {
    @Test
    void runsEveryWorldCheckToItsEnd() {
        // A failed check (or the audit's own time-out at tick 2500) throws out of a client tick.
        Launcher.shared().tick(3000);
        assertFalse(Minecraft.getInstance().isRunning());
    }
}
