// Stand-in for CC:Tweaked's ILuaContext (not the real interface): the running computer's main-thread task queue.
package dan200.computercraft.api.lua;

public interface ILuaContext {
    /**
     * Queues the task for the main thread and returns its id; when it has run, a
     * "task_complete" event (id, success, then the values or the error message) is queued.
     */
    long issueMainThreadTask(LuaTask task) throws LuaException;

    /** Queues the task and waits for its "task_complete" event, returning the task's values. */
    default MethodResult executeMainThreadTask(LuaTask task) throws LuaException {
        long id = issueMainThreadTask(task);
        return awaitTask(id);
    }

    private static MethodResult awaitTask(long id) {
        return MethodResult.pullEvent("task_complete", event -> {
            if (event.length < 3 || !(event[1] instanceof Number n) || n.longValue() != id) return awaitTask(id);
            if (Boolean.TRUE.equals(event[2])) return MethodResult.of(java.util.Arrays.copyOfRange(event, 3, event.length));
            throw new LuaException(event.length > 3 && event[3] != null ? event[3].toString() : "Task failed");
        });
    }
}
