// Stand-in for Minecraft's TieredItem (not the real class): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** An item made of a tier: durability, enchantability and repair material come from it; tools wear as they mine and hit. */
public class TieredItem extends Item {
    private final Tier tier;
    private final int damagePerBlock;
    private final int damagePerHit;

    TieredItem(Tier tier, Properties properties, int damagePerBlock, int damagePerHit) {
        super(properties.defaultDurability(tier.getUses()));
        this.tier = tier;
        this.damagePerBlock = damagePerBlock;
        this.damagePerHit = damagePerHit;
    }

    public TieredItem(Tier tier, Properties properties) { this(tier, properties, 0, 0); }

    public Tier getTier() { return tier; }

    @Override public int getEnchantmentValue() { return tier.getEnchantmentValue(); }

    @Override public boolean isValidRepairItem(net.minecraft.world.item.ItemStack stack, ItemStack repair) {
        return tier.getRepairIngredient().test(repair) || super.isValidRepairItem(stack, repair);
    }

    @Override public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return damagePerHit > 0; }

    @Override public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (damagePerHit > 0) stack.hurtAndBreak(damagePerHit, attacker, EquipmentSlot.MAINHAND);
    }

    /** Wears the tool for a block that is not instantly broken, on the server. */
    @Override public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        if (damagePerBlock > 0 && !level.isClientSide && state.getDestroySpeed(level, pos) != 0.0F)
            stack.hurtAndBreak(damagePerBlock, entity, EquipmentSlot.MAINHAND);
        return true;
    }

    /** Attack damage (tier bonus added) and speed modifiers for the main hand. */
    static net.minecraft.world.item.component.ItemAttributeModifiers attributes(Tier tier, float damage, float speed) {
        return net.minecraft.world.item.component.ItemAttributeModifiers.builder()
                .add(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE,
                        new net.minecraft.world.entity.ai.attributes.AttributeModifier(BASE_ATTACK_DAMAGE_ID, damage + tier.getAttackDamageBonus(),
                                net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                        net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED,
                        new net.minecraft.world.entity.ai.attributes.AttributeModifier(BASE_ATTACK_SPEED_ID, speed,
                                net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                        net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND)
                .build();
    }
}
