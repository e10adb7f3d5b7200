/*
 * Seed item whose stack carries InfusedSeedData: a main aspect plus an AspectList of tendencies,
 * written by stack and read back for the tooltip and for planting. useOn on the top face of
 * farmland with an empty tile above makes the soil infused farmland unless it already is. It then
 * places the infused grain block, hands the seed data to the grain's entity and takes one seed.
 * All refusal checks run before any world change, the client only reports success, and a failed
 * crop placement rolls the soil back.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/** Seeds carry a main aspect and trait tendencies; planting converts farmland and copies them to the crop. */
public final class InfusedSeedsItem extends Item {
    public InfusedSeedsItem() {
        super(new Properties().rarity(Rarity.RARE));
    }

    /**
     * Builds a one-item stack with the given main aspect and no tendencies.
     */
    static ItemStack stack(Aspect tendency) {
        ItemStack stack = new ItemStack((ItemLike) ThaumicTinkererModern.INFUSED_SEEDS.get());
        new InfusedSeedData(tendency, new AspectList()).write(stack);
        return stack;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        InfusedSeedData data = InfusedSeedData.read(stack);
        // A missing main aspect adds no line. Each tendency then adds one "name: amount" line.
        if (data.mainAspect() != null) lines.add(Component.literal(data.mainAspect().getName()));
        AspectList tendencies = data.tendencies();
        for (Aspect aspect : tendencies.getAspects()) {
            lines.add(Component.literal(aspect.getName() + ": " + tendencies.getAmount(aspect)));
        }
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos soil = context.getClickedPos();
        BlockPos crop = soil.above();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // Every refusal returns FAIL before anything changes: wrong face, no player, soil not a
        // FarmBlock, crop tile occupied, or either position not usable by the player.
        if (context.getClickedFace() != Direction.UP || player == null
                || !(level.getBlockState(soil).getBlock() instanceof FarmBlock)
                || !level.isEmptyBlock(crop)
                || !level.mayInteract(player, soil) || !level.mayInteract(player, crop)
                || !player.mayUseItemAt(soil, Direction.UP, stack)
                || !player.mayUseItemAt(crop, Direction.UP, stack)) return InteractionResult.FAIL;
        // The client reports success without changing the world, and only the server places blocks
        // and debits the stack.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        InfusedSeedData data = InfusedSeedData.read(stack);
        BlockState previous = level.getBlockState(soil);
        // Infused farmland that is already there is kept, so its block entity and aspect reservoir
        // survive a replant. Otherwise the soil is replaced, and a failed replacement aborts.
        if (!(previous.getBlock() instanceof InfusedFarmlandBlock)
                && !level.setBlockAndUpdate(soil, ThaumicTinkererModern.INFUSED_FARMLAND.get().defaultBlockState()))
            return InteractionResult.FAIL;
        if (!level.setBlockAndUpdate(crop, ThaumicTinkererModern.INFUSED_GRAIN.get().defaultBlockState())) {
            // Rolls back only a conversion made by this call. Soil that was already infused is
            // left as it was.
            if (!(previous.getBlock() instanceof InfusedFarmlandBlock)) level.setBlockAndUpdate(soil, previous);
            return InteractionResult.FAIL;
        }
        ((InfusedGrainEntity) level.getBlockEntity(crop)).data(data);
        stack.shrink(1);
        level.gameEvent(player, GameEvent.BLOCK_PLACE, crop);
        return InteractionResult.CONSUME;
    }
}
