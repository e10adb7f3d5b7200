/*
 * Worn amulet whose wear tick rewrites the AI of nearby mobs through mixin accessors, plus the
 * research entry and infusion that unlock it. onWornTick runs on the server, scans mobs in a box
 * around the wearer and edits their goal objects in place. Nothing in this class undoes those
 * edits, so they remain after the amulet is removed.
 */
package dev.dalmetec.ttmodern;

import baubles.api.BaubleType;
import baubles.api.IBauble;

import dev.dalmetec.ttmodern.mixin.CatAvoidGoalAccessor;
import dev.dalmetec.ttmodern.mixin.CatCreeperAccessor;
import dev.dalmetec.ttmodern.mixin.CatMobAccessor;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Cat amulet: worn, it makes every mob within 4 blocks give up on players for good. Their
 * player-hunting target goals are turned to end crystals (which never find one), their current
 * target is dropped, creepers defuse, and fear of cats and ocelots becomes fear of players.
 */
public class CatAmulet extends Item implements IBauble {
    /**
     * ITEM.get() is valid only after the deferred registry has registered it.
     */
    static final DeferredItem<CatAmulet> ITEM = KamiRegistries.ITEMS.register("cat_amulet", CatAmulet::new);

    public CatAmulet() { super(new Item.Properties().stacksTo(1)); }

    /** Loads the class, which queues ITEM. */
    static void init() { }

    /** A nearest-attackable-target goal whose target type can be read and replaced (mixin). */
    public interface TargetGoal {
        /**
         * Getter and setter for the same goal's target class; the wear tick compares the result by
         * identity with Player.class.
         */
        Class<?> ttinkerer$targetType();

        void ttinkerer$targetType(Class<?> type);
    }

    @Override public BaubleType getBaubleType(ItemStack stack) { return BaubleType.AMULET; }

    @Override public void onWornTick(ItemStack stack, LivingEntity wearer) {
        if (wearer.level().isClientSide) return;
        // inflate(4) grows the box by 4 blocks on every side, so reach is a box, not a sphere: a
        // mob 4 blocks off on both x and z, about 5.7 blocks away, is still affected.
        for (Mob mob : wearer.level().getEntitiesOfClass(Mob.class, wearer.getBoundingBox().inflate(4))) {
            CatMobAccessor access = (CatMobAccessor) mob;
            // Only goals aimed exactly at Player.class are switched, so a goal already turned to
            // EndCrystal is skipped on later ticks and goals aimed at Player subclasses stay as
            // they are.
            for (WrappedGoal goal : access.ttinkerer$targets().getAvailableGoals())
                if (goal.getGoal() instanceof TargetGoal target && target.ttinkerer$targetType() == Player.class)
                    target.ttinkerer$targetType(EndCrystal.class);
            for (WrappedGoal goal : access.ttinkerer$goals().getAvailableGoals())
                if (goal.getGoal() instanceof CatAvoidGoalAccessor avoid
                        && (avoid.ttinkerer$avoidClass() == Cat.class || avoid.ttinkerer$avoidClass() == Ocelot.class))
                    avoid.ttinkerer$avoidClass(Player.class);
            // Clearing the target on every tick also drops any target a mob gained some other way
            // since the last tick.
            mob.setTarget(null);
            // The fuse counter is set back to 0 on every tick the creeper spends in range.
            if (mob instanceof Creeper creeper) ((CatCreeperAccessor) creeper).ttinkerer$fuse(0);
        }
    }

    static void research() {
        KamiResearch r = new KamiResearch("CAT_AMULET",
                new AspectList().add(Aspect.BEAST, 2).add(Aspect.MIND, 1).add(Aspect.TRAP, 1),
                9, 5, 5, new ItemStack(ITEM.get()));
        r.setParents("ICHOR_CLOTH");
        r.setPages(FocusResearch.text("CAT_AMULET", 0),
                MagnetResearch.page("CAT_AMULET", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        FocusResearch.infusion("CAT_AMULET", ITEM::get, 5,
                new AspectList().add(Aspect.BEAST, 32).add(Aspect.MIND, 32).add(Aspect.TRAP, 16),
                () -> Items.GOLD_INGOT, List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> Items.STRING,
                        () -> KamiResources.item(KamiResources.Kind.CLOTH), () -> Items.COCOA_BEANS,
                        () -> Items.JUNGLE_LEAVES, () -> Items.COD));
    }
}
