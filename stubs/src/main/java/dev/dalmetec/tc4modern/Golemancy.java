// Stand-in for the base mod's Golemancy (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;

/** Golems, their cores (index = legacy metadata), decorations and the golem bell; also the base mod's other mobs. */
public final class Golemancy {
    public static final DeferredItem<Item> BLANK = TC4Modern.item("golem_core_blank");
    public static final DeferredItem<Item> BELL = TC4Modern.item("golem_bell");
    private static final List<DeferredItem<Item>> CORES = new ArrayList<>();
    /** Decorations in the order of their letters H, G, B, F, R, V, P, M. */
    private static final List<DeferredItem<Item>> DECORATIONS = new ArrayList<>();
    public static final Supplier<EntityType<StrawGolem>> ENTITY = TC4Modern.ENTITIES.register("golem",
            () -> EntityType.Builder.of(StrawGolem::new, MobCategory.CREATURE).sized(0.4F, 0.95F).build("golem"));

    static {
        for (String core : List.of("fill", "empty", "gather", "harvest", "guard", "liquid", "essentia", "lumber",
                "use", "butcher", "sorting", "fishing"))
            CORES.add(TC4Modern.item("golem_core_" + core));
        for (String deco : List.of("tophat", "glasses", "bowtie", "fez", "dartlauncher", "visor", "armor", "mace"))
            DECORATIONS.add(TC4Modern.item("golem_deco_" + deco));
        for (String mob : List.of("brainy_zombie", "giant_brainy_zombie", "firebat", "wisp"))
            TC4Modern.ENTITIES.register(mob,
                    () -> EntityType.Builder.of(BaseMob::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build(mob));
    }

    private Golemancy() {}

    static void init() {}

    public static Item core(int index) { return CORES.get(index).get(); }

    public static Item decoration(int index) { return DECORATIONS.get(index).get(); }
}
