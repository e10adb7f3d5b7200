/*
 * Runs a server-side self-check of the protoclay tool-swapping item, using a fake player standing
 * above a test block in the overworld. The fake player's hotbar gets an awakened pick in the
 * selected slot, protoclay in slot 5 and awakened shovels in slots 7 and 8. The test block is then
 * switched between snow and stone, and the protoclay's inventory tick and update are called to see
 * which tool ends up in hand. The audit then checks the protoclay infusion recipe and research
 * entry, and any failed check throws IllegalStateException. The finally block restores the block
 * and empties and discards the fake player, even after a failure.
 */
package dev.dalmetec.ttmodern;

import com.mojang.authlib.GameProfile;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;

final class ProtoclayAudit {
    /**
     * Test-only sword registered in the mod's item register, so the sword exclusion is checked
     * with a real registered item.
     */
    static final DeferredItem<SwordProbe> PROBE = ThaumicTinkererModern.ITEMS.register("audit_protoclay_sword", SwordProbe::new);
    /**
     * Calling this loads the class, which runs the static PROBE registration above.
     */
    static void init() {}
    static void check(boolean ok, String label) { if (!ok) throw new IllegalStateException("TT protoclay: " + label); }

    static final class SwordProbe extends Item implements AdvancedTool {
        SwordProbe() { super(new Properties()); }
        @Override public String toolType() { return "sword"; }
    }

    static void run(MinecraftServer server) {
        ServerLevel level = server.overworld();
        FakePlayer p = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "ClayAudit"));
        // The player stands at y 292 looking straight down (pitch 90), so its view ray hits the
        // test block at 5,290,5 below it.
        p.setPos(5.5D, 292.0D, 5.5D); p.setXRot(90.0F);
        BlockPos pos = new BlockPos(5, 290, 5); BlockState old = level.getBlockState(pos);
        ItemStack pick = new ItemStack(AwakenedPick.ITEM.get());
        ItemStack shovel = new ItemStack(AwakenedShovel.ITEM.get());
        ItemStack secondShovel = new ItemStack(AwakenedShovel.ITEM.get());
        ItemStack clay = new ItemStack(Protoclay.ITEM.get());
        // The pick gets one mode change and the shovel two, and the later check expects modes 1
        // and 2, which shows that the swap moves these exact stacks rather than copies.
        AdvancedToolModes.change(pick); AdvancedToolModes.change(shovel); AdvancedToolModes.change(shovel);
        shovel.enchant(server.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.SILK_TOUCH), 1);
        p.getInventory().selected = 0; p.setItemInHand(InteractionHand.MAIN_HAND, pick);
        // Slot 7 holds the shovel that will be enchanted and slot 8 a plain one, so a swap with
        // slot 7 shows that only the first matching tool is used.
        p.getInventory().setItem(5, clay); p.getInventory().setItem(7, shovel); p.getInventory().setItem(8, secondShovel);
        try {
            // Flag 2 sends the block change to clients without neighbour updates; with swinging
            // false, the inventory tick must leave the pick in hand.
            level.setBlock(pos, Blocks.SNOW_BLOCK.defaultBlockState(), 2); p.swinging = false;
            Protoclay.ITEM.get().inventoryTick(clay, level, p, 5, false);
            check(p.getMainHandItem() == pick, "no swing no swap");
            // Once swinging is set, the snow under the ray should make the tick swap the selected
            // pick with the shovel in slot 7.
            p.swinging = true; Protoclay.ITEM.get().inventoryTick(clay, level, p, 5, false);
            check(p.getMainHandItem() == shovel && p.getInventory().getItem(7) == pick && p.getInventory().getItem(8) == secondShovel,
                    "first matching tool swapped with selected slot");
            check(AdvancedToolModes.get(shovel) == 2 && shovel.isEnchanted() && AdvancedToolModes.get(pick) == 1 && clay.getCount() == 1,
                    "modes/enchantments/stack identity and clay preserved");
            // A further update, with the shovel already suited to snow, must change nothing.
            Protoclay.update(p); check(p.getMainHandItem() == shovel, "matching tool no swap");
            // Turning the block to stone must swap back, returning the shovel to slot 7.
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), 2); Protoclay.update(p);
            check(p.getMainHandItem() == pick && p.getInventory().getItem(7) == shovel, "pick selected for actual stone ray");
            // A non-awakened pick and, next, the registered probe sword are both expected to stay
            // in hand.
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(KamiTools.PICK.get())); Protoclay.update(p);
            check(p.getMainHandItem().is(KamiTools.PICK.get()), "ordinary tools excluded");
            ItemStack sword = new ItemStack(PROBE.get()); p.setItemInHand(InteractionHand.MAIN_HAND, sword); Protoclay.update(p);
            check(p.getMainHandItem() == sword, "advanced sword excluded");
            // Oak log is expected to map to the pick rather than to an axe.
            check(Protoclay.target(Blocks.OAK_LOG.defaultBlockState()).equals("pick"), "original tool-not-required pick-first wood quirk");

            // orElseThrow fails the audit if no recipe keyed PROTOCLAY is registered.
            InfusionItemRecipes.Recipe recipe = InfusionItemRecipes.all().stream().filter(r -> r.key().equals("PROTOCLAY")).findFirst().orElseThrow();
            check(recipe.componentStacks().size() == 4 && recipe.central().get() == Items.CLAY_BALL && recipe.instability() == 4
                    && recipe.aspects().getAmount(Aspect.MINE) == 16 && recipe.aspects().getAmount(Aspect.TOOL) == 16, "original exact infusion");
            // Matching with the recipe's own components, a clay ball centre and the PROTOCLAY
            // research must return the very same recipe instance.
            check(InfusionItemRecipes.match(recipe.componentStacks(), new ItemStack(Items.CLAY_BALL), Set.of("PROTOCLAY")) == recipe, "native recipe match");
            ResearchItem r = ResearchCategories.getResearch("PROTOCLAY");
            check(r.displayColumn == 12 && r.displayRow == 17 && r.getPages().length == 2 && Arrays.asList(r.parentsHidden).contains("ICHOR_SHOVEL_GEM"), "original research dependency and pages");
            System.out.println("TT PROTOCLAY AUDIT: ALL PASS (actual ray/swing inventory tick,first matching swap/identity/enchantments/modes,no consumption,ordinary/sword exclusions,original pick-first quirk,native infusion/research)");
        } finally {
            // Flag 2 again, so the restored block is sent to clients without neighbour updates.
            level.setBlock(pos, old, 2); p.getInventory().clearContent(); p.discard();
        }
    }
}
