// Stand-in for CC:Tweaked's IComputerAccess (not the real interface): the computer a peripheral is attached to.
package dan200.computercraft.api.peripheral;

public interface IComputerAccess {
    /** Adds an event to the computer's queue; a call waiting for it with pullEvent resumes. */
    void queueEvent(String event, Object... arguments);
}
