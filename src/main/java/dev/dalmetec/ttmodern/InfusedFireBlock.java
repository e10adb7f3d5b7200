/*
 * Implements a fire block whose behaviour depends on its kind: instead of burning neighbours away
 * it turns them into other block states, and it stays alive only next to something it can
 * transform. transformation is the rule the other steps consult. tick, catchFire, the spread loop
 * and convertOrPlace use it to pick targets, flammability ranks targets at 100, and visualState
 * uses it on the server to choose which faces render as burning. onPlace schedules the first tick,
 * and each tick reschedules itself unless the fire is removed or ticking is off. updateShape turns
 * the fire to air once it has neither a sturdy floor nor a target.
 */
package dev.dalmetec.ttmodern;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class InfusedFireBlock extends FireBlock {
  /**
   * Chooses the conversion rule, tick delay, decay roll and result test for this block; it is set
   * once in the constructor.
   */
  final InfusedFireTransformations.Kind kind;

  InfusedFireBlock(InfusedFireTransformations.Kind kind) {
    // With no loot table, breaking the fire drops nothing; the other behaviour properties are
    // copied from vanilla fire.
    super(BlockBehaviour.Properties.ofFullCopy(Blocks.FIRE).noLootTable());
    this.kind = kind;
  }

  /**
   * The codec ignores the decoded properties and rebuilds a block of this instance's kind.
   */
  @Override public MapCodec<FireBlock> codec() { return simpleCodec(properties -> new InfusedFireBlock(this.kind)); }
  /**
   * Entropy waits 1 tick and every other kind 200; onPlace adds 0..9, so a fresh entropy fire
   * first ticks within 1..10 ticks and the others within 200..209, the windows the client audit
   * checks.
   */
  int delay() { return this.kind == InfusedFireTransformations.Kind.ENTROPY ? 1 : 200; }

  /**
   * Returns the state the block at pos should become, or null when it is not a target, unloaded or
   * outside build height. Entropy targets only other kinds of infused fire and turns them into
   * vanilla fire.
   */
  BlockState transformation(ServerLevel level, BlockPos pos) {
    if (!loaded(level, pos)) return null;
    BlockState state = level.getBlockState(pos);
    if (this.kind == InfusedFireTransformations.Kind.ORDER) {
      return OrderFireResolver.result(level, pos);
    }
    if (this.kind == InfusedFireTransformations.Kind.ENTROPY) {
      return state.getBlock() instanceof InfusedFireBlock fire
          && fire.kind != InfusedFireTransformations.Kind.ENTROPY ? Blocks.FIRE.defaultBlockState() : null;
    }
    return InfusedFireTransformations.fixed(this.kind, state, TinkererConfig.cakeEnabled());
  }

  private static boolean loaded(LevelReader level, BlockPos pos) {
    // Positions outside the build height or in unloaded chunks are never inspected.
    return !level.isOutsideBuildHeight(pos) && level.hasChunkAt(pos);
  }

  /**
   * True when any of the six neighbours is a transformation target; tick removes the fire when
   * this is false.
   */
  boolean adjacentTarget(ServerLevel level, BlockPos pos) {
    for (Direction d : Direction.values()) if (transformation(level, pos.relative(d)) != null) return true;
    return false;
  }

  /**
   * Rain on the fire's own column or on any of the four horizontal neighbours counts; the blocks
   * above and below are not checked.
   */
  private boolean wet(ServerLevel level, BlockPos pos) {
    if (loaded(level, pos) && level.isRainingAt(pos)) return true;
    for (Direction d : Direction.Plane.HORIZONTAL) if (loaded(level, pos.relative(d)) && level.isRainingAt(pos.relative(d))) return true;
    return false;
  }

  /**
   * Survival is always allowed here; removal goes through updateShape and supported instead.
   */
  @Override protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }
  /**
   * A sturdy top face below holds the fire up; failing that, a neighbouring target does, but only
   * on a server level.
   */
  private boolean supported(LevelReader level, BlockPos pos) {
    if (loaded(level, pos.below()) && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) return true;
    return level instanceof ServerLevel server && adjacentTarget(server, pos);
  }

  @Override
  public BlockState getStateForPlacement(BlockPlaceContext context) {
    return visualState(context.getLevel(), context.getClickedPos(), 0);
  }

  /**
   * With a sturdy floor, all face flags stay at their defaults. Otherwise each side and the top is
   * lit when the neighbour there can burn: on the server that means a transformation target,
   * elsewhere vanilla flammability above zero. Unloaded neighbours keep their default flag.
   */
  private BlockState visualState(BlockGetter level, BlockPos pos, int age) {
    BlockState state = defaultBlockState().setValue(AGE, age);
    if (level instanceof LevelReader reader && !loaded(reader, pos.below())) return state;
    if (level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) return state;
    for (Direction d : Direction.values()) {
      if (d == Direction.DOWN) continue;
      BlockPos p = pos.relative(d);
      if (level instanceof LevelReader reader && !loaded(reader, p)) continue;
      BlockState target = level.getBlockState(p);
      boolean burn = level instanceof ServerLevel server
          ? transformation(server, p) != null
          : target.getFlammability(level, p, d.getOpposite()) > 0;
      BooleanProperty property = switch (d) {
        case NORTH -> NORTH; case SOUTH -> SOUTH; case WEST -> WEST; case EAST -> EAST;
        // DOWN is skipped above, so only UP reaches this branch.
        default -> UP;
      };
      state = state.setValue(property, burn);
    }
    return state;
  }

  @Override protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
    if (level instanceof ServerLevel server) {
      // Keeps the current age while refreshing the face flags, or removes the fire once it has
      // lost both its floor and its targets.
      return supported(server, pos) ? visualState(server, pos, state.getValue(AGE)) : Blocks.AIR.defaultBlockState();
    }
    return state;
  }

  @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
    // Skipping when the old state is already this block avoids a second schedule on visual-only
    // changes such as aging or face updates.
    if (!old.is(this) && !level.isClientSide) level.scheduleTick(pos, this, this.delay() + level.getRandom().nextInt(10));
  }

  private int decay(ServerLevel level, BlockPos pos) {
    // Only order fire uses a resolver-given chance; every other kind returns 1, and nextInt(1) is
    // always 0, so their conversions always succeed.
    return this.kind == InfusedFireTransformations.Kind.ORDER ? OrderFireResolver.decayChance(level, pos) : 1;
  }

  /**
   * On a successful decay roll it writes the transformed state, otherwise the fallback. A fallback
   * of this block becomes a fire of the given age with fresh face flags; any other fallback is
   * placed as its default state, so with AIR a failed roll clears the position.
   */
  void convertOrPlace(ServerLevel level, BlockPos pos, int age, Block fallback, RandomSource random) {
    if (!loaded(level, pos)) return;
    BlockState result = transformation(level, pos);
    if (result != null && random.nextInt(this.decay(level, pos)) == 0) {
      level.setBlock(pos, result, Block.UPDATE_ALL);
    } else {
      level.setBlock(pos, fallback == this ? visualState(level, pos, age) : fallback.defaultBlockState(), Block.UPDATE_ALL);
    }
  }

  private int flammability(ServerLevel level, BlockPos pos, Direction face) {
    if (!loaded(level, pos)) return 0;
    // Targets rank above any vanilla flammability. Blocks that are already a result score 0, so
    // catchFire never touches them.
    if (transformation(level, pos) != null) return 100;
    BlockState state = level.getBlockState(pos);
    if (isResult(level, state)) return 0;
    return state.getFlammability(level, pos, face);
  }

  private boolean isResult(ServerLevel level, BlockState state) {
    if (this.kind == InfusedFireTransformations.Kind.ORDER) return OrderFireResolver.isResult(level, state);
    if (this.kind == InfusedFireTransformations.Kind.ENTROPY) return state.is(Blocks.FIRE);
    return InfusedFireTransformations.isResult(this.kind, state, TinkererConfig.cakeEnabled());
  }

  private void catchFire(ServerLevel level, BlockPos pos, int strength, int age, Direction face, RandomSource random) {
    // The ignite chance is flammability over strength: a target at 100 against strength 300 passes
    // one time in three, and a score of 0 always returns here.
    if (random.nextInt(strength) >= this.flammability(level, pos, face)) return;
    BlockState old = level.getBlockState(pos);
    if (old.is(Blocks.TNT)) old.onCaughtFire(level, pos, face, null);
    // Young fire spreads more readily: at age 0 the roll nextInt(10) < 5 passes half the time, at
    // age 15 only 5 times in 25. Rain at the target forces the air fallback.
    if (random.nextInt(age + 10) < 5 && !level.isRainingAt(pos)) {
      // nextInt(5)/4 is 1 only for a roll of 4, so the new fire is one step older one time in
      // five, capped at 15.
      this.convertOrPlace(level, pos, Math.min(15, age + random.nextInt(5) / 4), this, random);
    } else {
      this.convertOrPlace(level, pos, 0, Blocks.AIR, random);
    }
  }

  @Override public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    if (random.nextInt(24) == 0) {
      level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
          SoundEvents.FIRE_AMBIENT, SoundSource.BLOCKS, 1.0F + random.nextFloat(), random.nextFloat() * 0.7F + 0.3F, false);
    }
    // InfusedFireSmoke decides where the puffs go, and each one is spawned as motionless large
    // smoke.
    InfusedFireSmoke.emit(level, pos, random, particle -> level.addParticle(
        ParticleTypes.LARGE_SMOKE, particle.x, particle.y, particle.z, 0.0, 0.0, 0.0));
  }

  @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    // Returning here skips rescheduling, so the fire stays dormant until something places it or
    // schedules it again.
    if (!level.getGameRules().getBoolean(GameRules.RULE_DOFIRETICK) || !TinkererConfig.fireEnabled()) return;
    if (this.wet(level, pos)) { level.removeBlock(pos, false); return; }
    else {
      // After this removal the tick ends without rescheduling.
      if (!this.adjacentTarget(level, pos)) { level.removeBlock(pos, false); return; }
      // adjacentTarget is already true here, so this is a plain 1-in-20 roll. Each target either
      // converts or, when its decay roll fails, is removed.
      if (random.nextInt(20) == 0 && this.adjacentTarget(level, pos)) {
        for (Direction d : Direction.values()) {
          BlockPos target = pos.relative(d);
          BlockState result = this.transformation(level, target);
          if (result != null) {
            if (random.nextInt(this.decay(level, target)) == 0) level.setBlock(target, result, Block.UPDATE_ALL);
            else level.removeBlock(target, false);
          }
        }
      }
    }
    // The conversion loop may have changed this position, so the age is read fresh and falls back
    // to 0.
    int age = level.getBlockState(pos).is(this) ? level.getBlockState(pos).getValue(AGE) : 0;
    // Ages by one a third of the time (nextInt(3)/2); flag 4 alone sets the state without
    // notifying neighbours.
    if (age < 15 && level.getBlockState(pos).is(this)) level.setBlock(pos, this.visualState(level, pos, age + random.nextInt(3) / 2), 4);
    // Later ticks use 0..2 jitter instead of onPlace's 0..9.
    level.scheduleTick(pos, this, this.delay() + random.nextInt(3));
    // Biomes tagged for faster burnout use strength 250 instead of 300, which raises each
    // neighbour's ignite chance.
    boolean humid = level.getBiome(pos).is(BiomeTags.INCREASED_FIRE_BURNOUT);
    for (Direction d : Direction.values()) this.catchFire(level, pos.relative(d), humid ? 250 : 300, age, d.getOpposite(), random);
    // Spread scans the 3x3 columns from one block below to two above, 35 positions in all, and
    // lights only empty ones that touch a target.
    for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) for (int y = -1; y <= 2; y++) {
      if (x == 0 && y == 0 && z == 0) continue;
      BlockPos next = pos.offset(x, y, z);
      if (loaded(level, next) && level.isEmptyBlock(next) && this.adjacentTarget(level, next)) {
        // Integer maths: age 0 gives 170/30+70 = 75 and age 15 gives 3+70 = 73, and humid biomes
        // halve these to 37 or 36. The roll nextInt(100) <= chance passes chance+1 times in 100.
        int chance = 170 / (age + 30) + 70;
        if (humid) chance /= 2;
        if (chance > 0 && random.nextInt(100) <= chance && !this.wet(level, next))
          this.convertOrPlace(level, next, Math.min(15, age + random.nextInt(5) / 4), this, random);
      }
    }
  }
}
