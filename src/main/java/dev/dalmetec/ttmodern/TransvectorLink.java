/*
 * Range check and binding operations for blocks that link to a nearby position.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.BlockPos;

interface TransvectorLink {
        boolean inRange(BlockPos pos);

        boolean link(BlockPos pos);
}
