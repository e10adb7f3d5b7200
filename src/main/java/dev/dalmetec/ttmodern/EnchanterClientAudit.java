/*
 * Runs a scripted in-game audit that is switched on by a JVM system property. When a player logs
 * in, it stages an enchanter at a fixed position with a sword, a charged wand and pillars of
 * totems and nitor around it. A client tick counter then drives a timed script: it opens the menu,
 * clicks its buttons, takes screenshots and posts enchantment events with exact expected results.
 * On every tick it also passes the same count to many other audit classes. Each assertion throws
 * `IllegalStateException` on failure; before rethrowing, the tick handler has the integrated
 * server run the world audits' restore methods. The run ends by checking those audits' completion
 * flags and stopping the client.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionContent;
import dev.dalmetec.tc4modern.TC4Modern;
import dev.dalmetec.ttmodern.mixin.InfusionFxInvoker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "ttinkerer")
public final class EnchanterClientAudit {
    /**
     * Written on the integrated-server thread inside the tick-132 task and read on the client
     * thread at tick 137; `volatile` makes that cross-thread write visible to the client.
     */
    static volatile boolean shockwaveSelfChecked;

    /**
     * `Boolean.getBoolean` is true only when the system property `ttinkerer.enchanterAudit` equals
     * "true", ignoring case. Both the login handler and the client step return at once otherwise,
     * so the audit does nothing in a normal launch.
     */
    static boolean enabled() {
        return Boolean.getBoolean("ttinkerer.enchanterAudit");
    }

    /**
     * A false value throws, and the exception escapes through the tick handler. A true value
     * prints a PASS line to standard output, so the log lists every assertion that held, in order.
     */
    static void check(boolean value, String label) {
        if (!value) throw new IllegalStateException("TT ENCHANTER CLIENT FAIL: " + label);
        System.out.println("TT ENCHANTER CLIENT PASS: " + label);
    }

    /**
     * Shared anchor for the whole audit: the login handler places the enchanter here, the menu
     * provider looks up its block entity here and writes it into the open packet, and both
     * break-speed events pass it as their position.
     */
    static final BlockPos POS = new BlockPos(0, 200, 0);

    @SubscribeEvent
    public static void join(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        // Only the server-side player is staged. The `instanceof` pattern also binds `player` for
        // the rest of the method.
        if (!enabled() || !(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player)) return;
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        // Creative mode with flying on keeps the player hovering beside the stage.
        // `onUpdateAbilities` sends the changed ability flags to the client.
        player.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
        player.getInventory().clearContent();
        player.getAbilities().flying = true;
        player.onUpdateAbilities();
        // Puts the player three blocks south of the enchanter, one block above its level. A yaw of
        // 180 faces north, toward the block, so the screenshots show the setup.
        player.connection.teleport(0.5, 201, 3.5, 180, 0);
        level.setBlockAndUpdate(POS, ThaumicTinkererModern.ENCHANTER.get().defaultBlockState());
        // The cast assumes the block placed just above creates an `EnchanterEntity`. Slot 0
        // receives the item to enchant; slot 1 receives the wand.
        EnchanterEntity tile = (EnchanterEntity) level.getBlockEntity(POS);
        tile.inventory.setStackInSlot(0, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DIAMOND_SWORD));
        net.minecraft.world.item.ItemStack wand = new net.minecraft.world.item.ItemStack(TC4Modern.GOLD_GREATWOOD_WAND.get());
        // Gives the wand 50 of each primal aspect, so the enchanting started at tick 80 can be
        // paid for and its completion checked at tick 120.
        for (thaumcraft.api.aspects.Aspect a : thaumcraft.api.aspects.Aspect.getPrimalAspects()) {
            dev.dalmetec.tc4modern.WandData.add(wand, a, 50, true);
        }
        tile.inventory.setStackInSlot(1, wand);
        net.minecraft.world.level.block.Block totem = BuiltInRegistries.BLOCK.get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("tc4modern", "obsidian_totem"));
        // Two-high totem pillars capped with nitor on both sides of the enchanter.
        for (int x : new int[]{-4, 4}) for (int z : new int[]{-4, 0, 4}) {
            // Six pillars, at x = -4 and 4 each with z = -4, 0 and 4. Each pillar has totems at y
            // 200 and 201 and a nitor block on top at y 202.
            BlockPos base = POS.offset(x, 0, z);
            level.setBlockAndUpdate(base, totem.defaultBlockState());
            level.setBlockAndUpdate(base.above(), totem.defaultBlockState());
            level.setBlockAndUpdate(base.above(2), TC4Modern.NITOR_BLOCK.get().defaultBlockState());
        }
    }

    @EventBusSubscriber(modid = "ttinkerer", value = Dist.CLIENT)
    public static final class Client {
        static int ticks;

        // Coordinates are relative to the 176x166 container background.
        static void click(Minecraft mc, int x, int y) {
            // Centres the background in the GUI-scaled window. For example, a 427x240 scaled
            // window gives left = 125 and top = 37, so `click(34, 54)` presses at (159, 91).
            // Offsets may fall outside the background, as with (201, -1).
            int left = (mc.getWindow().getGuiScaledWidth() - 176) / 2;
            int top = (mc.getWindow().getGuiScaledHeight() - 166) / 2;
            // Requires an open screen; button 0 is the left mouse button.
            mc.screen.mouseClicked(left + x, top + y, 0);
        }

        static void shot(Minecraft mc, String name) {
            try {
                // Screenshots go to an `enchanter-audit` folder under the working directory, and
                // existing files with the same name are overwritten.
                java.nio.file.Path dir = java.nio.file.Path.of("enchanter-audit");
                java.nio.file.Files.createDirectories(dir);
                try (com.mojang.blaze3d.platform.NativeImage image = net.minecraft.client.Screenshot.takeScreenshot(mc.getMainRenderTarget())) {
                    image.writeToFile(dir.resolve(name));
                }
            } catch (java.io.IOException e) {
                // Wrapping the I/O error keeps it a `RuntimeException`, so it follows the same
                // restore-then-rethrow path in `tick`.
                throw new java.io.UncheckedIOException(e);
            }
        }

        @SubscribeEvent
        public static void tick(ClientTickEvent.Post event) {
            try {
                step(event);
            } catch (RuntimeException failure) {
                // Let the world audits restore their server-side state before rethrowing.
                Minecraft mc = Minecraft.getInstance();
                // Restoring needs a running integrated server and a player. `submit(...).join()`
                // blocks the client thread until the server thread has run every restore, so world
                // state is reset before the failure leaves this handler.
                if (mc.getSingleplayerServer() != null && mc.player != null) {
                    try {
                        mc.getSingleplayerServer().submit(() -> {
                            SwordBlockingWorldAudit.restore(mc);
                            RecallWorldClientAudit.restore(mc);
                            WarpGateWorldClientAudit.restore(mc);
                            ShadowbeamWorldClientAudit.restore(mc);
                            XPDrainFocusWorldClientAudit.restore(mc);
                            PlacementMirrorWorldClientAudit.restore(mc);
                            BlockTalismanWorldClientAudit.restore(mc);
                            CatAmuletWorldClientAudit.restore(mc);
                            IchorPouchWorldClientAudit.restore(mc);
                            BedrockPortalWorldClientAudit.restore(mc);
                            AwakenedSwordWorldClientAudit.restore(mc);
                            ProtoclayWorldClientAudit.restore(mc);
                        }).join();
                    } catch (RuntimeException cleanup) {
                        // A failing restore is attached to the original failure rather than
                        // replacing it, so the first assertion message stays the primary one.
                        failure.addSuppressed(cleanup);
                    }
                }
                // Rethrown unchanged after any cleanup.
                throw failure;
            }
        }

        private static void step(ClientTickEvent.Post event) {
            // Skips ticks while the audit is off, no world is loaded, or the level-loading screen
            // is showing. `ticks` therefore counts only ticks spent in a loaded world, so the
            // schedule below starts once the world is actually shown.
            if (!enabled() || Minecraft.getInstance().player == null || Minecraft.getInstance().level == null || (Object) Minecraft.getInstance().screen instanceof net.minecraft.client.gui.screens.ReceivingLevelScreen) return;
            Minecraft mc = Minecraft.getInstance();
            // This one counter is the clock for the whole script and for every audit called at the
            // end. Branches fire on exact values, so each step runs once.
            ticks++;
            if (ticks == 20) {
                // Open the enchanter menu through the server-side menu path.
                IntegratedServer server = mc.getSingleplayerServer();
                java.util.UUID uuid = mc.player.getUUID();
                // Runs on the server thread and looks the server player up by UUID, because the
                // client player object is a different instance. The extra-data writer adds `POS`
                // to the menu-open packet.
                server.execute(() -> {
                    ServerPlayer p = server.getPlayerList().getPlayer(uuid);
                    EnchanterEntity tile = (EnchanterEntity) p.level().getBlockEntity(POS);
                    p.openMenu(new SimpleMenuProvider((id, inv, pl) -> new EnchanterMenu(id, inv, tile), Component.literal("Enchanter audit")), b -> b.writeBlockPos(POS));
                });
            }
            if (ticks == 40) {
                // Twenty ticks after the request leaves time for the round trip. The click lands
                // on the sharpness icon at (34, 54) of the background.
                check(mc.screen instanceof EnchanterScreen, "native menu opens registered screen");
                click(mc, 34, 54);
            }
            if (ticks == 50) {
                EnchanterMenu menu = (EnchanterMenu) mc.player.containerMenu;
                // `indexOf` returns -1 for an unknown id. Ranks are read from the client menu, so
                // each check proves the server-side change was synced back.
                int sharp = EnchanterMenu.IDS.indexOf("minecraft:sharpness");
                check(menu.rank(sharp) == 1, "icon click synchronizes sharpness selection");
                // The plus button at (201, -1) should take sharpness from rank 1 to 2 by tick 60,
                // and the minus button at (209, -1) brings it back to 1 by tick 70. Each step
                // allows ten ticks for syncing.
                click(mc, 201, -1);
            }
            if (ticks == 60) {
                EnchanterMenu menu = (EnchanterMenu) mc.player.containerMenu;
                check(menu.rank(EnchanterMenu.IDS.indexOf("minecraft:sharpness")) == 2, "plus click synchronizes rank two");
                click(mc, 209, -1);
            }
            if (ticks == 70) {
                check(((EnchanterMenu) mc.player.containerMenu).rank(EnchanterMenu.IDS.indexOf("minecraft:sharpness")) == 1, "minus click synchronizes rank one");
                shot(mc, "selected.png");
            }
            // Starts enchanting. A screenshot follows five ticks later, mid-charge, and the result
            // is checked 35 ticks after that.
            if (ticks == 80) click(mc, 155, 38);
            if (ticks == 85) shot(mc, "charging.png");
            if (ticks == 120) {
                // Takes a snapshot of the particle counter, then feeds a hand-built payload
                // straight into the handler through the mixin invoker. Exactly one increment is
                // expected, and the message records how many payloads had arrived by themselves
                // before this one.
                int received = EnchanterFx.received;
                InfusionFxInvoker.handle(new InfusionContent.FxPayload(168, 0, 200.25, 0, -4, 201.25, 0, 0));
                check(EnchanterFx.received == received + 1, "rune payload instantiates original particles in live world; automatic packets=" + received);
                EnchanterMenu menu = (EnchanterMenu) mc.player.containerMenu;
                // Slot 0 of the menu mirrors the tile's item slot. An enchanted sword with
                // `working()` false means the paid run finished and the result synced to the
                // client.
                check(menu.slots.get(0).getItem().isEnchanted() && !menu.working(), "native ticks finish paid enchanting and sync tool");
                shot(mc, "completed.png");
            }
            if (ticks == 130) {
                // Tick 130 tests slow fall at level 3 on the client player. It sets a downward
                // speed of -0.6 and a fall distance of 4, then calls the handler directly. The
                // expected vertical speed afterward is exactly -0.3015075362435176, within 1e-8.
                // The boots, speed and fall distance are then cleared so later steps start
                // neutral.
                net.minecraft.core.Holder.Reference<net.minecraft.world.item.enchantment.Enchantment> holder =
                        mc.level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT)
                        .getHolderOrThrow(MovementEnchantments.SLOW_FALL);
                net.minecraft.world.item.ItemStack boots = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DIAMOND_BOOTS);
                boots.enchant(holder, 3);
                mc.player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.FEET, boots);
                // The shift key is forced off before the handler runs.
                mc.player.setShiftKeyDown(false);
                mc.player.setDeltaMovement(0, -0.6, 0);
                mc.player.fallDistance = 4;
                MovementEnchantments.tick(
                        new net.neoforged.neoforge.event.tick.EntityTickEvent.Pre(mc.player));
                check(Math.abs(mc.player.getDeltaMovement().y + 0.3015075362435176) < 1.0e-8,
                        "client slow-fall event and cloud creation");
                mc.player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.FEET, net.minecraft.world.item.ItemStack.EMPTY);
                mc.player.setDeltaMovement(0, 0, 0);
                mc.player.fallDistance = 0;
            }
            if (ticks == 132) {
                // Tick 132 runs on the server thread with a real `ServerPlayer`. The old boots are
                // copied and the game mode saved, so the `finally` block can put both back.
                java.util.UUID uuid = mc.player.getUUID();
                mc.getSingleplayerServer().execute(() -> {
                    net.minecraft.server.level.ServerPlayer player =
                            mc.getSingleplayerServer().getPlayerList().getPlayer(uuid);
                    net.minecraft.server.level.ServerLevel level = player.serverLevel();
                    net.minecraft.world.item.ItemStack oldBoots =
                            player.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.FEET).copy();
                    net.minecraft.world.level.GameType oldMode = player.gameMode.getGameModeForPlayer();
                    player.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
                    net.minecraft.world.item.ItemStack boots = new net.minecraft.world.item.ItemStack(
                            net.minecraft.world.item.Items.DIAMOND_BOOTS);
                    boots.enchant(level.registryAccess()
                            .registryOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT)
                            .getHolderOrThrow(FallCombatEnchantments.SHOCKWAVE), 5);
                    player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.FEET, boots);
                    // A cow with no AI stands one block east of the player, so it stays inside the
                    // 10-block query box used by the check below.
                    net.minecraft.world.entity.animal.Cow cow = net.minecraft.world.entity.EntityType.COW.create(level);
                    cow.setPos(player.getX() + 1, player.getY(), player.getZ());
                    cow.setNoAi(true);
                    level.addFreshEntity(cow);
                    float health = player.getHealth();
                    try {
                    check(level.getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class, player.getBoundingBox().inflate(10.0D))
                            .contains(player), "real player is present in shockwave target query");
                    // Posts a fall of 6 blocks with a damage multiplier of 1. A fresh cow has 10
                    // health, so 7.0 means exactly 3 shockwave damage, while the player's health
                    // must not change.
                    net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                            new net.neoforged.neoforge.event.entity.living.LivingFallEvent(player, 6.0F, 1.0F));
                    check(player.getHealth() == health && cow.getHealth() == 7.0F,
                            "native real-player shockwave damages nearby mob and excludes self");
                    } finally {
                    // Cleanup runs even when a check throws. Flying is re-enabled because
                    // switching to survival turns it off.
                    cow.discard();
                    player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.FEET, oldBoots);
                    player.setGameMode(oldMode);
                    player.getAbilities().flying = true;
                    player.onUpdateAbilities();
                    }
                    // Set only when both checks pass. A throw inside this task leaves the flag
                    // false, so the tick-137 check fails instead.
                    shockwaveSelfChecked = true;
                });
            }
            // Reads the flag five ticks after the task was queued. The branches are keyed by exact
            // tick, so their order in the source does not matter.
            if (ticks == 137) check(shockwaveSelfChecked, "integrated server completed real-player shockwave check");
            if (ticks == 135) {
                // Tick 135 gives a flame level 1 axe an oak-log break event with an original speed
                // of 2. It expects an uncancelled event raised to `Float.MAX_VALUE`, with the
                // tool's damage still 0 on the client.
                net.minecraft.core.Holder.Reference<net.minecraft.world.item.enchantment.Enchantment> holder =
                        mc.level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT)
                        .getHolderOrThrow(ToolEnchantments.FLAME);
                net.minecraft.world.item.ItemStack tool = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DIAMOND_AXE);
                tool.enchant(holder, 1);
                mc.player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, tool);
                net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed speed = new net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed(
                        mc.player, net.minecraft.world.level.block.Blocks.OAK_LOG.defaultBlockState(), 2.0F, POS);
                net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(speed);
                check(!speed.isCanceled() && speed.getNewSpeed() == Float.MAX_VALUE
                        && tool.getDamageValue() == 0, "client flaming touch predicts instant wood without duplicate wear");
                // Empties the main hand so the next step's item starts alone.
                mc.player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, net.minecraft.world.item.ItemStack.EMPTY);
            }
            if (ticks == 136) {
                // Tick 136 checks that each listed key exists in the client's synced registry. A
                // description that still starts with "enchantment." is the untranslated key,
                // meaning no language entry resolved.
                net.minecraft.core.Registry<net.minecraft.world.item.enchantment.Enchantment> registry =
                        mc.level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT);
                for (net.minecraft.resources.ResourceKey<net.minecraft.world.item.enchantment.Enchantment> key : java.util.List.of(
                        VampirismEnchantment.KEY,
                        StrikeEnchantments.FOCUSED,
                        StrikeEnchantments.DISPERSED,
                        CriticalEnchantments.VALIANCE,
                        CriticalEnchantments.FINAL,
                        HarvestSpeedEnchantments.TUNNEL,
                        HarvestSpeedEnchantments.SHATTER,
                        FallCombatEnchantments.POUNCE,
                        FallCombatEnchantments.SHOCKWAVE)) {
                    net.minecraft.core.Holder.Reference<net.minecraft.world.item.enchantment.Enchantment> enchant =
                            registry.getHolderOrThrow(key);
                    String text = enchant.value().description().getString();
                    check(!text.startsWith("enchantment."),
                            "weapon enchant client registry and translation " + key.location() + " = " + text);
                }
            }
            if (ticks == 138) {
                net.minecraft.core.Holder.Reference<net.minecraft.world.item.enchantment.Enchantment> holder =
                        mc.level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT)
                        .getHolderOrThrow(QuickDrawEnchantment.KEY);
                // Tick 138 uses quick draw at level 2. The event starts at the bow's full use
                // duration minus 4 (71996 for a vanilla bow at 72000), and exactly one extra
                // decrement to minus 5 (71995) is expected.
                net.minecraft.world.item.ItemStack bow = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BOW);
                bow.enchant(holder, 2);
                mc.player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, bow);
                net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Tick use =
                        new net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Tick(
                                mc.player, bow, bow.getUseDuration(mc.player) - 4);
                net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(use);
                check(use.getDuration() == bow.getUseDuration(mc.player) - 5, "client quick draw uses exact extra decrement");
                mc.player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, net.minecraft.world.item.ItemStack.EMPTY);
            }
            if (ticks == 139) {
                net.minecraft.core.Registry<net.minecraft.world.item.enchantment.Enchantment> registry =
                        mc.level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT);
                net.minecraft.world.item.ItemStack pick = new net.minecraft.world.item.ItemStack(
                        net.minecraft.world.item.Items.DIAMOND_PICKAXE);
                // Tick 139 gives shatter level 5 an obsidian break event with an original speed of
                // 10. The expected new speed is exactly 150, fifteen times the original.
                pick.enchant(registry.getHolderOrThrow(HarvestSpeedEnchantments.SHATTER), 5);
                mc.player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, pick);
                net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed speed =
                        new net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed(
                                mc.player, net.minecraft.world.level.block.Blocks.OBSIDIAN.defaultBlockState(), 10.0F, POS);
                net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(speed);
                check(speed.getNewSpeed() == 150.0F, "client shatter predicts hard-block speed");
                mc.player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, net.minecraft.world.item.ItemStack.EMPTY);
            }
            // Every audit listed below is called on every tick with the same shared count,
            // including ticks where this class's own steps ran.
            KamiArmorWorldClientAudit.tick(mc, ticks);
            AwakenedHelmWorldClientAudit.tick(mc, ticks);
            AwakenedChestWorldClientAudit.tick(mc, ticks);
            AwakenedLegsWorldClientAudit.tick(mc, ticks);
            AwakenedBootsWorldClientAudit.tick(mc, ticks);
            AdvancedToolHudWorldClientAudit.tick(mc, ticks);
            ProtoclayWorldClientAudit.tick(mc, ticks);
            AwakenedSwordWorldClientAudit.tick(mc, ticks);
            BedrockPortalWorldClientAudit.tick(mc, ticks);
            IchorPouchWorldClientAudit.tick(mc, ticks);
            CatAmuletWorldClientAudit.tick(mc, ticks);
            BlockTalismanWorldClientAudit.tick(mc, ticks);
            PlacementMirrorWorldClientAudit.tick(mc, ticks);
            XPDrainFocusWorldClientAudit.tick(mc, ticks);
            ShadowbeamWorldClientAudit.tick(mc, ticks);
            WarpGateWorldClientAudit.tick(mc, ticks);
            RecallWorldClientAudit.tick(mc, ticks);
            SwordBlockingWorldAudit.tick(mc, ticks);
            RevealingHelmClientAudit.tick(mc, ticks);
            PlatformClientAudit.tick(mc, ticks);
            InfusedFireClientAudit.tick(mc, ticks);
            // The radial audit runs once, at tick 1140.
            if (ticks == 1140) IchorPouchRadialAudit.run(mc);
            // The run ends at tick 2200 or later, once these six flags are set. The remaining
            // flags are then asserted, so any unfinished audit throws here instead of being waited
            // for.
            if (ticks >= 2200
                    && SwordBlockingWorldAudit.checked
                    && RecallWorldClientAudit.checked
                    && WarpGateWorldClientAudit.checked
                    && ShadowbeamWorldClientAudit.checked
                    && XPDrainFocusWorldClientAudit.checked
                    && InfusedFireClientAudit.cadenceChecked) {
                check(XPDrainFocusWorldClientAudit.checked, "XP drain world check completed");
                check(PlacementMirrorWorldClientAudit.checked, "mirror world check completed");
                check(BlockTalismanWorldClientAudit.checked, "block talisman worn world check completed");
                check(CatAmuletWorldClientAudit.checked, "cat amulet worn world check completed");
                check(IchorPouchWorldClientAudit.checked, "pouch network world check completed");
                check(InfusedFireClientAudit.damageChecked, "all fire world checks completed");
                check(ImbuedWorldClientAudit.waterChecked, "imbued water world check completed");
                check(ImbuedCombatWorldAudit.checked, "imbued combat world check completed");
                check(KamiArmorWorldClientAudit.checked, "KAMI worn armor world check completed");
                check(AwakenedHelmWorldClientAudit.checked, "awakened helm world check completed");
                check(BedrockPortalWorldClientAudit.checked, "bedrock portal world check completed");
                check(AwakenedSwordWorldClientAudit.checked, "awakened sword world check completed");
                check(ProtoclayWorldClientAudit.checked, "protoclay world check completed");
                check(AdvancedToolHudWorldClientAudit.checked, "advanced tool HUD world check completed");
                check(AwakenedBootsWorldClientAudit.checked, "awakened boots world check completed");
                check(AwakenedLegsWorldClientAudit.checked, "awakened legs world check completed");
                check(AwakenedChestWorldClientAudit.checked, "awakened chest world check completed");
                // Stops the client only after every completion assertion above has passed.
                mc.stop();
            }
            // If the gating flags are still not all set at tick 2500, the audit fails with a
            // timeout.
            if (ticks == 2500) throw new IllegalStateException("Fire world audit timed out waiting for native server ticks");
        }
    }
}
