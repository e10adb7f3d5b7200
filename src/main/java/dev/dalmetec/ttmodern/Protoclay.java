package dev.dalmetec.ttmodern;


import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Protoclay: carried anywhere in a player's inventory, each swing swaps the held pick, shovel or
 * axe type advanced tool for the inventory's advanced tool that suits the block looked at. The
 * clay itself is never used up.
 */
final class Protoclay extends Item {
    static final DeferredItem<Protoclay> ITEM = KamiRegistries.ITEMS.register("protoclay", Protoclay::new);

    /** The tool types protoclay switches between, in the order target() tries them. */
    static final List<String> TYPES = List.of("pick", "shovel", "axe");

    Protoclay() { super(new Item.Properties()); }

    /** Loads the class, which queues ITEM. */
    static void init() { }

    @Override public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (entity instanceof Player player && player.swinging) update(player);
    }

    /**
     * The first of "pick", "shovel" and "axe" whose material the block is, or null. Blocks that
     * need no tool count as every material, so they give "pick".
     */
    static String target(BlockState state) {
        for (String type : TYPES) if (AdvancedToolMining.material(state, type)) return type;
        return null;
    }

    /**
     * Swaps the selected stack with the first inventory stack whose advanced tool type is the one
     * the looked-at block wants; nothing happens when the held item is not a pick, shovel or axe
     * advanced tool, already fits, or no stack fits.
     */
    static void update(Player player) {
        Inventory inventory = player.getInventory();
        ItemStack held = inventory.getSelected();
        if (!(held.getItem() instanceof AdvancedTool tool) || !TYPES.contains(tool.toolType())) return;
        Vec3 eye = player.getEyePosition();
        BlockHitResult hit = player.level().clip(new ClipContext(eye,
                eye.add(player.getLookAngle().scale(player.blockInteractionRange())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return;
        String want = target(player.level().getBlockState(hit.getBlockPos()));
        if (want == null || want.equals(tool.toolType())) return;
        for (int i = 0; i < inventory.items.size(); i++) {
            ItemStack other = inventory.items.get(i);
            if (i != inventory.selected && other.getItem() instanceof AdvancedTool candidate && candidate.toolType().equals(want)) {
                inventory.setItem(inventory.selected, other);
                inventory.setItem(i, held);
                return;
            }
        }
    }

    static void research() {
        KamiResearch r = new KamiResearch("PROTOCLAY",
                new AspectList().add(Aspect.TOOL, 2).add(Aspect.EXCHANGE, 1).add(Aspect.EARTH, 1),
                12, 17, 5, new ItemStack(ITEM.get()));
        r.setParentsHidden("ICHOR_SHOVEL_GEM");
        r.setPages(FocusResearch.text("PROTOCLAY", 0),
                MagnetResearch.page("PROTOCLAY", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        FocusResearch.infusion("PROTOCLAY", ITEM::get, 4,
                new AspectList().add(Aspect.MINE, 16).add(Aspect.TOOL, 16), () -> Items.CLAY_BALL, List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> Items.COBBLESTONE,
                        () -> Items.DIRT, () -> Items.OAK_LOG));
    }
}
