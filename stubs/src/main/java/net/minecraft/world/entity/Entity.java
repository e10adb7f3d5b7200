// Stand-in for Minecraft's Entity (not the real class): only what this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private float yRot;
    private float xRot;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean noPhysics;
    public int tickCount;
    public float fallDistance;
    public int invulnerableTime;
    private int remainingFireTicks;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private final Set<String> tags = new HashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        setPos(0, 0, 0);
    }

    // ---- identity, level, type

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    /** A client copy takes the id the server gave the entity. */
    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public Component getName() {
        // This stub always returns the type's name. The game returns the custom name first when
        // one is set.
        return type.getDescription();
    }

    // ---- position, rotation, bounding box

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void setPosRaw(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void moveTo(double x, double y, double z) {
        moveTo(x, y, z, getYRot(), getXRot());
    }

    public void teleportTo(double x, double y, double z) {
        // This stub moves the entity on either side. The game's base Entity teleports only on a
        // server level, and it takes the passengers along.
        moveTo(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(getXRot(), getYRot());
    }

    public Vec3 getViewVector(float partialTicks) {
        // partialTicks is ignored here. The game interpolates between the previous tick's rotation
        // and this tick's rotation.
        return getLookAngle();
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * Mth.DEG_TO_RAD;
        float yaw = -yRot * Mth.DEG_TO_RAD;
        float cosYaw = Mth.cos(yaw);
        float sinYaw = Mth.sin(yaw);
        float cosPitch = Mth.cos(pitch);
        float sinPitch = Mth.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public Vec3 getEyePosition(float partialTicks) {
        // partialTicks is ignored here too. The game interpolates from the previous tick's
        // position.
        return getEyePosition();
    }

    protected AABB makeBoundingBox() {
        return dimensions.makeBoundingBox(position);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return position.distanceToSqr(pos);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    // ---- movement

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 motion) {
        setDeltaMovement(deltaMovement.add(motion));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    /**
     * Moves by the given amount, stopped by the collision shapes of the blocks in the way (as the
     * level reports them for this entity). Sets onGround and the collision flags; a landing after
     * a fall calls causeFallDamage with the distance fallen.
     */
    public void move(MoverType type, Vec3 movement) {
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            return;
        }
        // This move is simpler than the game's. It does no stepping up, has no collision with
        // entity shapes such as boats, and applies no speed factor from the block below. There is
        // no bounce from the block landed on, and no checkInsideBlocks call, which the game makes
        // during move.
        Vec3 actual = collideBoundingBox(this, movement, getBoundingBox(), level, List.of());
        if (actual.lengthSqr() > 1.0E-7) {
            setBoundingBox(getBoundingBox().move(actual));
            setPosRaw((bb.minX + bb.maxX) / 2.0, bb.minY, (bb.minZ + bb.maxZ) / 2.0);
        }
        boolean xHit = !Mth.equal(movement.x, actual.x);
        boolean zHit = !Mth.equal(movement.z, actual.z);
        horizontalCollision = xHit || zHit;
        verticalCollision = movement.y != actual.y;
        setOnGround(verticalCollision && movement.y < 0.0);
        checkFallDamage(actual.y, onGround);
        if (horizontalCollision || verticalCollision) {
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(xHit ? 0 : motion.x, verticalCollision ? 0 : motion.y, zHit ? 0 : motion.z);
        }
    }

    /** The friction of the block just below the entity, which slows it on the ground (0.6 for most blocks). */
    protected float frictionBelow() {
        return level.getBlockState(BlockPos.containing(getX(), getY() - 0.5000001, getZ())).getBlock().getFriction();
    }

    protected void checkFallDamage(double y, boolean onGround) {
        if (onGround) {
            // The game calls fallOn on the block landed on. By default that makes this same call,
            // but blocks such as hay bales or slime change the multiplier. Here the block is
            // skipped.
            if (fallDistance > 0.0F) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        } else if (y < 0.0) {
            fallDistance -= (float) y;
        }
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * The part of the movement the box can make before touching a block collision shape or one of
     * the given shapes: Y first, then the larger horizontal axis, as the game resolves it.
     */
    public static Vec3 collideBoundingBox(Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> potentialHits) {
        List<AABB> obstacles = new ArrayList<>();
        for (VoxelShape shape : potentialHits) obstacles.addAll(shape.toAabbs());
        AABB swept = box.expandTowards(movement);
        // The game also adds the world border's shape when the box is close to it. This stub never
        // does.
        CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(swept.minX - 1.0E-7) - 1, Mth.floor(swept.minY - 1.0E-7) - 1,
                Mth.floor(swept.minZ - 1.0E-7) - 1, Mth.floor(swept.maxX + 1.0E-7) + 1, Mth.floor(swept.maxY + 1.0E-7) + 1,
                Mth.floor(swept.maxZ + 1.0E-7) + 1)) {
            VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos, context);
            for (AABB part : shape.toAabbs()) obstacles.add(part.move(pos));
        }
        double x = movement.x, y = movement.y, z = movement.z;
        if (y != 0) {
            y = clip(Direction.Axis.Y, box, obstacles, y);
            box = box.move(0, y, 0);
        }
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst && z != 0) {
            z = clip(Direction.Axis.Z, box, obstacles, z);
            box = box.move(0, 0, z);
        }
        if (x != 0) {
            x = clip(Direction.Axis.X, box, obstacles, x);
            box = box.move(x, 0, 0);
        }
        if (!zFirst && z != 0) z = clip(Direction.Axis.Z, box, obstacles, z);
        return new Vec3(x, y, z);
    }

    private static double clip(Direction.Axis axis, AABB box, List<AABB> obstacles, double distance) {
        for (AABB o : obstacles) {
            boolean overlaps = switch (axis) {
                case X -> o.maxY > box.minY + 1.0E-7 && o.minY < box.maxY - 1.0E-7 && o.maxZ > box.minZ + 1.0E-7 && o.minZ < box.maxZ - 1.0E-7;
                case Y -> o.maxX > box.minX + 1.0E-7 && o.minX < box.maxX - 1.0E-7 && o.maxZ > box.minZ + 1.0E-7 && o.minZ < box.maxZ - 1.0E-7;
                case Z -> o.maxX > box.minX + 1.0E-7 && o.minX < box.maxX - 1.0E-7 && o.maxY > box.minY + 1.0E-7 && o.minY < box.maxY - 1.0E-7;
            };
            if (!overlaps) continue;
            double boxMin = min(axis, box), boxMax = max(axis, box);
            if (distance > 0 && min(axis, o) >= boxMax - 1.0E-7) {
                distance = Math.min(distance, min(axis, o) - boxMax);
            } else if (distance < 0 && max(axis, o) <= boxMin + 1.0E-7) {
                distance = Math.max(distance, max(axis, o) - boxMin);
            }
        }
        return Math.abs(distance) < 1.0E-7 ? 0 : distance;
    }

    private static double min(Direction.Axis axis, AABB box) {
        return axis == Direction.Axis.X ? box.minX : axis == Direction.Axis.Y ? box.minY : box.minZ;
    }

    private static double max(Direction.Axis axis, AABB box) {
        return axis == Direction.Axis.X ? box.maxX : axis == Direction.Axis.Y ? box.maxY : box.maxZ;
    }

    // ---- ticking, removal

    /** One game tick; the level counts tickCount, calls it and posts EntityTickEvent around it. */
    public void tick() {
        baseTick();
    }

    /** Burning: every 20 ticks on fire deals 1 fire damage. Then the blocks the entity is inside act on it. */
    public void baseTick() {
        // The game also skips this fire damage while the entity is in lava and puts the fire out
        // in water. It also removes a plain entity that falls below the world. None of that
        // happens here.
        if (remainingFireTicks > 0 && !level.isClientSide) {
            if (fireImmune()) {
                setRemainingFireTicks(Math.max(0, remainingFireTicks - 4));
            } else {
                if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0F);
                setRemainingFireTicks(remainingFireTicks - 1);
            }
        }
        // The game calls checkInsideBlocks from move, not from baseTick.
        checkInsideBlocks();
    }

    /** Each block the entity's box overlaps gets entityInside, as after every move. */
    protected void checkInsideBlocks() {
        AABB box = getBoundingBox().deflate(1.0E-7);
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (isRemoved()) return;
            level.getBlockState(pos).entityInside(level, pos.immutable(), this);
        }
    }

    /** NeoForge: called by the level once the entity has joined it. */
    public void onAddedToLevel() {
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        // The game ends the entity's own ride only when the stored reason destroys it, always
        // drops its passengers, and then tells the level. Here those two steps are swapped and the
        // level is not told.
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) ejectPassengers();
        stopRiding();
    }

    public void unsetRemoved() {
        removalReason = null;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    // ---- damage, fire

    public boolean hurt(DamageSource source, float amount) {
        // This stub returns true when the entity is not invulnerable. The game's base Entity
        // returns false either way and marks the entity hurt.
        return !isInvulnerableTo(source);
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // The game also honours the invulnerable flag, except against sources that bypass it or
        // creative players. It also honours fall-immune entity types. This stub checks only
        // removal and fire.
        return isRemoved() || source.is(DamageTypeTags.IS_FIRE) && fireImmune();
    }

    /** Right-click by a player; nothing happens for a plain entity. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Whether a ray (the cursor) can hit this entity. */
    public boolean isPickable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !fireImmune();
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks(Mth.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) setRemainingFireTicks(ticks);
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    // ---- flags

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSpectator() {
        return false;
    }

    // ---- riding

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : getPassengers()) passenger.stopRiding();
    }

    // ---- data

    /** NeoForge's per-entity data, kept under "NeoForgeData" when saved. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY()
                + ", z=" + getZ() + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }
}
