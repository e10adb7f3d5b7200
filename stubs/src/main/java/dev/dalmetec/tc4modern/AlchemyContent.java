// Stand-in for the base mod's AlchemyContent (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

public final class AlchemyContent {
    public static final DeferredItem<Item> QUICKSILVER = TC4Modern.item("quicksilver");
    public static final DeferredBlock<Block> GREATWOOD_PLANKS = TC4Modern.block("greatwood_planks");

    private AlchemyContent() {}

    static void init() {}
}
