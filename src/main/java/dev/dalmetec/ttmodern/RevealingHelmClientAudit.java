/*
 * Client-side audit steps keyed to fixed tick numbers, so each step runs after the earlier one has
 * had time to sync. Server changes are queued onto the server thread for the real player, found by
 * UUID. At tick 142 the helm is equipped and a jar holding 16 Air is placed. At tick 155 the
 * goggles highlight popup is checked with and without the helm. Later ticks switch to survival
 * with flight, open the inventory screen, check the armor texture and take a screenshot.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.dalmetec.tc4modern.EssentiaDevices;
import dev.dalmetec.tc4modern.GogglesAspectTags;
import dev.dalmetec.tc4modern.ThaumiumContent;
import dev.dalmetec.tc4modern.WardedJarEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.common.NeoForge;

import thaumcraft.api.aspects.Aspect;

/**
 * JAR sits three blocks above the enchanter audit position.
 */
final class RevealingHelmClientAudit { static final BlockPos JAR = EnchanterClientAudit.POS.above(3);
    static void tick(Minecraft mc, int tick) {
        // sendBlockUpdated pushes the jar's aspect and amount to the client, so the highlight at
        // tick 155 has contents to show.
        if (tick == 142) { mc.player.closeContainer(); var uuid = mc.player.getUUID(); mc.getSingleplayerServer().execute(() -> { var p = mc.getSingleplayerServer().getPlayerList().getPlayer(uuid); p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ThaumicTinkererModern.REVEALING_HELM.get())); var level = p.serverLevel(); level.setBlockAndUpdate(JAR, EssentiaDevices.JAR.get().defaultBlockState());
            var j = (WardedJarEntity) level.getBlockEntity(JAR); j.state.aspect = Aspect.AIR; j.state.amount = 16; j.setChanged(); level.sendBlockUpdated(JAR, j.getBlockState(), j.getBlockState(), 3); }); }
        // tagscale is reset to 0 by reflection, so a positive value after the posted highlight
        // event shows the listener drew a popup. The same event is posted again with the head slot
        // empty and the scale reset, and the scale must stay 0. The helm is then put back on the
        // client player.
        if (tick == 155) { EnchanterClientAudit.check(mc.player.getItemBySlot(EquipmentSlot.HEAD).is(ThaumicTinkererModern.REVEALING_HELM.get()), "revealing helmet equipped through real server inventory sync"); try { var scale = GogglesAspectTags.class.getDeclaredField("tagscale"); scale.setAccessible(true); scale.setFloat(null, 0f); var hit = new BlockHitResult(Vec3.atCenterOf(JAR), Direction.UP, JAR, false); var event = new RenderHighlightEvent.Block(mc.levelRenderer, mc.gameRenderer.getMainCamera(), hit, mc.getTimer(), new PoseStack(), mc.renderBuffers().bufferSource()); NeoForge.EVENT_BUS.post(event); mc.renderBuffers().bufferSource().endBatch(); EnchanterClientAudit.check(scale.getFloat(null) > 0, "real goggles highlight listener renders aspect popup for addon helmet"); var head = mc.player.getItemBySlot(EquipmentSlot.HEAD); mc.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY); scale.setFloat(null, 0f); NeoForge.EVENT_BUS.post(event); EnchanterClientAudit.check(scale.getFloat(null) == 0f, "popup hidden without revealing gear"); mc.player.setItemSlot(EquipmentSlot.HEAD, head); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e);} }
        // Flight is granted along with survival mode, and onUpdateAbilities sends the new
        // abilities to the client.
        if (tick == 158) { var uuid = mc.player.getUUID(); mc.getSingleplayerServer().execute(() -> { var p = mc.getSingleplayerServer().getPlayerList().getPlayer(uuid); p.setGameMode(GameType.SURVIVAL); p.getAbilities().mayfly = true; p.getAbilities().flying = true; p.onUpdateAbilities(); }); }
        // hasInfiniteItems being false confirms the client has received survival mode before the
        // inventory screen opens.
        if (tick == 165) { EnchanterClientAudit.check(!mc.gameMode.hasInfiniteItems(), "survival inventory exposes native armor preview"); mc.setScreen(new InventoryScreen(mc.player)); }
        // The texture is resolved for the first layer of the thaumium armor material and must
        // exist as a resource before the screenshot is taken.
        if (tick == 175) { var item = ThaumicTinkererModern.REVEALING_HELM.get(); var texture = item.getArmorTexture(mc.player.getItemBySlot(EquipmentSlot.HEAD), mc.player, EquipmentSlot.HEAD, ThaumiumContent.ARMOR.value().layers().getFirst(), false); EnchanterClientAudit.check(mc.getResourceManager().getResource(texture).isPresent(), "original helmet armor texture available"); EnchanterClientAudit.Client.shot(mc, "revealing-helmet.png"); }
    }

    /**
     * Only static members exist, so the class is never instantiated.
     */
    private RevealingHelmClientAudit() {}
}
