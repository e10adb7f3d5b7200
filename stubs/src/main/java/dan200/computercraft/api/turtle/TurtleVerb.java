// Stand-in for CC:Tweaked's TurtleVerb (not the real enum): what a turtle asks its tool to do.
package dan200.computercraft.api.turtle;

public enum TurtleVerb {
    DIG,
    ATTACK
}
