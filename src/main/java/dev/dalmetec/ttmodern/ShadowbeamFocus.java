package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.FociWorld;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

/**
 * Shadowbeam focus: every tick of use that the wand can pay 25 order, 25 entropy and 15 air
 * centivis (discounted by gear) fires one bouncing beam of ShadowbeamTrace.
 */
public final class ShadowbeamFocus extends TinkererFocus {
    static final DeferredItem<ShadowbeamFocus> ITEM = KamiRegistries.ITEMS.register("focus_shadowbeam", ShadowbeamFocus::new);

    /** Loads the class (queuing ITEM) and makes the focus epic. */
    static void init(IEventBus bus) { RecallFocus.epic(bus, ITEM); }

    public String getSortingHelperBase() { return "SHADOWBEAM"; }
    public int getFocusColor(ItemStack focus) { return 0x4B0053; }
    public boolean isVisCostPerTick(ItemStack focus) { return true; }
    @Override public int[] getPossibleUpgradesByRank(ItemStack focus, int rank) { return new int[0]; }

    /** Centivis per tick. */
    public AspectList getVisCost(ItemStack focus) {
        return new AspectList().add(Aspect.ORDER, 25).add(Aspect.ENTROPY, 25).add(Aspect.AIR, 15);
    }

    /**
     * Server side: an unfunded tick changes nothing; a funded one pays and fires from the
     * player's eyes along the look. On a client install the trail is shown as sparkles.
     */
    @Override public void onUsingFocusTick(ItemStack wand, Player player, int count) {
        if (!(player.level() instanceof ServerLevel level)) return;
        AspectList cost = getVisCost(wand);
        if (!FociContent.consumeAllVis(wand, player, cost, false) || !FociContent.consumeAllVis(wand, player, cost, true)) return;
        List<Vec3> trail = new ArrayList<>();
        ShadowbeamTrace.run(level, player, ShadowbeamPath.start(player.getX(), player.getY(), player.getZ(),
                player.getEyeHeight(), player.getYRot(), player.getXRot()), trail::add);
        if (FMLEnvironment.dist == Dist.CLIENT) ShadowbeamFx.emit(level.dimension(), trail);
    }

    static void research() {
        KamiResearch r = new KamiResearch("FOCUS_SHADOWBEAM",
                new AspectList().add(Aspect.DARKNESS, 2).add(Aspect.WEAPON, 1).add(Aspect.MAGIC, 1),
                13, 4, 5, new ItemStack(ITEM.get()));
        r.setParents("ICHORIUM");
        r.setPages(FocusResearch.text("FOCUS_SHADOWBEAM", 0),
                MagnetResearch.page("FOCUS_SHADOWBEAM", ResearchPage.PageType.INFUSION_CRAFTING)).registerResearchItem();
        FocusResearch.infusion("FOCUS_SHADOWBEAM", ITEM::get, 7,
                new AspectList().add(Aspect.DARKNESS, 64).add(Aspect.WEAPON, 32).add(Aspect.MAGIC, 32).add(Aspect.ORDER, 16),
                () -> KamiResources.item(KamiResources.Kind.ICHORIUM), List.of(
                        () -> KamiResources.item(KamiResources.Kind.ICHOR), () -> Items.ARROW,
                        () -> Items.ENDER_EYE, () -> FociWorld.EXCAVATION.get(),
                        () -> ThaumicTinkererModern.FOCUS_DEFLECT.get(), () -> KamiResources.item(KamiResources.Kind.ICHOR)));
    }
}
