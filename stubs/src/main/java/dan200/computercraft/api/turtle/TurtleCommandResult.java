// Stand-in for CC:Tweaked's TurtleCommandResult (not the real class): whether a turtle command worked.
package dan200.computercraft.api.turtle;

public final class TurtleCommandResult {
    private static final TurtleCommandResult SUCCESS = new TurtleCommandResult(true);
    private static final TurtleCommandResult FAILURE = new TurtleCommandResult(false);

    private final boolean success;

    private TurtleCommandResult(boolean success) {
        this.success = success;
    }

    public static TurtleCommandResult success() { return SUCCESS; }

    public static TurtleCommandResult failure() { return FAILURE; }

    public boolean isSuccess() { return success; }
}
