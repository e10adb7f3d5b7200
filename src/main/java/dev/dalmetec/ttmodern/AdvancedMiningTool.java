package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Advanced tool whose area-mining hook runs when its holder breaks a block.
 */
public interface AdvancedMiningTool extends AdvancedTool {
    /**
     * Mining tools report an empty tool type unless they override this.
     */
    @Override default String toolType() { return ""; }
    /**
     * Receives the breaking player and the position being broken.
     */
    void startMining(ServerPlayer player, BlockPos pos);
}
