package dev.dalmetec.ttmodern;

import java.io.IOException;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The common config's gates switched off: the bedrock dimension, infused fire, awakened flight and the
 * base mod's mirrors. Runs in its own JVM and run folder (its own surefire execution).
 */
class ConfigOffTest {
    @BeforeAll
    static void switchOff() throws IOException {
        KamiOffTest.config("ttinkerer-common.toml", "bedrockDimensionID = 0\nenableFire = false\nenableFlight = false\n");
        KamiOffTest.config("tc4modern-common.toml", "allow_mirrors = false\n");
    }

    @Test
    void bedrockDimensionOff() {
        BedrockDisabledAudit.run(new ServerStartedEvent(Jobs.server()));
    }

    @Test
    void infusedFireOff() {
        FireDisabledAudit.run(new ServerStartedEvent(Jobs.server()));
    }

    @Test
    void awakenedFlightOff() {
        FlightDisabledAudit.run(new ServerStartedEvent(Jobs.server()));
    }

    @Test
    void mirrorsOff() {
        MirrorsDisabledAudit.run(new ServerStartedEvent(Jobs.server()));
    }
}
