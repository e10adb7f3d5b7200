/*
 * Item whose stack stores a 117-slot inventory in its container data component. contents copies
 * that component into a new fixed-size list, and store writes a list back, so edits take effect
 * only once store is called. use opens an IchorPouchMenu on the server around the held stack.
 * research registers the ICHOR_POUCH research entry and its infusion recipe.
 */
package dev.dalmetec.ttmodern;

import baubles.api.BaubleType;
import baubles.api.IBauble;


import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Ichor pouch: a belt bauble with 117 slots, kept in the stack's container component. Using it
 * opens its inventory; the wand's focus switching and focus radial read foci from it like a focus
 * pouch.
 */
public class IchorPouch extends Item implements IBauble {
    /**
     * Fixed slot count; the list from contents always has this many entries.
     */
    static final int SIZE = 117;
    static final DeferredItem<IchorPouch> ITEM = KamiRegistries.ITEMS.register("ichor_pouch", IchorPouch::new);

    public IchorPouch() { super(new Item.Properties().stacksTo(1)); }

    /** Loads the class, which queues ITEM and the pouch menu. */
    static void init() { IchorPouchMenu.init(); }

    /** A fresh, changeable list of the 117 slots; empty slots are ItemStack.EMPTY. */
    public static List<ItemStack> contents(ItemStack pouch) {
        // Starting from 117 EMPTY entries means any slot the component does not fill reads as
        // empty.
        NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        // A stack without the component reads as ItemContainerContents.EMPTY, which gives 117
        // empty slots.
        pouch.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(items);
        return items;
    }

    public static void store(ItemStack pouch, List<ItemStack> items) {
        // This replaces the whole component, so pass the full slot list, not only the changed
        // slots.
        pouch.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
    }

    @Override public BaubleType getBaubleType(ItemStack stack) { return BaubleType.BELT; }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The menu is built only on the server. It gets the held stack itself and uses the stack's
        // display name as its title.
        if (!level.isClientSide) player.openMenu(new SimpleMenuProvider(
                (id, inventory, p) -> new IchorPouchMenu(id, inventory, stack), stack.getHoverName()));
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    static void research() {
        KamiResearch r = new KamiResearch("ICHOR_POUCH",
                new AspectList().add(Aspect.VOID, 2).add(Aspect.CLOTH, 1).add(Aspect.MAGIC, 1),
                9, 6, 5, new ItemStack(ITEM.get()));
        // ICHOR_CLOTH must be researched first.
        r.setParents("ICHOR_CLOTH");
        r.setPages(FocusResearch.text("ICHOR_POUCH", 0),
                MagnetResearch.page("ICHOR_POUCH", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        // The infusion recipe is registered under the same key that the second page names. Items
        // are passed as suppliers, so the registered items are looked up only when those suppliers
        // are called.
        FocusResearch.infusion("ICHOR_POUCH", ITEM::get, 5,
                new AspectList().add(Aspect.VOID, 64).add(Aspect.CLOTH, 32).add(Aspect.MAGIC, 32),
                () -> KamiResources.item(KamiResources.Kind.CLOTH), List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> Items.ENDER_CHEST,
                        () -> KamiResources.item(KamiResources.Kind.ICHORIUM), () -> Items.CHEST,
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> Items.LEATHER));
    }
}
