// Stand-in for Minecraft's Player (not the real class): only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu;
    private int attackStrengthTicker;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
        moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Leaves out LUCK and the mining, sneaking and sweeping attributes that the game's player
        // also registers.
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0).add(Attributes.BLOCK_BREAK_SPEED);
    }

    public abstract boolean isSpectator();

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Sends the abilities to the client; nothing to do without one. */
    public void onUpdateAbilities() {
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    // ---- ticking

    /** Posts PlayerTickEvent.Pre, ticks the living entity and the inventory's items, then posts PlayerTickEvent.Post. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        noPhysics = isSpectator();
        super.tick();
        if (!level().isClientSide && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        inventory.tick();
        // The game's player also ticks hunger, item cooldowns and sleep here; this stub does not.
        attackStrengthTicker++;
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    protected float getFlyingSpeed() {
        if (abilities.flying && !isPassenger()) {
            return isSprinting() ? abilities.getFlyingSpeed() * 2.0F : abilities.getFlyingSpeed();
        }
        return isSprinting() ? 0.025999999F : 0.02F;
    }

    // ---- equipment lives in the inventory

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            default -> { }
        }
    }

    // ---- damage

    /** Refused while abilities.invulnerable (unless the source bypasses it); mob damage scales with difficulty. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        if (isDeadOrDying()) return false;
        if (source.scalesWithDifficulty()) {
            Difficulty difficulty = level().getDifficulty();
            if (difficulty == Difficulty.PEACEFUL) amount = 0.0F;
            if (difficulty == Difficulty.EASY) amount = Math.min(amount / 2.0F + 1.0F, amount);
            if (difficulty == Difficulty.HARD) amount = amount * 3.0F / 2.0F;
        }
        return amount != 0.0F && super.hurt(source, amount);
    }

    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        super.actuallyHurt(source, amount);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        if (abilities.mayfly) return false;
        return super.causeFallDamage(distance, multiplier, source);
    }

    /**
     * Hits the target with the ATTACK_DAMAGE attribute through hurt(playerAttack); on a hit the
     * held weapon's hurtEnemy runs and, when it returns true, postHurtEnemy (wearing it); a weapon
     * used up leaves the hand empty.
     */
    public void attack(Entity target) {
        if (!target.isAttackable()) return;
        // Uses the raw ATTACK_DAMAGE attribute. The game's attack first posts NeoForge's
        // AttackEntityEvent, scales damage by attack strength, and adds critical hits, sweeps,
        // knockback and enchantment damage; none of that happens here.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        ItemStack weapon = getMainHandItem();
        if (!target.hurt(damageSources().playerAttack(this), damage)) return;
        if (target instanceof LivingEntity living && !weapon.isEmpty()) {
            if (weapon.hurtEnemy(living, this)) weapon.postHurtEnemy(living, this);
            if (weapon.isEmpty()) setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    // ---- interaction

    /**
     * Right-click on an entity: posts PlayerInteractEvent.EntityInteract (cancel = its result),
     * then the entity's own interact, then the held item's interactLivingEntity.
     */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // Spectators get PASS outright; the game first opens the entity's menu when the entity is
        // a MenuProvider.
        if (isSpectator()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity));
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack stack = getItemInHand(hand);
        ItemStack copy = stack.copy();
        InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction()) {
            if (abilities.instabuild && stack == getItemInHand(hand) && stack.getCount() < copy.getCount()) stack.setCount(copy.getCount());
            return result;
        }
        if (!stack.isEmpty() && entity instanceof LivingEntity living) {
            if (abilities.instabuild) stack = copy;
            InteractionResult used = stack.interactLivingEntity(this, living, hand);
            if (used.consumesAction()) {
                if (stack.isEmpty() && !abilities.instabuild) setItemInHand(hand, ItemStack.EMPTY);
                return used;
            }
        }
        return InteractionResult.PASS;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        // Ignores the position, face and stack; the game also allows adventure players whose
        // stack's can-place-on rules match the block.
        return abilities.mayBuild;
    }

    /** Spectators may not touch blocks; adventure mode only where building is allowed. */
    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
        if (!gameType.isBlockPlacingRestricted()) return false;
        // Ignores the held item and pos; the game also lets adventure players act when the held
        // item's can-break rules match the block.
        return gameType == GameType.SPECTATOR || !mayBuild();
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    /** Whether the block's cell is within interaction range (plus the margin) of the eyes. */
    public boolean canInteractWithBlock(BlockPos pos, double margin) {
        double range = blockInteractionRange() + margin;
        return distanceToSqr(new AABB(pos), getEyePosition()) < range * range;
    }

    private static double distanceToSqr(AABB box, Vec3 point) {
        double dx = Math.max(Math.max(box.minX - point.x, point.x - box.maxX), 0.0);
        double dy = Math.max(Math.max(box.minY - point.y, point.y - box.maxY), 0.0);
        double dz = Math.max(Math.max(box.minZ - point.z, point.z - box.maxZ), 0.0);
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- mining

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || inventory.getSelected().isCorrectToolForDrops(state);
    }

    public float getDestroySpeed(BlockState state) {
        return getDigSpeed(state, null);
    }

    /**
     * The held item's speed on the block, times haste / mining fatigue and BLOCK_BREAK_SPEED;
     * then PlayerEvent.BreakSpeed is posted (cancelled = -1, else its new speed).
     */
    public float getDigSpeed(BlockState state, BlockPos pos) {
        float speed = inventory.getSelected().getDestroySpeed(state);
        if (hasEffect(MobEffects.DIG_SPEED)) speed *= 1.0F + (getEffect(MobEffects.DIG_SPEED).getAmplifier() + 1) * 0.2F;
        if (hasEffect(MobEffects.DIG_SLOWDOWN)) {
            speed *= switch (getEffect(MobEffects.DIG_SLOWDOWN).getAmplifier()) {
                case 0 -> 0.3F;
                case 1 -> 0.09F;
                case 2 -> 0.0027F;
                default -> 8.1E-4F;
            };
        }
        // The game also adds MINING_EFFICIENCY, counts conduit power as haste, applies the
        // submerged-mining factor and divides by five off the ground; none of that is done here.
        speed *= (float) getAttributeValue(Attributes.BLOCK_BREAK_SPEED);
        PlayerEvent.BreakSpeed event = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(this, state, speed, pos));
        return event.isCanceled() ? -1.0F : event.getNewSpeed();
    }

    /**
     * Throws the stack out as an item entity in front of the player (or in a random direction),
     * added to the level; returns it, or null for an empty stack.
     */
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // includeThrowerName is ignored; the game records the player as thrower when it is true.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (dropAround) {
            float speed = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Mth.sin(angle) * speed, 0.2, Mth.cos(angle) * speed);
        } else {
            // Goes straight along the look vector at 0.3; the game adds a 0.1 upward lift and a
            // little random spread.
            item.setDeltaMovement(getLookAngle().scale(0.3));
        }
        level().addFreshEntity(item);
        return item;
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    // ---- menus

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    // ---- experience

    /** Adds points to the total and the progress bar, moving levels up or down as the bar fills or empties. */
    public void giveExperiencePoints(int amount) {
        // The game first posts NeoForge's PlayerXpEvent.XpChange and adds the points to the score;
        // neither happens here.
        experienceProgress += (float) amount / getXpNeededForNextLevel();
        totalExperience = Mth.clamp(totalExperience + amount, 0, Integer.MAX_VALUE);
        while (experienceProgress < 0.0F) {
            float points = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + points / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        // The game also posts PlayerXpEvent.LevelChange and plays the level-up sound every fifth
        // level gained; this stub does neither.
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // ---- saving

}
