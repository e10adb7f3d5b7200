// Stand-in for the base mod's ElementalTools (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.neoforged.neoforge.registries.DeferredItem;

/** The elemental tools, registered as "elemental_<kind>". */
public final class ElementalTools {
    private static final Map<String, DeferredItem<? extends Item>> TOOLS = new LinkedHashMap<>();

    static {
        TOOLS.put("pickaxe", TC4Modern.ITEMS.register("elemental_pickaxe", Pick::new));
        TOOLS.put("axe", TC4Modern.ITEMS.register("elemental_axe", () -> new AxeItem(Tiers.DIAMOND, new Item.Properties())));
        TOOLS.put("shovel", TC4Modern.ITEMS.register("elemental_shovel", () -> new ShovelItem(Tiers.DIAMOND, new Item.Properties())));
        TOOLS.put("sword", TC4Modern.ITEMS.register("elemental_sword", () -> new SwordItem(Tiers.DIAMOND, new Item.Properties())));
    }

    private ElementalTools() {}

    static void init() {}

    /** The tool of this kind ("pickaxe", "axe", "shovel", "sword"), or AIR. */
    public static Item item(String kind) {
        DeferredItem<? extends Item> tool = TOOLS.get(kind);
        return tool == null ? Items.AIR : tool.get();
    }

    /** The pickaxe of the core: mined ores drop native clusters. */
    public static class Pick extends PickaxeItem {
        public Pick() { super(Tiers.DIAMOND, new Item.Properties()); }
    }
}
