package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ResearchProgress;

import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Tome of Knowledge Sharing. Its first user becomes its owner (stored as "Owner" and "OwnerName" in
 * the stack's custom data). Anyone else who uses it learns every research the owner has completed
 * (see ShareKnowledgeArchive) that they lack; nothing is taken away, and the tome is kept.
 */
final class ShareTomeItem extends Item {
    ShareTomeItem() {
        super(new Item.Properties().stacksTo(1));
    }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) return InteractionResultHolder.success(stack);
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.hasUUID("Owner")) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> {
                data.putUUID("Owner", player.getUUID());
                data.putString("OwnerName", player.getName().getString());
            });
            ShareKnowledgeArchive.archive(player);
            player.displayClientMessage(Component.translatable("ttmisc.shareTome.write"), true);
            return InteractionResultHolder.consume(stack);
        }
        Set<String> known = ResearchProgress.completed(player.getPersistentData());
        int learned = 0;
        for (String key : ShareKnowledgeArchive.research(level.getServer(), tag.getUUID("Owner"))) {
            if (known.contains(key)) continue;
            ResearchProgress.complete(player, key);
            learned++;
        }
        player.displayClientMessage(Component.translatable("ttmisc.shareTome.read", learned, tag.getString("OwnerName")), true);
        return InteractionResultHolder.consume(stack);
    }
}
