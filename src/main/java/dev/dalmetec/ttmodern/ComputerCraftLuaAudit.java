package dev.dalmetec.ttmodern;

import java.io.IOException;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Drives FumeLuaAudit on a running server: it starts once the server has started, is ticked after
 * every server tick until it reports complete, and its world changes are restored when it
 * completes, fails, runs out of time or the server stops first. A failure is rethrown after the
 * restore.
 */
final class ComputerCraftLuaAudit {
    /** Server ticks the Lua program gets to report. */
    static final int TIMEOUT = 1200;
    static boolean running;
    static int ticks;

    interface Step { void run() throws IOException; }

    static void register() {
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> {
            running = true; ticks = 0;
            step(() -> FumeLuaAudit.start(event.getServer().overworld()));
        });
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> {
            if (!running) return;
            step(FumeLuaAudit::tick);
            if (FumeLuaAudit.complete) {
                finish();
                System.out.println("TT COMPUTERCRAFT LUA AUDIT: ALL PASS (fume/tablet/transvector/magnet Lua run on a real turtle,world restored)");
            } else if (++ticks > TIMEOUT) {
                step(() -> { throw new IllegalStateException("TT CC Lua audit: no result after " + TIMEOUT + " ticks"); });
            }
        });
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> { if (running) finish(); });
    }

    static void finish() {
        running = false;
        FumeLuaAudit.restore();
    }

    /** Runs one audit step; on any failure restores the world, then rethrows unchecked. */
    static void step(Step step) {
        try {
            step.run();
        } catch (IOException | RuntimeException failure) {
            try {
                finish();
            } catch (RuntimeException cleanup) {
                failure.addSuppressed(cleanup);
            }
            throw failure instanceof RuntimeException r ? r : new IllegalStateException(failure);
        }
    }
}
