/*
 * Checks the KAMI tier on the shared server: ichor materials, tools, armour, foci, mirrors,
 * talismans, the bedrock dimension and soul hearts. Most tests pass the server to the mod's audit
 * classes. The direct tests stand a Jobs player at their own coordinates and give it a wand (focus
 * set by FociContent, charge by WandData) or another tier item. They then act through the game
 * mode, a swing or a hurt, and read back health, inventory or stored counts. Wand uses follow one
 * order: useItem starts the use, one server tick runs it, and releaseUsingItem ends it.
 */
package dev.dalmetec.ttmodern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalmetec.tc4modern.BaublesInventory;
import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import thaumcraft.api.aspects.Aspect;

/** The KAMI (ichor) tier, registered because KAMI is on by default. The mod's own audits check each job. */
class KamiTest {
    @Test
    void ichorMaterialsAndDimensionalShards() {
        // Boots the shared server before IchorAudit and KamiMaterialAudit, which take no argument.
        Jobs.server();
        IchorAudit.run();
        KamiResourcesAudit.run(Jobs.server());
        KamiMaterialAudit.run();
    }

    @Test
    void ichorWandParts() {
        KamiWandAudit.run(Jobs.server());
    }

    @Test
    void ichorTools() {
        KamiToolsAudit.run(Jobs.server());
    }

    @Test
    void awakenedAxeHarvestsAreasAndFellsTrees() {
        AwakenedAxeAudit.run(Jobs.server());
        AdvancedToolMiningAudit.run(Jobs.server());
    }

    @Test
    void awakenedPickAndShovelMineAreas() {
        AwakenedPickAudit.run(Jobs.server());
        AwakenedShovelAudit.run(Jobs.server());
        AdvancedToolModesAudit.run(Jobs.server());
    }

    @Test
    void awakenedSwordBanksSoulHearts() {
        AwakenedSwordAudit.run(Jobs.server());
    }

    @Test
    void ichorSwordBlocksWithoutAShield() {
        IchorSwordBlockingAudit.run(Jobs.server());
    }

    @Test
    void ichorclothArmor() {
        KamiArmorAudit.run(Jobs.server());
    }

    @Test
    void awakenedChestplateGrantsFlight() {
        AwakenedChestAudit.run(Jobs.server());
    }

    @Test
    void awakenedLeggingsHealInFire() {
        AwakenedLegsAudit.run(Jobs.server());
    }

    @Test
    void awakenedBoots() {
        AwakenedBootsAudit.run(Jobs.server());
    }

    @Test
    void awakenedHelmet() {
        AwakenedHelmAudit.run(Jobs.server());
    }

    @Test
    void bedrockDimensionPortalAndOres() {
        BedrockGenerationAudit.run(Jobs.server());
        BedrockPortalAudit.run(Jobs.server());
    }

    @Test
    void warpGateAndSkyPearl() {
        WarpGateAudit.run(Jobs.server());
        SkyPearlDataAudit.run(Jobs.server());
    }

    @Test
    void recallFocus() {
        RecallFocusAudit.run(Jobs.server());
    }

    @Test
    void shadowbeamFocusReflectsOffAWallIntoAMobBehindThePlayer() {
        ServerLevel level = Jobs.level();
        BlockPos at = new BlockPos(120, 200, 120);
        ServerPlayer player = Jobs.player(at);
        // A yaw of -90 faces east (+x), toward the stone placed three blocks east at head level.
        player.setYRot(-90F);
        level.setBlockAndUpdate(at.offset(3, 1, 0), Blocks.STONE.defaultBlockState());
        Zombie zombie = new Zombie(EntityType.ZOMBIE, level);
        // The zombie stands three blocks west, behind the player, so the beam must come back off
        // the wall to reach it.
        zombie.setPos(at.getX() - 2.5, at.getY(), at.getZ() + 0.5);
        level.addFreshEntity(zombie);
        ItemStack wand = new ItemStack(WandParts.WAND.get());
        FociContent.setFocus(wand, new ItemStack(ShadowbeamFocus.ITEM.get()));
        // The wand is charged with order, entropy and air before the cast.
        for (Aspect aspect : new Aspect[] {Aspect.ORDER, Aspect.ENTROPY, Aspect.AIR}) WandData.add(wand, aspect, 1, true);
        player.setItemInHand(InteractionHand.MAIN_HAND, wand);
        player.gameMode.useItem(player, level, wand, InteractionHand.MAIN_HAND);
        Jobs.server().tickServer(() -> true);
        player.releaseUsingItem();
        // A loss of 8 health, give or take 0.2, shows the reflected beam hit the zombie.
        assertEquals(zombie.getMaxHealth() - 8F, zombie.getHealth(), 0.2F);
        assertTrue(WandData.get(wand, Aspect.ORDER) < 100);
    }

