// Stand-in for CC:Tweaked's WritableFileMount (not the real class): a computer's files in a folder on disk.
package dan200.computercraft.core.filesystem;

import dan200.computercraft.api.filesystem.WritableMount;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.Set;

public final class WritableFileMount implements WritableMount {
    private final Path root;

    public WritableFileMount(Path root) {
        this.root = root;
    }

    /** Paths are relative to the root; ".." may not leave it. */
    private Path resolve(String path) throws IOException {
        Path resolved = root.resolve(path).normalize();
        if (!resolved.startsWith(root.normalize())) throw new IOException("/" + path + ": Invalid path");
        return resolved;
    }

    @Override public boolean exists(String path) throws IOException { return Files.exists(resolve(path)); }

    @Override public void delete(String path) throws IOException { Files.deleteIfExists(resolve(path)); }

    @Override public SeekableByteChannel openFile(String path, Set<OpenOption> options) throws IOException {
        Path file = resolve(path);
        if (options.contains(java.nio.file.StandardOpenOption.WRITE)) Files.createDirectories(file.getParent());
        return Files.newByteChannel(file, options);
    }
}
