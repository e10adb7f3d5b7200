// Stand-in for CC:Tweaked's ServerComputer (not the real class): a computer's power state and files.
// It runs no Lua: turning it on does not start a program.
package dan200.computercraft.shared.computer.core;

import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.core.filesystem.WritableFileMount;

import java.nio.file.Path;

public final class ServerComputer {
    private final Path root;
    private boolean on;

    /** The computer's files live under root (the world's computercraft/computer/<id> folder). */
    public ServerComputer(Path root) {
        this.root = root;
    }

    public void turnOn() { on = true; }

    public void shutdown() { on = false; }

    /** Nothing unloads computers here, so there is nothing to keep alive. */
    public void keepAlive() {}

    /** The computer's root folder as a writable mount. */
    public WritableMount createRootMount() { return new WritableFileMount(root); }
}
