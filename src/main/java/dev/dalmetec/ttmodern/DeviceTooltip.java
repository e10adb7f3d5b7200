package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Device status lines for Jade, built on the server. Every line but the interface coordinates is
 * translatable "ttwaila.<key>". Reading never changes the device.
 */
final class DeviceTooltip {
    private DeviceTooltip() {}

    private static Component line(String key, Object... args) {
        return Component.translatable("ttwaila." + key, args);
    }

    /** The lines for a device's block entity; any other block entity has none. */
    static List<Component> lines(BlockEntity tile) {
        List<Component> lines = new ArrayList<>();
        switch (tile) {
            case AnimationTabletEntity tablet -> {
                // "currentTool" takes the tool's name ("-" when empty); the modes follow only with a tool.
                ItemStack tool = tablet.inventory.getStackInSlot(0);
                lines.add(line("currentTool", tool.isEmpty() ? Component.literal("-") : tool.getHoverName()));
                if (!tool.isEmpty()) {
                    lines.add(line(tablet.leftClick ? "leftClick" : "rightClick"));
                    lines.add(line(tablet.redstone ? "redstone" : "autonomous"));
                }
            }
            case MagnetEntity magnet -> {
                String polarity = magnet.getBlockState().getValue(MagnetBlock.PULLING) ? "pulling" : "pushing";
                lines.add(line(polarity + "Mode"));
                if (magnet.mobs()) {
                    // With a mould the key ends in "Type" and names the species.
                    ItemStack mould = magnet.inventory.getStackInSlot(0);
                    String key = polarity + (magnet.adult ? "Adult" : "Child");
                    String pattern = SoulMouldItem.pattern(mould);
                    lines.add(mould.isEmpty() ? line(key) : line(key + "Type", EntityType.byString(pattern)
                            .map(EntityType::getDescription).orElse(Component.literal(pattern))));
                }
            }
            case RepairerEntity repairer -> {
                ItemStack stack = repairer.inventory.getStackInSlot(0);
                if (!stack.isEmpty()) lines.add(line(stack.isDamaged() ? "repairing" : "finishedRepairing"));
            }
            case TransvectorEntity link -> {
                // Coordinates are shown only while the linked position still holds a block entity.
                BlockPos target = link.target();
                lines.add(line(target == null ? "notConnected" : "connected"));
                if (target != null && link.getLevel() != null && link.getLevel().getBlockEntity(target) != null)
                    lines.add(Component.literal("x: " + target.getX() + " y: " + target.getY() + " z: " + target.getZ()));
            }
            case WarpGateEntity gate -> lines.add(line(gate.locked ? "disallowIncoming" : "allowIncoming"));
            case null, default -> { }
        }
        return lines;
    }
}
