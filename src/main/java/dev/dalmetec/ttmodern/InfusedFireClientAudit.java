/*
 * Runs an in-game check of infused fire, keyed to the client tick counter passed into tick. At
 * fixed ticks it builds a strip with one fire of each kind on bedrock while fire ticking is off.
 * It checks that the client sees and textures each fire, counts the smoke from one animateTick and
 * spawns cows on the fires to test contact damage. It then times the natural extinguishing of an
 * air fire and an entropy fire. Server work is queued with execute so it runs on the server
 * thread, and the static fields carry state between steps and into serverTick.
 */
package dev.dalmetec.ttmodern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.LargeSmokeParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

final class InfusedFireClientAudit {
  /**
   * Fires sit two blocks apart eastward from here, one per kind, and the vanilla control fire sits
   * at east 12.
   */
  private static final BlockPos ORIGIN = new BlockPos(12, 202, 6);
  /**
   * NORMAL and FAST are separate cells for the cadence test, clear of the strip.
   */
  private static final BlockPos NORMAL = new BlockPos(28, 202, 6);
  private static final BlockPos FAST = new BlockPos(40, 202, 6);
  /**
   * Cows spawned at tick 330, in kind order followed by the control; serverTick nudges those still
   * alive.
   */
  private static final List<Cow> COWS = new ArrayList<>();
  /**
   * Game time at which the cadence fires were placed; -1 means no cadence run is active.
   */
  private static long cadenceStart = -1;
  /**
   * doFireTick as it was before tick 300, restored at elapsed 220.
   */
  private static boolean oldRule;
  private static boolean normalTickObserved;
  static volatile boolean damageChecked;
  static volatile boolean cadenceChecked;

  private static void check(boolean ok, String label) { EnchanterClientAudit.check(ok, "infused fire: " + label); }

