/*
 * Runs a one-shot client asset and render audit, gated by the `ttinkerer.clientAudit` system
 * property, then shuts the client down. On the first client tick after a screen is open and no
 * loading overlay is showing, `tick` runs every check in sequence and throws
 * `IllegalStateException` at the first failed check. Checks cover models, sprites, renderers, HUD
 * drawing and client packet routing. Both exits of the audit start the creative grid audit and set
 * `stopAt` to eight seconds ahead. Later ticks only call `CreativeGridClientAudit.capture` until
 * that deadline passes, then stop the client. `done` and `stopAt` carry this two-phase state
 * between ticks.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionContent;
import dev.dalmetec.tc4modern.WandParts;
import dev.dalmetec.ttmodern.mixin.InfusionFxInvoker;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

@EventBusSubscriber(modid = "ttinkerer", value = Dist.CLIENT)
public final class ClientAudit {
    /**
     * Set once the audit body has begun; after that each tick only runs the capture phase.
     */
    private static boolean done;
    /**
     * Wall-clock deadline in milliseconds for `Minecraft.stop`, set at either exit of the audit
     * body.
     */
    private static long stopAt;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // The property is read on every tick, so without the flag the handler does nothing at all.
        if (!Boolean.getBoolean("ttinkerer.clientAudit")) return;
        if (done) {
            CreativeGridClientAudit.capture(Minecraft.getInstance());
            if (System.currentTimeMillis() >= stopAt) Minecraft.getInstance().stop();
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Waiting for a screen and no overlay delays the audit until resource loading has
        // finished, so atlases and models are populated.
        if (mc.screen == null || mc.getOverlay() != null) return;
        // Flagged before any check runs, so a failing check cannot make the audit start again on a
        // later tick.
        done = true;
        CreativeOrderClientAudit.run(mc);
        BlockItemTransformsClientAudit.run(mc);
        FunnelRenderClientAudit.run();
        // With the startup config off, only the disabled-state audit runs before the grid phase;
        // everything below needs it on.
        if (!KamiStartupConfig.enabled()) {
            KamiDisabledClientAudit.run(mc);
            CreativeGridClientAudit.start(mc);
            stopAt = System.currentTimeMillis() + 8_000L;
            return;
        }
        TextureAtlasSprite recallDepth = mc.getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(ResourceLocation.fromNamespaceAndPath("ttinkerer", "items/focusrecalldepth"));
        // A name absent from the atlas resolves to the `missingno` sprite, so its path is the test
        // for a missing texture here and in the checks below.
        if (recallDepth.contents().name().getPath().equals("missingno")) throw new IllegalStateException("missing recall depth sprite");
        HealFocusDepth.render(new com.mojang.blaze3d.vertex.PoseStack(), mc.renderBuffers().bufferSource(), 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, "focusrecalldepth");
        mc.renderBuffers().bufferSource().endBatch();
        WarpGateVisualAudit.run(mc);
        ShadowbeamOrnamentAudit.run(mc);
        BedrockVisualAudit.golden();
        PlacementMirrorPreviewAudit.run(Minecraft.getInstance());
        // Every registered item must resolve to a real baked model whose particle sprite is not
        // `missingno`.
        for (DeferredHolder<Item, ? extends Item> item : ThaumicTinkererModern.itemEntries().toList()) {
            BakedModel model = mc.getItemRenderer().getModel(new ItemStack(item.get()), null, null, 0);
            if (model == mc.getModelManager().getMissingModel()) throw new IllegalStateException("TT missing item model: " + item.getId());
            TextureAtlasSprite particle = model.getParticleIcon();
            if (particle.contents().name().getPath().equals("missingno")) throw new IllegalStateException("TT missing texture: " + item.getId());
        }
        for (Aspect aspect : new Aspect[] { Aspect.AIR, Aspect.FIRE, Aspect.WATER, Aspect.EARTH, Aspect.ORDER, Aspect.ENTROPY, Aspect.MAGIC }) {
            ItemStack seed = InfusedSeedsItem.stack(aspect);
            BakedModel model = mc.getItemRenderer().getModel(seed, null, null, 0);
            // `InfusedGrainBlock.texture` gives an index into this name table; for example a
            // result of 1 expects the sprite path `items/seed_ignis`.
            String expected = new String[] { "aer", "ignis", "aqua", "terra", "ordo", "perditio", "generic" }[InfusedGrainBlock.texture(aspect)];
            if (!model.getParticleIcon().contents().name().getPath().equals("items/seed_" + expected)) throw new IllegalStateException("TT seed aspect model " + aspect.getTag());
        }
        // The renderer gets a null context, and the platform is drawn once plain and once
        // camouflaged as a furnace, so both branches run before the batch is flushed.
        PlatformEntity platform = new PlatformEntity(BlockPos.ZERO, ThaumicTinkererModern.PLATFORM.get().defaultBlockState());
        PlatformRenderer platformRenderer = new PlatformRenderer(null);
        var platformBuffers = mc.renderBuffers().bufferSource();
        platformRenderer.render(platform, 0F, new com.mojang.blaze3d.vertex.PoseStack(), platformBuffers, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
        platform.camouflage(net.minecraft.world.level.block.Blocks.FURNACE.defaultBlockState());
        platformRenderer.render(platform, 0F, new com.mojang.blaze3d.vertex.PoseStack(), platformBuffers, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
        platformBuffers.endBatch();
        // The counter is read before the payload is handled; it must rise by exactly one, which
        // shows that this payload reaches `SummonFx` on the client.
        int received = SummonFx.received;
        InfusionFxInvoker.handle(new InfusionContent.FxPayload(164, 0, 0, 0, 1, 0, 0, 0xFF0000));
        if (SummonFx.received != received + 1) throw new IllegalStateException("TT summon FX client routing missing");
        TextureAtlasSprite healDepth = mc.getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(ResourceLocation.fromNamespaceAndPath("ttinkerer", "items/focushealdepth"));
        if (healDepth.contents().name().getPath().equals("missingno")) throw new IllegalStateException("TT missing animated healing depth sprite");
        HealFocusDepth.render(new com.mojang.blaze3d.vertex.PoseStack(), mc.renderBuffers().bufferSource(), 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
        mc.renderBuffers().bufferSource().endBatch();
        InfusionFxInvoker.handle(new InfusionContent.FxPayload(166, 0, 0, 0, 0, 0, 0, 0));
        TextureAtlasSprite enderDepth = mc.getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(ResourceLocation.fromNamespaceAndPath("ttinkerer", "items/focusenderchestdepth"));
        if (enderDepth.contents().name().getPath().equals("missingno")) throw new IllegalStateException("TT missing ender chest depth sprite");
        HealFocusDepth.render(new com.mojang.blaze3d.vertex.PoseStack(), mc.renderBuffers().bufferSource(), 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, "focusenderchestdepth");
        mc.renderBuffers().bufferSource().endBatch();
        InfusionFxInvoker.handle(new InfusionContent.FxPayload(167, 0, 0, 0, 0, 0, 0, 0));
        // Builds a dislocation focus whose custom data holds a stored chest (block state and tile
        // id) marked available.
        ItemStack storedFocus = new ItemStack(ThaumicTinkererModern.FOCUS_DISLOCATION.get());
        CompoundTag storedTag = new CompoundTag();
        CompoundTag blockTag = new CompoundTag();
        blockTag.put("state", NbtUtils.writeBlockState(net.minecraft.world.level.block.Blocks.CHEST.defaultBlockState()));
        CompoundTag tileData = new CompoundTag();
        tileData.putString("id", "minecraft:chest");
        blockTag.put("tileCmp", tileData);
        storedTag.put("dislocation", blockTag);
        storedTag.putBoolean("available", true);
        storedFocus.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(storedTag));
        net.minecraft.client.gui.GuiGraphics hudGraphics = new net.minecraft.client.gui.GuiGraphics(mc, mc.renderBuffers().bufferSource());
        // `draw` must return true for the stored focus with either flag value, and false for a
        // blank focus with no stored data.
        if (!DislocationHud.draw(hudGraphics, storedFocus, false) || !DislocationHud.draw(hudGraphics, storedFocus, true)
            || DislocationHud.draw(hudGraphics, new ItemStack(ThaumicTinkererModern.FOCUS_DISLOCATION.get()), false)) {
            throw new IllegalStateException("TT stored block HUD visibility/positions");
        }
        hudGraphics.flush();
        ItemStack blood = new ItemStack(ThaumicTinkererModern.BLOOD_SWORD.get());
        // After one toggle the model override must pick the `bloodsword1` sprite.
        BloodSwordItem.toggle(blood);
        BakedModel bloodModel = mc.getItemRenderer().getModel(blood, null, null, 0);
        if (!bloodModel.getParticleIcon().contents().name().getPath().equals("items/bloodsword1")) throw new IllegalStateException("TT missing active blood sword texture");
        // Each block state is checked, not just the defaults, so a missing variant in a blockstate
        // file is caught.
        for (DeferredHolder<Block, ? extends Block> block : ThaumicTinkererModern.blockEntries().toList()) {
            for (BlockState state : block.get().getStateDefinition().getPossibleStates()) {
                BakedModel model = mc.getBlockRenderer().getBlockModel(state);
                if (model == mc.getModelManager().getMissingModel()) throw new IllegalStateException("TT missing block model: " + state);
                // Only `MODEL` render shapes are expected to bake geometry; other shapes can
                // legitimately have no quads.
                if (state.getRenderShape() == RenderShape.MODEL) {
                    // The unculled quads and the quads for all six faces are summed, with the same
                    // seed 42 on each call so that weighted variants pick the same way each time;
                    // a total of zero fails.
                    int quads = model.getQuads(state, null, RandomSource.create(42L)).size();
                    for (Direction side : Direction.values()) quads += model.getQuads(state, side, RandomSource.create(42L)).size();
                    if (quads == 0) throw new IllegalStateException("TT empty block model: " + state);
                }
            }
        }
        // The transvector is drawn plain here and again camouflaged as stone further down, and the
        // dislocator the same way. Everything goes into one shared buffer source, which a single
        // `endBatch` flushes.
        TransvectorEntity tile = new TransvectorEntity(BlockPos.ZERO, ThaumicTinkererModern.INTERFACE.get().defaultBlockState());
        TransvectorRenderer renderer = new TransvectorRenderer(null);
        var buffers = mc.renderBuffers().bufferSource();
        renderer.render(tile, 0F, new com.mojang.blaze3d.vertex.PoseStack(), buffers, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
        DislocatorEntity dislocator = new DislocatorEntity(BlockPos.ZERO, ThaumicTinkererModern.DISLOCATOR.get().defaultBlockState());
        DislocatorRenderer dislocatorRenderer = new DislocatorRenderer(null);
        dislocatorRenderer.render(dislocator, 0F, new com.mojang.blaze3d.vertex.PoseStack(), buffers, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
        dislocator.camouflage(Blocks.STONE.defaultBlockState());
        dislocatorRenderer.render(dislocator, 0F, new com.mojang.blaze3d.vertex.PoseStack(), buffers, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
        AnimationTabletRenderer tabletRenderer = new AnimationTabletRenderer(null);
        // Four horizontal facings times two click modes give eight tablet renders. Each uses a
        // diamond pickaxe, `swingProgress` 30 and partial tick 0.5, so the swing animation path
        // runs.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            AnimationTabletEntity tablet = new AnimationTabletEntity(BlockPos.ZERO, ThaumicTinkererModern.ANIMATION_TABLET.get().defaultBlockState().setValue(AnimationTabletBlock.FACING, direction));
            tablet.inventory.setStackInSlot(0, new ItemStack(Items.DIAMOND_PICKAXE));
            for (boolean left : new boolean[] { true, false }) {
                tablet.leftClick = left;
                tablet.swingProgress = 30;
                tabletRenderer.render(tablet, .5F, new com.mojang.blaze3d.vertex.PoseStack(), buffers, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
            }
        }
        tile.camouflage(Blocks.STONE.defaultBlockState());
        renderer.render(tile, 0F, new com.mojang.blaze3d.vertex.PoseStack(), buffers, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
        buffers.endBatch();
        // Each imbued effect icon must be a real sprite of exactly 18 by 18 pixels.
        for (DeferredHolder<MobEffect, MobEffect> effect : java.util.List.of(InfusedPotions.AIR, InfusedPotions.FIRE, InfusedPotions.EARTH, InfusedPotions.WATER)) {
            TextureAtlasSprite sprite = mc.getMobEffectTextures().get(effect);
            if (sprite.contents().name().getPath().equals("missingno")
                    || sprite.contents().width() != 18 || sprite.contents().height() != 18) {
                throw new IllegalStateException("TT missing original imbued effect icon: " + effect.getId());
            }
        }
        // For every research entry in the category, its `getName` result must equal the client
        // translation of `tc.research_name.<key>`.
        for (ResearchItem research : ResearchCategories.getResearchList("THAUMICTINKERER").research.values()) {
            String original = research.getName();
            String title = Component.translatable("tc.research_name." + research.key).getString();
            if (!title.equals(original)) throw new IllegalStateException("TT book title translation mismatch: " + research.key);
        }
        try {
            // WandRenderer.tex is not public, so it is reached reflectively
            Method tex = Class.forName("dev.dalmetec.tc4modern.WandRenderer").getDeclaredMethod("tex", String.class);
            tex.setAccessible(true);
            // Each wand part name must route to `ttinkerer:textures/model/<name>.png`, and that
            // resource must exist in the loaded packs.
            for (String[] mapping : new String[][] { { "wand_cap_ICHOR", "capichor" }, { "wand_rod_ICHORCLOTH", "rodichorcloth" } }) {
                ResourceLocation location = (ResourceLocation) tex.invoke(null, mapping[0]);
                if (!location.toString().equals("ttinkerer:textures/model/" + mapping[1] + ".png")
                    || mc.getResourceManager().getResource(location).isEmpty()) throw new IllegalStateException("TT KAMI wand texture routing " + mapping[0]);
            }
            WandParts.Cap cap = WandParts.CAPS.get("ICHOR");
            WandParts.Rod rod = WandParts.RODDEFS.get("ICHORCLOTH");
            // Three wands are rendered: ichor cap with ichor cloth rod, gold cap with the same
            // rod, and ichor cap with a silverwood rod, so mixed combinations go through the item
            // renderer as well.
            for (ItemStack wand : java.util.List.of(WandParts.make(cap, rod), WandParts.make(WandParts.CAPS.get("gold"), rod), WandParts.make(cap, WandParts.RODDEFS.get("silverwood")))) {
                hudGraphics.renderItem(wand, 20, 20);
                hudGraphics.flush();
            }
            System.out.println("TT KAMI WAND CLIENT AUDIT: ALL PASS (original texture routing/resources,three native item renders)");
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("TT KAMI wand renderer audit", exception);
        }
        // Covers every entry of `KamiArmor.ITEMS` plus the four awakened pieces.
        for (KamiArmor armor : java.util.stream.Stream.concat(KamiArmor.ITEMS.stream().map(e -> e.get()),
                java.util.stream.Stream.of(AwakenedHelm.ITEM.get(), AwakenedChest.ITEM.get(), AwakenedLegs.ITEM.get(), AwakenedBoots.ITEM.get())).toList()) {
            ItemStack stack = new ItemStack(armor);
            // The last argument is true only for the legs slot, which selects the inner armor
            // layer texture; that texture must exist as a resource.
            ResourceLocation texture = armor.getArmorTexture(stack, null, armor.getEquipmentSlot(), null, armor.getEquipmentSlot() == EquipmentSlot.LEGS);
            if (mc.getResourceManager().getResource(texture).isEmpty()) {
                throw new IllegalStateException("TT KAMI armor layer missing " + texture);
            }
            hudGraphics.renderItem(stack, 40, 20);
            hudGraphics.flush();
        }
        System.out.println("TT KAMI ARMOR CLIENT AUDIT: ALL PASS (four item renders,original armor layer resources)");
        ItemStack pick = new ItemStack(AwakenedPick.ITEM.get());
        // Each pass expects the gem sprite for the current mode (`ichorpickgem0`, then 1, then 2)
        // and then advances the mode with `AdvancedToolModes.change`. Three passes visit each mode
        // once, and the shovel, axe and sword loops below follow the same pattern.
        for (int mode = 0; mode < 3; mode++) {
            BakedModel model = mc.getItemRenderer().getModel(pick, null, null, 0);
            String expected = "ttinkerer:items/ichorpickgem" + mode;
            if (!model.getParticleIcon().contents().name().toString().equals(expected)) {
                throw new IllegalStateException("TT awakened pick mode icon " + mode + " actual=" + model.getParticleIcon().contents().name());
            }
            hudGraphics.renderItem(pick, 60, 20);
            hudGraphics.flush();
            AdvancedToolModes.change(pick);
        }
        System.out.println("TT AWAKENED PICK CLIENT AUDIT: ALL PASS (three native mode models/icons/renders)");
        ItemStack shovel = new ItemStack(AwakenedShovel.ITEM.get());
        for (int mode = 0; mode < 3; mode++) {
            BakedModel model = mc.getItemRenderer().getModel(shovel, null, null, 0);
            String expected = "ttinkerer:items/ichorshovelgem" + mode;
            if (!model.getParticleIcon().contents().name().toString().equals(expected)) {
                throw new IllegalStateException("TT awakened shovel mode icon " + mode + " actual=" + model.getParticleIcon().contents().name());
            }
            hudGraphics.renderItem(shovel, 60, 20);
            hudGraphics.flush();
            AdvancedToolModes.change(shovel);
        }
        System.out.println("TT AWAKENED SHOVEL CLIENT AUDIT: ALL PASS (three native mode models/icons/renders)");
        ItemStack axe = new ItemStack(AwakenedAxe.ITEM.get());
        for (int mode = 0; mode < 3; mode++) {
            BakedModel model = mc.getItemRenderer().getModel(axe, null, null, 0);
            String expected = "ttinkerer:items/ichoraxegem" + mode;
            if (!model.getParticleIcon().contents().name().toString().equals(expected)) {
                throw new IllegalStateException("TT awakened axe mode icon " + mode + " actual=" + model.getParticleIcon().contents().name());
            }
            hudGraphics.renderItem(axe, 60, 20);
            hudGraphics.flush();
            AdvancedToolModes.change(axe);
        }
        System.out.println("TT AWAKENED AXE CLIENT AUDIT: ALL PASS (three native mode models/icons/renders)");
        ItemStack sword = new ItemStack(AwakenedSword.ITEM.get());
        for (int mode = 0; mode < 3; mode++) {
            BakedModel model = mc.getItemRenderer().getModel(sword, null, null, 0);
            String expected = "ttinkerer:items/ichorswordgem" + mode;
            if (!model.getParticleIcon().contents().name().toString().equals(expected)) {
                throw new IllegalStateException("TT awakened sword mode icon " + mode + " actual=" + model.getParticleIcon().contents().name());
            }
            hudGraphics.renderItem(sword, 60, 20);
            hudGraphics.flush();
            AdvancedToolModes.change(sword);
        }
        System.out.println("TT AWAKENED SWORD CLIENT AUDIT: ALL PASS (three native mode models/icons/renders)");
        // The HUD holds static state, so it is saved here and restored in `finally`, keeping the
        // audit's text off the live HUD whether the checks pass or throw.
        String oldHud = AdvancedToolHud.text; int oldRemaining = AdvancedToolHud.remaining; long oldElapsed = AdvancedToolHud.elapsed;
        try {
            AdvancedToolHud.show("Mode audit");
            // A fresh message starts at 400 ticks; one tick brings it to 399.
            if (AdvancedToolHud.remaining != 400) throw new IllegalStateException("HUD duration");
            AdvancedToolHud.tick(null);
            // Showing the same text again must not reset the counter, so it must still read 399.
            AdvancedToolHud.show("Mode audit");
            if (AdvancedToolHud.remaining != 399) throw new IllegalStateException("HUD repeated text incorrectly restarts");
            AdvancedToolHud.draw(hudGraphics, mc.font, 200, 150);
            hudGraphics.flush();
            AdvancedToolHud.show("Changed mode");
            // New text resets the counter to 400. The top byte of `color` is the alpha value: 159
            // at 400 remaining and 24 at 1 remaining.
            if (AdvancedToolHud.remaining != 400 || (AdvancedToolHud.color(400, 0L) >>> 24) != 159 || (AdvancedToolHud.color(1, 0L) >>> 24) != 24) {
                throw new IllegalStateException("HUD original fade/color arithmetic");
            }
            // 401 ticks from 400 must end at 0, so the countdown has to stop at zero rather than
            // go negative.
            for (int i = 0; i < 401; i++) AdvancedToolHud.tick(null);
            if (AdvancedToolHud.remaining != 0) throw new IllegalStateException("HUD expiry");
            System.out.println("TT ADVANCED TOOL HUD CLIENT AUDIT: ALL PASS (native draw,400ticks,changed-only refresh,original alpha arithmetic,expiry)");
        } finally {
            AdvancedToolHud.text = oldHud; AdvancedToolHud.remaining = oldRemaining; AdvancedToolHud.elapsed = oldElapsed;
        }
        // The Jade check runs only when that mod is loaded; otherwise it is skipped silently.
        if (ModList.get().isLoaded("jade")) {
            if (!JadePlugin.clientRegistered) throw new IllegalStateException("Jade client plugin was not registered");
            System.out.println("TT JADE CLIENT REGISTRATION AUDIT: ALL PASS");
        }
        System.out.println("TT CLIENT AUDIT: ALL PASS (all item/block variants, textures, transvector/camouflage render)");
        // Same handoff as the disabled path: start the grid capture and allow eight seconds of
        // capture ticks before the client stops.
        CreativeGridClientAudit.start(mc); stopAt = System.currentTimeMillis() + 8_000L;
    }
}
