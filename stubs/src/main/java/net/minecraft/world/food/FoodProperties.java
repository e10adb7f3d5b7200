// Stand-in for Minecraft's FoodProperties (not the real class): the food component's value (only named here).
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