  static void tick(Minecraft mc, int tick) {
    InfusedBookClientAudit.tick(mc, tick);
    ImbuedWorldClientAudit.tick(mc, tick);
    ImbuedCombatWorldAudit.tick(mc, tick);
    if (tick == 302) {
      ImbuedFireWisp.audit(mc);
      XPTalismanFx.audit(mc);
    }
    if (tick == 300) {
      IntegratedServer server = mc.getSingleplayerServer();
      UUID uuid = mc.player.getUUID();
      // Registered once, here; serverTick does nothing useful until cows or cadence state exist.
      NeoForge.EVENT_BUS.addListener(InfusedFireClientAudit::serverTick);
      server.execute(() -> {
        ServerPlayer p = server.getPlayerList().getPlayer(uuid); ServerLevel level = p.serverLevel();
        oldRule = level.getGameRules().getBoolean(GameRules.RULE_DOFIRETICK);
        // With fire ticking off, the strip fires neither spread nor burn out while textures and
        // contact damage are checked.
        level.getGameRules().getRule(GameRules.RULE_DOFIRETICK).set(false, server);
        // Cows already in the strip area are discarded so the count at tick 375 starts from zero.
        level.getEntitiesOfClass(Cow.class, new AABB(Vec3.atLowerCornerOf(ORIGIN), Vec3.atLowerCornerOf(ORIGIN.offset(12, 3, 2))).inflate(2)).forEach(Entity::discard);
        // The bedrock floor runs from x -1 to 13 and z -1 to 1, giving every strip fire a sturdy
        // floor, the control cell at east 12 included.
        for (int x = -1; x <= 13; x++) for (int z = -1; z <= 1; z++) level.setBlockAndUpdate(ORIGIN.offset(x, -1, z), Blocks.BEDROCK.defaultBlockState());
        int i = 0; for (InfusedFireTransformations.Kind kind : InfusedFireTransformations.Kind.values())
          level.setBlockAndUpdate(ORIGIN.east(i++ * 2), ThaumicTinkererModern.FIRES.get(kind).get().defaultBlockState());
        p.getAbilities().mayfly = true; p.getAbilities().flying = true; p.onUpdateAbilities();
        p.connection.teleport(17.5, 205, 15.5, 180, 20);
      });
    } else if (tick == 325) {
      int i = 0; for (InfusedFireTransformations.Kind kind : InfusedFireTransformations.Kind.values()) {
        BlockPos pos = ORIGIN.east(i++ * 2);
        check(mc.level.getBlockState(pos).is(ThaumicTinkererModern.FIRES.get(kind).get()), "client receives " + kind);
        TextureAtlasSprite sprite = mc.getBlockRenderer().getBlockModel(mc.level.getBlockState(pos)).getParticleIcon();
        // A particle sprite whose path contains "missing" means the model has no texture.
        check(!sprite.contents().name().getPath().contains("missing"), "animated texture " + kind);
      }
      EnchanterClientAudit.Client.shot(mc, "infused-fire-gallery.png");
    } else if (tick == 326) {
      smoke(mc);
    } else if (tick == 330) {
      mc.getSingleplayerServer().execute(() -> {
        ServerLevel level = mc.getSingleplayerServer().overworld(); int i = 0;
        for (InfusedFireTransformations.Kind kind : InfusedFireTransformations.Kind.values()) {
          Cow cow = EntityType.COW.create(level); BlockPos pos = ORIGIN.east(i++ * 2);
          // No AI keeps the cows from walking off the fires; the small downward velocity and
          // serverTick's nudges keep them touching the block.
          cow.setNoAi(true); cow.setNoGravity(false); cow.setPos(pos.getX() + .5, pos.getY() + .1, pos.getZ() + .5);
          cow.setDeltaMovement(0, -0.05, 0); level.addFreshEntity(cow); COWS.add(cow);
        }
        Cow control = EntityType.COW.create(level); BlockPos cp = ORIGIN.east(12);
        // The vanilla fire gives a baseline that must pass the same damage check.
        level.setBlockAndUpdate(cp, Blocks.FIRE.defaultBlockState());
        control.setNoAi(true); control.setPos(cp.getX() + .5, cp.getY() + .1, cp.getZ() + .5);
        control.setDeltaMovement(0, -0.05, 0); level.addFreshEntity(control); COWS.add(control);
      });
    } else if (tick == 375) {
      mc.getSingleplayerServer().execute(() -> {
        // Expects one cow per kind plus the control, which assumes six kinds.
        check(COWS.size() == 7, "six native collision fixtures plus vanilla control");
        for (int i = 0; i < COWS.size(); i++) {
          Cow cow = COWS.get(i); System.out.println("TT FIRE CONTACT: " + i + " HP=" + cow.getHealth() + " fireTicks=" + cow.getRemainingFireTicks());
          // Forty-five ticks after spawning, each cow must have lost health and still be burning.
          check(cow.getHealth() < cow.getMaxHealth() && cow.getRemainingFireTicks() > 0,
              "native entity collision damages and ignites " + (i == 6 ? "vanilla control" : InfusedFireTransformations.Kind.values()[i]));
          cow.discard();
        }
        COWS.clear(); damageChecked = true;
      });
    } else if (tick == 380) {
      mc.getSingleplayerServer().execute(() -> {
        ServerLevel level = mc.getSingleplayerServer().overworld();
        // Clears the seven strip positions, east 0 through 12 in steps of 2.
        for (int i = 0; i < 7; i++) level.removeBlock(ORIGIN.east(i * 2), false);
        for (BlockPos target : List.of(NORMAL, FAST)) {
          // Clearing the cell first makes the later set a fresh placement, so onPlace schedules a
          // tick; the bedrock gives the fire a floor.
          level.setBlockAndUpdate(target.below(), Blocks.BEDROCK.defaultBlockState()); level.removeBlock(target, false);
        }
        // Ticking is turned back on before placing, because tick returns without rescheduling
        // while the rule is off.
        level.getGameRules().getRule(GameRules.RULE_DOFIRETICK).set(true, level.getServer());
        level.setBlockAndUpdate(NORMAL, ThaumicTinkererModern.FIRES.get(InfusedFireTransformations.Kind.AIR).get().defaultBlockState());
        level.setBlockAndUpdate(FAST, ThaumicTinkererModern.FIRES.get(InfusedFireTransformations.Kind.ENTROPY).get().defaultBlockState());
        cadenceStart = level.getGameTime();
      });
    }
  }

