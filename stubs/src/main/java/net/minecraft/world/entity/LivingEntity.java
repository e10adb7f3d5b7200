// Stand-in for Minecraft's LivingEntity (not the real class): only what this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Object, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** NeoForge: the damage being worked out by the hurt call in progress (innermost on top). */
    protected Stack<DamageContainer> damageContainers = new Stack<>();
    private float health;
    private float absorptionAmount;
    protected float lastHurt;
    public int hurtTime;
    public int deathTime;
    protected boolean dead;
    public boolean swinging;
    public int swingTime;
    public float zza;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private LivingEntity lastHurtByMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type), this::onAttributeUpdated);
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.STEP_HEIGHT).add(Attributes.JUMP_STRENGTH);
    }

    // ---- attributes, health

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    /** A lowered MAX_HEALTH clamps the current health. */
    protected void onAttributeUpdated(AttributeInstance instance) {
        if (instance.getAttribute().is(Attributes.MAX_HEALTH) && getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Mth.clamp(health, 0.0F, getMaxHealth());
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        // The game first posts LivingHealEvent, which can change or cancel the amount, but this
        // stub adds it straight to health.
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        // The game also caps absorption at the maximum-absorption attribute, but here only the
        // lower bound of zero holds.
        absorptionAmount = Math.max(0.0F, amount);
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public boolean isBaby() {
        return false;
    }

    // ---- ticking

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && !(this instanceof Player) && !(this instanceof Mob mob && mob.isNoAi())) travel();
        updatingUsingItem();
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
    }

    /**
     * A mob with no input of its own: it moves by its delta movement (blocks stop it), then gravity
     * (0.08) unless isNoGravity, then drag (0.98 vertically; 0.91 across, times the friction below on the ground).
     */
    private void travel() {
        float drag = onGround() ? frictionBelow() * 0.91F : 0.91F;
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x * drag, (isNoGravity() ? motion.y : motion.y - 0.08) * 0.98F, motion.z * drag);
    }

    /** Hurt and invulnerability timers, then the active effects. */
    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0 && !(this instanceof net.minecraft.server.level.ServerPlayer)) invulnerableTime--;
        if (isDeadOrDying() && !isRemoved()) tickDeath();
        tickEffects();
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide) remove(RemovalReason.KILLED);
    }

    protected void tickEffects() {
        for (var it = activeEffects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance effect = it.next();
            // An expired effect is just dropped here, whereas the game calls its removal handler,
            // which strips the effect's attribute modifiers, and NeoForge posts an expiry event.
            if (!effect.tick(this, () -> { })) it.remove();
        }
    }

    // ---- effects

    private static Object effectKey(Holder<MobEffect> effect) {
        return effect.unwrapKey().<Object>map(k -> k).orElse(effect.value());
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /** Adds the effect, or merges it into the one already active (MobEffectInstance.update). */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        // The game first checks that the entity can be affected and applies a new effect's
        // attribute modifiers; this stub does neither, and removeEffect skips the removal handler
        // too.
        Object key = effectKey(effect.getEffect());
        MobEffectInstance old = activeEffects.get(key);
        if (old == null) {
            activeEffects.put(key, effect);
            return true;
        }
        return old.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effectKey(effect));
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effectKey(effect));
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effectKey(effect)) != null;
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    // ---- equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Feet, legs, chest, head. */
    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> armor = new ArrayList<>(4);
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) armor.add(getItemBySlot(slot));
        return armor;
    }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    // ---- damage

    /**
     * The game's damage path: invulnerable, client-side, dead, or fire-resistant-vs-fire hits are
     * refused; LivingIncomingDamageEvent is posted (cancel = no damage, its amount is used). Within
     * the invulnerability window (invulnerableTime > 10) only the excess over the last hit counts.
     * Then actuallyHurt applies it, and a death calls die.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike the game, this path never wakes a sleeper, lets a shield block, knocks the target
        // back or plays hurt sounds.
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        DamageContainer container = new DamageContainer(source, amount);
        damageContainers.push(container);
        try {
            LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container));
            if (event.isCanceled()) return false;
            amount = container.getNewDamage();
            if (Float.isNaN(amount) || Float.isInfinite(amount)) amount = Float.MAX_VALUE;
            if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
                if (amount <= lastHurt) return false;
                container.setReduction(DamageContainer.Reduction.INVULNERABILITY, lastHurt);
                actuallyHurt(source, amount);
                lastHurt = amount;
            } else {
                lastHurt = amount;
                invulnerableTime = container.getPostAttackInvulnerabilityTicks();
                actuallyHurt(source, amount);
                hurtTime = 10;
            }
            if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
            if (isDeadOrDying()) die(source);
            return true;
        } finally {
            damageContainers.pop();
        }
    }

    /**
     * Posts LivingDamageEvent.Pre (where armor takes its share), then takes the current container's
     * damage off absorption first, then off health, and posts LivingDamageEvent.Post.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        // The game cuts the damage here for armor, the Resistance effect and protection
        // enchantments before the Pre event, but this stub computes none of those itself.
        if (isInvulnerableTo(source)) return;
        if (!damageContainers.isEmpty()) NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, damageContainers.peek()));
        float damage = damageContainers.isEmpty() ? amount : damageContainers.peek().getNewDamage();
        float absorbed = Math.min(getAbsorptionAmount(), Math.max(0.0F, damage));
        if (!damageContainers.isEmpty()) damageContainers.peek().setReduction(DamageContainer.Reduction.ABSORPTION, absorbed);
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        damage -= absorbed;
        if (damage != 0.0F) setHealth(getHealth() - damage);
        if (!damageContainers.isEmpty()) NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, damageContainers.peek()));
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
    }

    /** Marks the entity dead and hands its drops, through LivingDropsEvent, to the level. */
    public void die(DamageSource source) {
        // The game posts LivingDeathEvent first, which can cancel the death, and also drops
        // experience; neither happens here.
        if (isRemoved() || dead) return;
        dead = true;
        if (!level().isClientSide) dropAllDeathLoot(source);
    }

    protected void dropAllDeathLoot(DamageSource source) {
        // The list starts empty, whereas the game fills it from the loot table and equipment
        // first, so here only items that a listener adds reach the level.
        Collection<ItemEntity> drops = new ArrayList<>();
        LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByMob != null));
        if (!event.isCanceled()) drops.forEach(drop -> level().addFreshEntity(drop));
    }

    /** Posts LivingFallEvent; what is left after the 3-block safe distance, times the multiplier, is fall damage. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) return false;
        // The safe distance here is a fixed 3 blocks, where the game's can change (Jump Boost
        // raises it), and no landing sound plays.
        int damage = Mth.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    // ---- jumping

    protected float getJumpPower() {
        // The game scales this by the jump factor of the block underfoot and adds Jump Boost, but
        // the stub returns the bare attribute.
        return (float) getAttributeValue(Attributes.JUMP_STRENGTH);
    }

    /** Vertical speed to the jump power, a forward boost while sprinting, then LivingJumpEvent. */
    public void jumpFromGround() {
        float power = getJumpPower();
        if (power <= 1.0E-5F) return;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, Math.max(power, motion.y), motion.z);
        if (isSprinting()) {
            float yaw = getYRot() * Mth.DEG_TO_RAD;
            addDeltaMovement(new Vec3(-Mth.sin(yaw) * 0.2, 0.0, Mth.cos(yaw) * 0.2));
        }
        hasImpulse = true;
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    protected float getFlyingSpeed() {
        return 0.02F;
    }

    // ---- using items

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    /** Starts using the held item for its use duration (LivingEntityUseItemEvent.Start may change or cancel it). */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        LivingEntityUseItemEvent.Start event = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this)));
        if (event.isCanceled() || event.getDuration() < 0) return;
        useItem = stack;
        useItemRemaining = event.getDuration();
        usedHand = hand;
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        if (!ItemStack.isSameItem(getItemInHand(usedHand), useItem)) {
            stopUsingItem();
            return;
        }
        LivingEntityUseItemEvent.Tick event = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining));
        useItemRemaining = event.isCanceled() ? -1 : event.getDuration();
        if (useItemRemaining > 0) useItem.onUseTick(level(), this, useItemRemaining);
        // The game skips completing here for items used on release, such as the crossbow, but this
        // stub completes any item whose count reaches zero.
        if (--useItemRemaining == 0 && !level().isClientSide) completeUsingItem();
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        ItemStack copy = useItem.copy();
        ItemStack result = useItem.finishUsingItem(level(), this);
        LivingEntityUseItemEvent.Finish event = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Finish(this, copy, useItemRemaining, result));
        if (event.getResultStack() != useItem) setItemInHand(usedHand, event.getResultStack());
        stopUsingItem();
    }

    public void releaseUsingItem() {
        if (isUsingItem()) {
            LivingEntityUseItemEvent.Stop event = NeoForge.EVENT_BUS.post(
                    new LivingEntityUseItemEvent.Stop(this, useItem, useItemRemaining));
            if (!event.isCanceled()) useItem.releaseUsing(level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** No item here has the shield ability, so nothing blocks (a held BLOCK-animation sword does not). */
    public boolean isBlocking() {
        return false;
    }

    // ---- saving

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only health and absorption are kept here, whereas the game also saves effects,
        // attributes and the hurt and death timers, so those reset on load.
        tag.putFloat("Health", getHealth());
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        if (tag.contains("Health", 99)) setHealth(tag.getFloat("Health"));
    }
}
