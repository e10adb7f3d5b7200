package dev.dalmetec.ttmodern;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Top-down map of a gate's destinations, one block per GUI pixel, with the source gate and each
 * bound pearl's gate marked. Dragging pans; keys 1-9 and 0 centre on the destinations of slots
 * 0-9, space on the source gate; clicking a destination asks the server to travel there.
 */
final class WarpGateDestinations extends Screen {
    final WarpGateEntity gate;
    /** World x and z shown at the map's top-left corner. */
    double originX, originZ;
    private boolean centred;

    WarpGateDestinations(WarpGateEntity gate) {
        super(Component.translatable("block.ttinkerer.warp_gate"));
        this.gate = gate;
    }

    @Override protected void init() {
        if (!centred) centre(gate.getBlockPos());
        centred = true;
    }

    void centre(BlockPos pos) {
        originX = pos.getX() - width / 2;
        originZ = pos.getZ() - height / 2;
    }

    /** A bound pearl of this gate's dimension whose destination lies inside the current view. */
    boolean visible(ItemStack pearl) {
        if (!SkyPearlData.attuned(pearl) || gate.getLevel() == null
                || !SkyPearlData.dimension(pearl).equals(gate.getLevel().dimension().location())) return false;
        BlockPos pos = SkyPearlData.position(pearl);
        return pos.getX() >= originX && pos.getX() < originX + width && pos.getZ() >= originZ && pos.getZ() < originZ + height;
    }

    @Override public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        originX -= dragX;
        originZ -= dragY;
        return true;
    }

    @Override public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_SPACE) {
            centre(gate.getBlockPos());
            return true;
        }
        if (key >= GLFW.GLFW_KEY_0 && key <= GLFW.GLFW_KEY_9) {
            ItemStack pearl = gate.inventory.getStackInSlot(key == GLFW.GLFW_KEY_0 ? 9 : key - GLFW.GLFW_KEY_1);
            if (SkyPearlData.attuned(pearl)) centre(SkyPearlData.position(pearl));
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    /** A click within 4 pixels of a visible destination travels there and closes the map. */
    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (int i = 0; i < 10; i++) {
            ItemStack pearl = gate.inventory.getStackInSlot(i);
            if (!visible(pearl)) continue;
            BlockPos pos = SkyPearlData.position(pearl);
            if (Math.abs(pos.getX() + 0.5 - originX - mouseX) <= 4 && Math.abs(pos.getZ() + 0.5 - originZ - mouseY) <= 4) {
                PacketDistributor.sendToServer(new WarpGateNetwork.Teleport(gate.getBlockPos(), i));
                onClose();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        mark(graphics, gate.getBlockPos(), 0xFF40C0FF, "*");
        for (int i = 0; i < 10; i++) {
            ItemStack pearl = gate.inventory.getStackInSlot(i);
            if (visible(pearl)) mark(graphics, SkyPearlData.position(pearl), 0xFFB040FF, String.valueOf((i + 1) % 10));
        }
    }

    /** A 5x5 square at the block's map position with its label beside it. */
    private void mark(GuiGraphics graphics, BlockPos pos, int color, String label) {
        int x = (int) Math.floor(pos.getX() - originX), z = (int) Math.floor(pos.getZ() - originZ);
        graphics.fill(x - 2, z - 2, x + 3, z + 3, color);
        graphics.drawString(font, label, x + 4, z - 4, 0xFFFFFFFF);
    }

    @Override public boolean isPauseScreen() { return false; }
}
