package dev.dalmetec.ttmodern;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.Test;

/**
 * J05 and J06, the "off" side: a modpack's startup config switches the KAMI tier off. Runs in its own
 * JVM and run folder (its own surefire execution), since registries are fixed once the mod has started.
 */
class KamiOffTest {
    static void config(String file, String text) throws IOException {
        Path path = Path.of("run", "config", file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text);
    }

    @Test
    void disabledKamiTierLeavesNoContentResearchOrDimension() throws IOException {
        config("ttinkerer-startup.toml", "[general.kami]\nforceenabled = false\n");
        KamiStartupAudit.run(new ServerStartedEvent(Jobs.server()));
    }
}