    @Test
    void protoclaySwitchesTheHeldAwakenedToolToSuitTheBlock() {
        ServerPlayer player = Jobs.player(new BlockPos(124, 200, 120));
        // A pitch of 90 looks straight down at the stone that Jobs.player put under the feet.
        player.setXRot(90F);
        ItemStack shovel = new ItemStack(AwakenedShovel.ITEM.get());
        ItemStack pick = new ItemStack(AwakenedPick.ITEM.get());
        ItemStack clay = new ItemStack(Protoclay.ITEM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, shovel);
        // The pick waits in slot 1 and the protoclay in slot 2, outside the held slot 0.
        player.getInventory().setItem(1, pick);
        player.getInventory().setItem(2, clay);
        player.swing(InteractionHand.MAIN_HAND);
        Jobs.server().tickServer(() -> true);
        // After one tick the very same pick object is in the hand, the shovel is still in the
        // inventory, and the protoclay is not used up.
        assertSame(pick, player.getMainHandItem());
        assertTrue(player.getInventory().items.contains(shovel));
        assertEquals(1, clay.getCount());
    }

    @Test
    void xpDrainFocus() {
        XPDrainFocusAudit.run(Jobs.server());
    }

    @Test
    void xpDrainFocusDrainsTheLevelsLeftAfterEnchanting() {
        ServerLevel level = Jobs.level();
        ServerPlayer player = Jobs.player(new BlockPos(170, 200, 140));
        player.giveExperiencePoints(1000);
        // Enchanting takes levels and leaves the point total as it was.
        player.giveExperienceLevels(-20);
        // Levels are counted after the enchanting step and before the drain.
        int before = player.experienceLevel;
        ItemStack wand = new ItemStack(WandParts.WAND.get());
        FociContent.setFocus(wand, new ItemStack(XPDrainFocus.ITEM.get()));
        player.setItemInHand(InteractionHand.MAIN_HAND, wand);
        player.gameMode.useItem(player, level, wand, InteractionHand.MAIN_HAND);
        Jobs.server().tickServer(() -> true);
        player.releaseUsingItem();
        // The drain must lower the level and charge at least one primal aspect on the wand.
        assertTrue(player.experienceLevel < before);
        assertTrue(Aspect.getPrimalAspects().stream().anyMatch(aspect -> WandData.get(wand, aspect) > 0));
    }

    @Test
    void placementMirror() {
        PlacementMirrorAudit.run(Jobs.server());
    }

    @Test
    void placementMirrorBoundBySneakUsePlacesASquareFromLooseStock() {
        ServerLevel level = Jobs.level();
        BlockPos at = new BlockPos(140, 200, 140);
        ServerPlayer player = Jobs.player(at);
        player.setXRot(90F);
        // The mirror is bound to this cobblestone block, four blocks east.
        BlockPos cobble = at.offset(4, 0, 0);
        level.setBlockAndUpdate(cobble, Blocks.COBBLESTONE.defaultBlockState());
        ItemStack mirror = new ItemStack(PlacementMirror.ITEM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, mirror);
        // Exactly 9 cobblestone go in slot 9, the first slot outside the hotbar, enough for a 3 by
        // 3 square.
        player.getInventory().setItem(9, new ItemStack(Items.COBBLESTONE, 9));
        // A sneak-use on the cobblestone binds the mirror; a plain use on the block under the
        // player then places the square.
        player.setShiftKeyDown(true);
        player.gameMode.useItemOn(player, level, mirror, InteractionHand.MAIN_HAND, hit(cobble));
        player.setShiftKeyDown(false);
        player.gameMode.useItemOn(player, level, mirror, InteractionHand.MAIN_HAND, hit(at.below()));
        assertTrue(player.getInventory().getItem(9).isEmpty());
        // The 3 × 3 = 9 positions include the player's own block, matching the 9 items that were
        // used up.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) assertTrue(level.getBlockState(at.offset(x, 0, z)).is(Blocks.COBBLESTONE));
    }

