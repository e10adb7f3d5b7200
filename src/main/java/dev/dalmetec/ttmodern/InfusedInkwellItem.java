package dev.dalmetec.ttmodern;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.IScribeTools;

/**
 * Scribing tool with 800 uses that always shows the enchanted glint.
 */
public final class InfusedInkwellItem extends Item implements IScribeTools {

	InfusedInkwellItem() {
		super(new Properties().durability(800));
	}

	@Override
	public boolean isFoil(ItemStack stack) {
		return true;
	}
}