  private static void smoke(Minecraft mc) {
    // Works on the client level only: an oak plank wall goes to the west of a cell four blocks
    // above the strip, and the finally block restores the wall's previous state.
    BlockPos pos = ORIGIN.above(4); BlockPos wall = pos.west();
    BlockState old = mc.level.getBlockState(wall);
    try {
      mc.level.setBlock(wall, Blocks.OAK_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
      // Ticking before the snapshot and again after the call brackets it, so only particles it
      // adds are counted; the identity set compares particles by reference.
      mc.particleEngine.tick();
      Set<Particle> existing = Collections.newSetFromMap(new IdentityHashMap<>());
      mc.particleEngine.iterateParticles(existing::add);
      InfusedFireBlock fire = ThaumicTinkererModern.FIRES.get(InfusedFireTransformations.Kind.AIR).get();
      // A fixed seed makes the particle count repeatable, so exactly two are expected.
      fire.animateTick(fire.defaultBlockState(), mc.level, pos, RandomSource.create(7));
      mc.particleEngine.tick();
      int[] added = {0};
      mc.particleEngine.iterateParticles(particle -> {
        if (!existing.contains(particle) && particle instanceof LargeSmokeParticle) added[0]++;
      });
      check(added[0] == 2, "wall animateTick creates two native large-smoke particles (actual=" + added[0] + ")");
    } finally {
      mc.level.setBlock(wall, old, Block.UPDATE_ALL);
    }
  }

  private static void serverTick(LevelTickEvent.Post event) {
    // Level tick events fire for every level; only the overworld server level is used.
    if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD) return;
    // A small self-move each tick runs collision against the fire block under each living cow.
    for (Cow cow : COWS) if (cow.isAlive()) cow.move(MoverType.SELF, new Vec3(0, -0.01, 0));
    if (cadenceStart < 0 || cadenceChecked) return;
    long elapsed = level.getGameTime() - cadenceStart;
    // Entropy first ticks 1..10 ticks after placement and, with no other infused fire beside it,
    // finds no target and is removed.
    if (elapsed == 11) check(level.isEmptyBlock(FAST), "entropy naturally extinguishes by tick 11");
    // The air fire cannot tick before 200, so any earlier change throws instead of only being
    // reported.
    if (elapsed > 0 && elapsed < 200 && !level.getBlockState(NORMAL)
        .is(ThaumicTinkererModern.FIRES.get(InfusedFireTransformations.Kind.AIR).get()))
      throw new IllegalStateException("ordinary fire changed before native tick 200: " + elapsed);
    // Records the first time within the 200..209 scheduling window that the air fire has gone.
    if (elapsed >= 200 && elapsed <= 209 && level.isEmptyBlock(NORMAL) && !normalTickObserved) {
      normalTickObserved = true; check(true, "first ordinary fire tick observed at elapsed=" + elapsed);
    }
    if (elapsed == 50) check(level.getBlockState(NORMAL)
        .is(ThaumicTinkererModern.FIRES.get(InfusedFireTransformations.Kind.AIR).get()), "ordinary fire remains before scheduled tick 200");
    // Final check and cleanup: restores the saved rule, removes both fires and their bedrock, and
    // ends the cadence run.
    if (elapsed == 220) {
      check(normalTickObserved && level.isEmptyBlock(NORMAL),
          "ordinary fire naturally extinguishes after first 200..209 tick");
      level.getGameRules().getRule(GameRules.RULE_DOFIRETICK).set(oldRule, level.getServer());
      for (BlockPos pos : List.of(NORMAL, FAST)) { level.removeBlock(pos, false); level.removeBlock(pos.below(), false); }
      cadenceChecked = true; cadenceStart = -1;
    }
  }
}
