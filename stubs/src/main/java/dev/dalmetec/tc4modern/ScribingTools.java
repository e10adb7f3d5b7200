// Stand-in helper of the base mod (not a real class of it): the scribing tools item.
package dev.dalmetec.tc4modern;

import net.minecraft.world.item.Item;

import thaumcraft.api.IScribeTools;

final class ScribingTools extends Item implements IScribeTools {
    ScribingTools() { super(new Item.Properties().durability(100)); }
}
