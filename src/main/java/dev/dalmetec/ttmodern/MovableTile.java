package dev.dalmetec.ttmodern;

/**
 * Block entities that take part in being moved. Defaults allow the move and do nothing afterwards.
 */
public interface MovableTile {
    /** Called before the tile is moved; returns whether the move may go ahead. */
    default boolean prepareToMove() {
        // The default never vetoes a move.
        return true;
    }

    /** Called once the tile has been moved. */
    default void doneMoving() {}
}
