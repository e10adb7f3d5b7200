/*
 * Grain item bound to one aspect; aspects() reports that aspect and CROP at one each.
 */
package dev.dalmetec.ttmodern;

import java.util.Map;

import net.minecraft.world.item.Item;

import thaumcraft.api.aspects.Aspect;

public final class InfusedGrainItem extends Item {

	public final Aspect aspect;

	public InfusedGrainItem(Aspect aspect) {
		super(new Properties());
		this.aspect = aspect;
	}

	public Map<String, Integer> aspects() {
		return Map.of(aspect.getTag(), 1, Aspect.CROP.getTag(), 1);
	}
}
