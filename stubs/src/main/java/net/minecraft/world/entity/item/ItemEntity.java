// Stand-in for Minecraft's ItemEntity (not the real class): a dropped item stack in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        // Starts at rest in this stub; the game's constructor tosses the item up and slightly
        // sideways at random.
        this(level, x, y, z, stack, 0.0, 0.0, 0.0);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        item = stack;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    /** Falls and slides by its delta movement, counts down the pickup delay; an empty stack or one older than its lifetime is removed. */
    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        // Unlike the game's item entity, this one never merges with nearby stacks or floats in
        // water.
        super.tick();
        if (!level().isClientSide) {
            if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
            move(MoverType.SELF, getDeltaMovement());
            float drag = onGround() ? frictionBelow() * 0.98F : 0.98F;
            setDeltaMovement(getDeltaMovement().multiply(drag, 0.98, drag));
        }
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (age != -32768) age++;
        if (!level().isClientSide && age >= LIFETIME) discard();
    }

}
