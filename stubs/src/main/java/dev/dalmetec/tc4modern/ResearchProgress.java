// Stand-in for the base mod's ResearchProgress (not the real class): only what this mod calls.
package dev.dalmetec.tc4modern;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchCategoryList;
import thaumcraft.api.research.ResearchItem;

/**
 * Each player's completed research, kept in the player's persistent data under
 * "tc4modern_knowledge" as a string list "research". Auto-unlocked entries count as done for
 * everyone.
 */
public final class ResearchProgress {
    public static final String KEY = "tc4modern_knowledge";

    private ResearchProgress() {}

    /** Completed keys: every registered auto-unlock entry, then the stored list. */
    public static Set<String> completed(CompoundTag persistentData) {
        Set<String> done = new LinkedHashSet<>();
        for (ResearchCategoryList list : ResearchCategories.researchCategories.values())
            for (ResearchItem item : list.research.values()) if (item.isAutoUnlock()) done.add(item.key);
        ListTag stored = persistentData.getCompound(KEY).getList("research", Tag.TAG_STRING);
        for (int i = 0; i < stored.size(); i++) done.add(stored.getString(i));
        return done;
    }

    /** True when every visible and hidden parent of the entry is done. */
    public static boolean requisites(Set<String> done, ResearchItem item) {
        return (item.parents == null || done.containsAll(Arrays.asList(item.parents)))
                && (item.parentsHidden == null || done.containsAll(Arrays.asList(item.parentsHidden)));
    }

    /** Records the key as done for the player (once) and sends a server player their knowledge. */
    public static void complete(Player player, String key) {
        CompoundTag data = player.getPersistentData();
        CompoundTag knowledge = data.getCompound(KEY);
        ListTag list = knowledge.getList("research", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) if (list.getString(i).equals(key)) return;
        list.add(StringTag.valueOf(key));
        knowledge.put("research", list);
        data.put(KEY, knowledge);
        if (player instanceof ServerPlayer server) sync(server);
    }

    static void sync(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new InfusionContent.KnowledgePayload(
                player.getPersistentData().getCompound(KEY).copy()));
    }

    static void register(IEventBus gameBus) {
        gameBus.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) sync(player);
        });
    }
}
