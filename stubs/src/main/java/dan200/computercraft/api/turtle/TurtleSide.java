// Stand-in for CC:Tweaked's TurtleSide (not the real enum): the two sides a turtle upgrade can sit on.
package dan200.computercraft.api.turtle;

public enum TurtleSide {
    LEFT,
    RIGHT
}
