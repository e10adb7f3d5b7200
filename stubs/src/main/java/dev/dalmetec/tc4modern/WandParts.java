// Stand-in for the base mod's WandParts (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;

/**
 * Wand caps and rods by tag. A wand stack names its parts in its custom data ("cap", "rod",
 * "sceptre"); a stack without them uses its wand item's default parts.
 */
public final class WandParts {
    /** A cap: its vis cost modifier (another one for the listed aspects), item and craft cost. */
    public record Cap(String tag, float modifier, List<Aspect> specialAspects, float specialModifier,
                      Supplier<Item> item, int craftCost) {
        public String research() { return "CAP_" + tag; }

        public float modifier(Aspect aspect) {
            return specialAspects.contains(aspect) ? specialModifier : modifier;
        }
    }

    /** A rod: its capacity in vis, item, craft cost, an aspect it regenerates (or null) and glow. */
    public record Rod(String tag, int capacity, Supplier<Item> item, int craftCost, Aspect regen, boolean glowing) {
        public String research() { return "ROD_" + tag; }
    }

    public static final Map<String, Cap> CAPS = new LinkedHashMap<>();
    public static final Map<String, Rod> RODDEFS = new LinkedHashMap<>();
    /** Rod items by rod tag. */
    public static final Map<String, DeferredItem<Item>> RODS = new LinkedHashMap<>();

    public static final DeferredItem<BasicWandItem> WAND = TC4Modern.ITEMS.register("wand", () -> new BasicWandItem("iron", "wood"));
    public static final DeferredItem<Item> THAUMIUM_CAP = TC4Modern.item("wand_cap_thaumium");
    public static final DeferredItem<Item> THAUMIUM_CAP_INERT = TC4Modern.item("wand_cap_thaumium_inert");

    static {
        DeferredItem<Item> iron = TC4Modern.item("wand_cap_iron"), gold = TC4Modern.item("wand_cap_gold");
        CAPS.put("iron", new Cap("iron", 1.1F, List.of(), 1.1F, iron::get, 1));
        CAPS.put("gold", new Cap("gold", 1.0F, List.of(), 1.0F, gold::get, 3));
        CAPS.put("thaumium", new Cap("thaumium", 0.9F, List.of(), 0.9F, THAUMIUM_CAP::get, 6));
        RODS.put("greatwood", TC4Modern.item("wand_rod_greatwood"));
        RODS.put("silverwood", TC4Modern.item("wand_rod_silverwood"));
        RODDEFS.put("wood", new Rod("wood", 25, () -> Items.STICK, 1, null, false));
        RODDEFS.put("greatwood", new Rod("greatwood", 50, RODS.get("greatwood")::get, 3, null, false));
        RODDEFS.put("silverwood", new Rod("silverwood", 100, RODS.get("silverwood")::get, 9, null, true));
    }

    private WandParts() {}

    static void init() {}

    /** A wand with these parts. */
    public static ItemStack make(Cap cap, Rod rod) {
        return stack(cap, rod, false);
    }

    /** A sceptre with these parts: half again the capacity. */
    public static ItemStack sceptre(Cap cap, Rod rod) {
        return stack(cap, rod, true);
    }

    private static ItemStack stack(Cap cap, Rod rod, boolean sceptre) {
        ItemStack stack = new ItemStack(WAND.get());
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putString("cap", cap.tag());
            tag.putString("rod", rod.tag());
            if (sceptre) tag.putBoolean("sceptre", true);
        });
        return stack;
    }

    private static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static Cap cap(ItemStack stack) {
        String tag = data(stack).getString("cap");
        if (tag.isEmpty() && stack.getItem() instanceof BasicWandItem wand) tag = wand.defaultCap;
        return CAPS.get(tag);
    }

    public static Rod rod(ItemStack stack) {
        String tag = data(stack).getString("rod");
        if (tag.isEmpty() && stack.getItem() instanceof BasicWandItem wand) tag = wand.defaultRod;
        return RODDEFS.get(tag);
    }

    public static boolean isSceptre(ItemStack stack) { return data(stack).getBoolean("sceptre"); }

    /** Staffs are marked "staff" in the wand's custom data. */
    public static boolean isStaff(ItemStack stack) { return data(stack).getBoolean("staff"); }
}
