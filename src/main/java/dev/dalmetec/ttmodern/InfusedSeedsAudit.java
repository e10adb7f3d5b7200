/*
 * Plants seeds on a live server level through a fake player and throws IllegalStateException at
 * the first failed expectation, printing the pass line only when every check holds. The player
 * holds three seeds whose data is MAGIC as main aspect and WATER 12 as tendency. The same top-face
 * click on one fixed position is reused for every attempt, so each step depends on the blocks the
 * step before left behind. The steps cover first planting, copying of traits to the crop and the
 * pick-block stack, refusal while a crop is in place, replanting over existing infused soil, and
 * refusal under a chest. They end with a tooltip and foil call and then clear the inventory and
 * both blocks.
 */
package dev.dalmetec.ttmodern;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class InfusedSeedsAudit {
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT infused seeds: " + label);
    }

    static void run(ServerLevel level) {
        BlockPos soil = new BlockPos(14, 280, 14);
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        player.getInventory().clearContent();
        player.setPos(14.5, 281, 14.5);
        ItemStack seeds = InfusedSeedsItem.stack(Aspect.MAGIC);
        // Three seeds let the count be traced: the first planting leaves 2, the refused repeat
        // keeps 2, the replant leaves 1 and the refused chest attempt keeps 1.
        seeds.setCount(3);
        AspectList saved = new AspectList();
        saved.add(Aspect.WATER, 12);
        // Overwrites the empty tendencies that stack(...) wrote with WATER 12, the value the crop
        // and the picked stack are later checked for.
        new InfusedSeedData(Aspect.MAGIC, saved).write(seeds);
        player.setItemInHand(InteractionHand.MAIN_HAND, seeds);
        // The click targets the top face of the soil, and useOn places the crop one block above
        // it.
        UseOnContext click = new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(soil), Direction.UP, soil, false));

        // useOn only plants when the clicked block is a FarmBlock and the tile above is empty, so
        // both conditions are set up first.
        level.setBlockAndUpdate(soil, Blocks.FARMLAND.defaultBlockState());
        level.removeBlock(soil.above(), false);
        check(seeds.getItem().useOn(click).consumesAction(), "native use on farmland");
        check(seeds.getCount() == 2
                        && level.getBlockState(soil).is((Block) ThaumicTinkererModern.INFUSED_FARMLAND.get()),
                "soil conversion and exactly one seed debit");
        // A missing or wrong entity shows up here as an exception rather than as a labelled check.
        InfusedGrainEntity crop = (InfusedGrainEntity) level.getBlockEntity(soil.above());
        check(crop.data().mainAspect() == Aspect.MAGIC
                && crop.data().amount(Aspect.WATER) == 12, "seed traits copied to crop");
        ItemStack picked = level.getBlockState(soil.above()).getCloneItemStack(
                new BlockHitResult(Vec3.atCenterOf(soil.above()), Direction.UP, soil.above(), false),
                level, soil.above(), player);
        check(picked.is((Item) ThaumicTinkererModern.INFUSED_SEEDS.get())
                && InfusedSeedData.read(picked).amount(Aspect.WATER) == 12, "pick block traits");
        // With the crop in place the tile above is not empty, so useOn must fail. The identity
        // comparison proves the entity was not replaced.
        check(seeds.getItem().useOn(click) == InteractionResult.FAIL
                        && seeds.getCount() == 2
                        && level.getBlockEntity(soil.above()) == crop,
                "occupied crop never overwritten");

        // Removing only the crop leaves the infused farmland and its entity. One LIGHT is added so
        // the replant can be checked for keeping that reservoir and the same entity instance.
        level.removeBlock(soil.above(), false);
        InfusedFarmlandEntity infused = (InfusedFarmlandEntity) level.getBlockEntity(soil);
        infused.fertilize(Aspect.LIGHT);
        check(seeds.getItem().useOn(click).consumesAction()
                        && level.getBlockEntity(soil) == infused
                        && infused.aspects().getAmount(Aspect.LIGHT) == 1,
                "replant keeps soil reservoir");

        level.removeBlock(soil.above(), false);
        // A chest on the crop tile must make useOn fail without touching the chest or the seed
        // count.
        level.setBlockAndUpdate(soil.above(), Blocks.CHEST.defaultBlockState());
        check(seeds.getItem().useOn(click) == InteractionResult.FAIL
                        && level.getBlockState(soil.above()).is(Blocks.CHEST)
                        && seeds.getCount() == 1,
                "occupied tile safe");
        ArrayList<Component> tooltip = new ArrayList<>();
        // A fresh stack with no written seed data exercises reading absent data. The lines are
        // discarded, so this passes as long as nothing throws.
        seeds.getItem().appendHoverText(new ItemStack(seeds.getItem()),
                Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
        check(seeds.getItem().isFoil(seeds), "generic tooltip safe and original foil");

        player.getInventory().clearContent();
        level.removeBlock(soil.above(), false);
        level.removeBlock(soil, false);
        System.out.println("TT INFUSED SEEDS AUDIT: ALL PASS (native planting,soil conversion,"
                + "one debit,traits/pick block,occupied blocks safe,replant reservoir,generic tooltip)");
    }
}
