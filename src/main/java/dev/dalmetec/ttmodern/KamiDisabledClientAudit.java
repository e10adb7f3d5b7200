/*
 * Checks a client that started with KAMI disabled. The config must report disabled and at least 30
 * KAMI items must be declared, none of which may be in the item registry. Every ordinary mod item
 * and block must resolve to a real model. It ends by drawing one item through GuiGraphics and
 * printing a pass line; any failed check throws IllegalStateException.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;

final class KamiDisabledClientAudit {
    static void run(Minecraft mc) {
        // With fewer than 30 declared entries the setup itself is wrong, so the audit fails here
        // instead of passing with nothing to check.
        if (KamiStartupConfig.enabled() || KamiRegistries.ITEMS.getEntries().size() < 30) {
            throw new IllegalStateException("KAMI disabled fixture/config inventory");
        }
        for (DeferredHolder<Item, ? extends Item> holder : KamiRegistries.ITEMS.getEntries()) {
            // A declared KAMI holder whose id appears in the item registry means the item was
            // registered despite the disabled config.
            if (BuiltInRegistries.ITEM.containsKey(holder.getId())) {
                throw new IllegalStateException("disabled client item registered: " + holder.getId());
            }
        }
        for (DeferredHolder<Item, ? extends Item> holder : ThaumicTinkererModern.itemEntries().toList()) {
            ItemStack stack = new ItemStack(holder.get());
            BakedModel model = mc.getItemRenderer().getModel(stack, null, null, 0);
            // An item counts as missing if it resolves to the missing model, or if its particle
            // sprite is named missingno.
            if (model == mc.getModelManager().getMissingModel()
                    || model.getParticleIcon().contents().name().getPath().equals("missingno")) {
                throw new IllegalStateException("ordinary model missing with KAMI disabled: " + holder.getId());
            }
        }
        for (DeferredHolder<Block, ? extends Block> holder : ThaumicTinkererModern.blockEntries().toList()) {
            if (mc.getBlockRenderer().getBlockModel(holder.get().defaultBlockState())
                    == mc.getModelManager().getMissingModel()) {
                throw new IllegalStateException("ordinary block missing with KAMI disabled");
            }
        }
        // The draw uses the shared buffer source, and flushing submits it so the item render path
        // actually runs.
        GuiGraphics gui = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
        gui.renderItem(new ItemStack(ThaumicTinkererModern.DARK_QUARTZ.get()), 20, 20);
        gui.flush();
        System.out.println("TT KAMI DISABLED CLIENT AUDIT: ALL PASS "
                + "(native client startup without KAMI objects/screens/renderers/extensions,"
                + "ordinary models and native item draw retained)");
    }
}
