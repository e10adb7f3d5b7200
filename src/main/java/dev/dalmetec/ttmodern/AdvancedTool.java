package dev.dalmetec.ttmodern;

/** Tool that reports a tool-type identifier. */
public interface AdvancedTool {
    /**
     * Identifier of the tool type; mining tools default to empty.
     */
    String toolType();
}