    @Test
    void blockTalisman() {
        BlockTalismanAudit.run(Jobs.server());
    }

    @Test
    void blockTalismanBoundByUseRefillsTheHotbarWhenWorn() {
        ServerLevel level = Jobs.level();
        BlockPos at = new BlockPos(150, 200, 140);
        ServerPlayer player = Jobs.player(at);
        // The talisman is bound by using it on the cobblestone under the player.
        level.setBlockAndUpdate(at.below(), Blocks.COBBLESTONE.defaultBlockState());
        ItemStack talisman = new ItemStack(BlockTalisman.ITEM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, talisman);
        player.gameMode.useItemOn(player, level, talisman, InteractionHand.MAIN_HAND, hit(at.below()));
        // A sneaking use in the air follows, and only then is the talisman worn in baubles slot 1.
        player.setShiftKeyDown(true);
        player.gameMode.useItem(player, level, talisman, InteractionHand.MAIN_HAND);
        BaublesInventory.of(player).setItem(1, talisman);
        // Hotbar slot 0 gets 10 cobblestone and slot 9 gets 64, for 74 in all.
        player.getInventory().setItem(0, new ItemStack(Items.COBBLESTONE, 10));
        player.getInventory().setItem(9, new ItemStack(Items.COBBLESTONE, 64));
        Jobs.server().tickServer(() -> true);
        // After one worn tick slot 0 is a full 64 and the talisman counts 10, so the two asserts
        // account for all 74.
        assertEquals(64, player.getInventory().getItem(0).getCount());
        assertEquals(10, BlockTalisman.count(talisman));
    }

    private static BlockHitResult hit(BlockPos pos) {
        // The hit is on the top face, with the block's centre as the hit point.
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    @Test
    void catAmulet() {
        CatAmuletAudit.run(Jobs.server());
    }

    @Test
    void ichorPouch() {
        IchorPouchAudit.run(Jobs.server());
    }

    @Test
    void soulHeartsTakeWholePointsAndLetTheRestOfTheDamageThrough() {
        ServerPlayer player = Jobs.player(new BlockPos(180, 200, 140));
        // A joined player is protected for its first 60 ticks.
        for (int tick = 0; tick < 60; tick++) Jobs.server().tickServer(() -> true);
        // 2.5 damage from the default 20 health leaves 17.5.
        player.hurt(player.damageSources().generic(), 2.5F);
        assertEquals(17.5F, player.getHealth());
        // The cooldown is cleared so the second hit is not absorbed by it.
        player.invulnerableTime = 0;
        // With one soul heart, the same 2.5 damage puts one whole point into the heart and lets
        // 1.5 through: 17.5 - 1.5 = 16, and the heart count falls to 0.
        SoulHearts.set(player, 1);
        player.hurt(player.damageSources().generic(), 2.5F);
        assertEquals(16F, player.getHealth());
        assertEquals(0, SoulHearts.get(player));
    }

    @Test
    void openIchorPouchStaysInTheHandOnANumberKeySwap() {
        ServerPlayer player = Jobs.player(new BlockPos(190, 200, 140));
        ItemStack pouch = new ItemStack(IchorPouch.ITEM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, pouch);
        // Using the pouch opens its menu as the player's containerMenu.
        player.gameMode.useItem(player, Jobs.level(), pouch, InteractionHand.MAIN_HAND);
        // A number-key SWAP click pairs menu slot 0 with the selected hotbar slot, the one holding
        // the open pouch itself.
        player.containerMenu.clicked(0, player.getInventory().selected, ClickType.SWAP, player);
        player.closeContainer();
        // The pouch must still be the held stack, and every pouch slot must stay empty.
        assertSame(pouch, player.getMainHandItem());
        assertTrue(IchorPouch.contents(pouch).stream().allMatch(ItemStack::isEmpty));
    }
}
