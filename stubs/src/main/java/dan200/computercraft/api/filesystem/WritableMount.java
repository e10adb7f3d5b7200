// Stand-in for CC:Tweaked's WritableMount (not the real interface): a computer's writable file system.
package dan200.computercraft.api.filesystem;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.OpenOption;
import java.util.Set;

public interface WritableMount {
    boolean exists(String path) throws IOException;

    void delete(String path) throws IOException;

    SeekableByteChannel openFile(String path, Set<OpenOption> options) throws IOException;
}
