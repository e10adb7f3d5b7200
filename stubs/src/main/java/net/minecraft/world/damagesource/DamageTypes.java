// Stand-in for Minecraft's DamageTypes (not the real class): the damage type keys used here, and their vanilla data.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = create("in_fire");
    ResourceKey<DamageType> ON_FIRE = create("on_fire");
    ResourceKey<DamageType> LAVA = create("lava");
    ResourceKey<DamageType> IN_WALL = create("in_wall");
    ResourceKey<DamageType> DROWN = create("drown");
    ResourceKey<DamageType> STARVE = create("starve");
    ResourceKey<DamageType> CACTUS = create("cactus");
    ResourceKey<DamageType> FALL = create("fall");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = create("out_of_world");
    ResourceKey<DamageType> GENERIC = create("generic");
    ResourceKey<DamageType> MAGIC = create("magic");
    ResourceKey<DamageType> WITHER = create("wither");
    ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> ARROW = create("arrow");
    ResourceKey<DamageType> MOB_PROJECTILE = create("mob_projectile");
    ResourceKey<DamageType> FIREBALL = create("fireball");
    ResourceKey<DamageType> THROWN = create("thrown");
    ResourceKey<DamageType> INDIRECT_MAGIC = create("indirect_magic");
    ResourceKey<DamageType> THORNS = create("thorns");
    ResourceKey<DamageType> EXPLOSION = create("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = create("player_explosion");
    ResourceKey<DamageType> GENERIC_KILL = create("generic_kill");

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /**
     * Fills an empty damage type registry with the types above (the game loads them from its
     * built-in data pack, which is not here; their tags are stand-in data under
     * data/minecraft/tags/damage_type).
     */
    static void bootstrap(Registry<DamageType> registry) {
        // Only msgId and exhaustion are set here. The game's types also carry a scaling mode (both
        // explosion types always scale with difficulty), damage effects and a death message type.
        // The game also registers many more types, through a bootstrap context rather than
        // straight into a registry.
        register(registry, IN_FIRE, "inFire", 0.1F);
        register(registry, ON_FIRE, "onFire", 0.0F);
        register(registry, LAVA, "lava", 0.1F);
        register(registry, IN_WALL, "inWall", 0.0F);
        register(registry, DROWN, "drown", 0.0F);
        register(registry, STARVE, "starve", 0.0F);
        register(registry, CACTUS, "cactus", 0.1F);
        register(registry, FALL, "fall", 0.0F);
        register(registry, FELL_OUT_OF_WORLD, "outOfWorld", 0.0F);
        register(registry, GENERIC, "generic", 0.0F);
        register(registry, MAGIC, "magic", 0.0F);
        register(registry, WITHER, "wither", 0.0F);
        register(registry, MOB_ATTACK, "mob", 0.1F);
        register(registry, PLAYER_ATTACK, "player", 0.1F);
        register(registry, ARROW, "arrow", 0.1F);
        register(registry, MOB_PROJECTILE, "mob", 0.1F);
        register(registry, FIREBALL, "fireball", 0.1F);
        register(registry, THROWN, "thrown", 0.1F);
        register(registry, INDIRECT_MAGIC, "indirectMagic", 0.0F);
        register(registry, THORNS, "thorns", 0.1F);
        register(registry, EXPLOSION, "explosion", 0.1F);
        register(registry, PLAYER_EXPLOSION, "explosion.player", 0.1F);
        register(registry, GENERIC_KILL, "genericKill", 0.0F);
    }

    private static void register(Registry<DamageType> registry, ResourceKey<DamageType> key, String msgId, float exhaustion) {
        Registry.register(registry, key, new DamageType(msgId, exhaustion));
    }
}
