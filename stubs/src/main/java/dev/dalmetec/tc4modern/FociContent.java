// Stand-in for the base mod's FociContent (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/** Wand foci: the focus a wand carries, its continuous use, vis payment and focus swapping. */
public final class FociContent {
    /** Players whose wand focus is in continuous use. */
    private static final Set<UUID> USING = ConcurrentHashMap.newKeySet();

    private FociContent() {}

    /**
     * A focus item. Upgrades are kept on the focus stack's custom data as "FocusUpgrades", one id
     * per rank.
     */
    public static class Focus extends Item {
        public Focus() { this(new Item.Properties().stacksTo(1)); }

        public Focus(Item.Properties properties) { super(properties); }

        /** By default starts continuous use in the hand holding the wand. */
        public boolean onFocusRightClick(ItemStack wand, Level level, Player player) {
            startUsing(player, player.getOffhandItem() == wand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
            return true;
        }

        public void onUsingFocusTick(ItemStack wand, Player player, int count) {}

        public void onPlayerStoppedUsingFocus(ItemStack wand, Level level, Player player, int count) {}

        public AspectList getVisCost(ItemStack focus) { return new AspectList(); }

        public boolean isVisCostPerTick(ItemStack focus) { return false; }

        public int getFocusColor(ItemStack focus) { return 0xFFFFFF; }

        public String getSortingHelperBase() { return BuiltInRegistries.ITEM.getKey(this).getPath(); }

        /** The base name followed by the installed upgrade ids. */
        public String getSortingHelper(ItemStack focus) {
            StringBuilder key = new StringBuilder(getSortingHelperBase());
            for (int upgrade : getUpgrades(focus)) key.append(upgrade);
            return key.toString();
        }

        /** e.g. "ns:textures/items/ns_focus_x_depth.png" for the focus item ns:focus_x. */
        public String getDepthTexture(ItemStack focus) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            return id.getNamespace() + ":textures/items/" + id.getNamespace() + "_" + id.getPath() + "_depth.png";
        }

        /** Upgrade ids that may be installed at the given rank (1 = first). */
        public int[] getPossibleUpgradesByRank(ItemStack focus, int rank) { return new int[0]; }

        public int[] getUpgrades(ItemStack focus) {
            return StackTags.data(focus).getIntArray("FocusUpgrades");
        }

        /** How many ranks hold this upgrade. */
        public int getUpgradeLevel(ItemStack focus, int upgrade) {
            int level = 0;
            for (int installed : getUpgrades(focus)) if (installed == upgrade) level++;
            return level;
        }

        /** Installs the upgrade as the next rank when that rank offers it; false otherwise. */
        public boolean applyUpgrade(ItemStack focus, int upgrade, int rank) {
            int[] installed = getUpgrades(focus);
            if (rank != installed.length + 1) return false;
            boolean offered = false;
            for (int possible : getPossibleUpgradesByRank(focus, rank)) offered |= possible == upgrade;
            if (!offered) return false;
            int[] next = java.util.Arrays.copyOf(installed, rank);
            next[rank - 1] = upgrade;
            CustomData.update(DataComponents.CUSTOM_DATA, focus, tag -> tag.putIntArray("FocusUpgrades", next));
            return true;
        }
    }

    /** Puts a copy of the focus stack (or nothing, for EMPTY) on the wand. */
    public static void setFocus(ItemStack wand, ItemStack focus) {
        CustomData.update(DataComponents.CUSTOM_DATA, wand, tag -> {
            if (focus.isEmpty()) tag.remove("focus");
            else tag.put("focus", StackTags.write(focus));
        });
    }

    /** A copy of the wand's focus stack, or EMPTY. */
    public static ItemStack getFocusItem(ItemStack wand) {
        return StackTags.read(StackTags.data(wand).getCompound("focus"));
    }

    public static Focus getFocus(ItemStack wand) {
        return getFocusItem(wand).getItem() instanceof Focus focus ? focus : null;
    }

    /**
     * Pays a focus cost given in centivis, each aspect scaled by the crafting modifier (at least
     * 0.1) and truncated. False and nothing taken when any aspect is short.
     */
    public static boolean consumeAllVis(ItemStack wand, Player player, AspectList cost, boolean doit) {
        Map<Aspect, Integer> centivis = new LinkedHashMap<>();
        for (Map.Entry<Aspect, Integer> e : cost.aspects.entrySet())
            centivis.put(e.getKey(), (int) (e.getValue() * Math.max(WandData.craftingModifier(wand, player, e.getKey()), 0.1F)));
        return WandData.spend(wand, centivis, doit);
    }

    public static boolean usingFocus(Player player) { return USING.contains(player.getUUID()); }

    private static void startUsing(Player player, InteractionHand hand) {
        USING.add(player.getUUID());
        player.startUsingItem(hand);
    }

    /** Ends continuous use and tells the focus. */
    public static void release(ItemStack wand, Level level, Player player, int count) {
        USING.remove(player.getUUID());
        Focus focus = getFocus(wand);
        if (focus != null) focus.onPlayerStoppedUsingFocus(wand, level, player, count);
    }

    /**
     * Swaps the wand's focus for the one with this sorting key from the player's inventory or a
     * focus pouch there or in the baubles; the old focus goes where the new one was taken from.
     */
    static boolean changeFocus(Player player, ItemStack wand, String key) {
        List<ItemStack> places = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) places.add(player.getInventory().getItem(i));
        BaublesInventory baubles = BaublesInventory.of(player);
        for (int i = 0; i < BaublesInventory.SIZE; i++) places.add(baubles.getItem(i));
        ItemStack old = getFocusItem(wand);
        for (ItemStack stack : places) {
            if (stack.getItem() instanceof Focus focus && focus.getSortingHelper(stack).equals(key)) {
                ItemStack taken = stack.copy();
                stack.setCount(0);
                setFocus(wand, taken);
                if (!old.isEmpty() && !player.getInventory().add(old)) player.drop(old, false);
                return true;
            }
            if (stack.getItem() instanceof FocusPouchItem) {
                List<ItemStack> contents = FocusPouchItem.contents(stack);
                for (int i = 0; i < contents.size(); i++) {
                    ItemStack inner = contents.get(i);
                    if (inner.getItem() instanceof Focus focus && focus.getSortingHelper(inner).equals(key)) {
                        setFocus(wand, inner);
                        contents.set(i, old);
                        FocusPouchItem.store(stack, contents);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
