// Stand-in for CC:Tweaked's TurtleUpgradeType (not the real enum): what kind of upgrade a turtle upgrade is.
package dan200.computercraft.api.turtle;

public enum TurtleUpgradeType {
    TOOL,
    PERIPHERAL,
    BOTH
}
