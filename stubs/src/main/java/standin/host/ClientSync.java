// Launcher (not a stand-in for any real class): the connection between the integrated server and the client.
// Before each client tick it gives the client what a server sends its player (the player's level, position,
// abilities, game mode, no-gravity flag, health, experience and effects; the chunks around the player, changed blocks with their
// block entities' update packets; the entities near it; the slots and data of the player's menus), and after
// the tick it gives the server what a client sends (its own moves and sneaking).
package standin.host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

final class ClientSync {
    /** Chunks sent around the player's chunk, in each direction. */
    private static final int VIEW = 3;

    private final MinecraftServer server;
    private final Minecraft mc;
    private final ClientPacketListener listener;
    private final UUID uuid;
    private final Set<Long> sentChunks = new HashSet<>();
    private final Map<Integer, Entity> entities = new HashMap<>();
    private final Set<AbstractContainerMenu> menus = Collections.newSetFromMap(new IdentityHashMap<>());
    private final ContainerListener slots = new ContainerListener() {
        @Override
        public void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack) {
            AbstractContainerMenu copy = clientMenu(menu);
            if (copy != null && slot < copy.slots.size()) copy.setItem(slot, menu.getStateId(), stack.copy());
        }

        @Override
        public void dataChanged(AbstractContainerMenu menu, int index, int value) {
            AbstractContainerMenu copy = clientMenu(menu);
            if (copy != null) copy.setData(index, value);
        }
    };
    /** Where the player was (and how it faced) when last synchronised, to tell which side moved it. */
    private Vec3 position;
    private float yRot, xRot;
    private boolean shift;

    ClientSync(MinecraftServer server, Minecraft mc, ClientPacketListener listener, UUID uuid) {
        this.server = server;
        this.mc = mc;
        this.listener = listener;
        this.uuid = uuid;
    }

    private ServerPlayer player() {
        return server.getPlayerList().getPlayer(uuid);
    }

    /** What the server sends: applied before the client ticks. */
    void receive() {
        ServerPlayer player = player();
        if (player == null || mc.player == null) return;
        if (player.level().dimension() != mc.level.dimension()) respawn(player);
        LocalPlayer local = mc.player;
        if (moved(player)) {
            local.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            local.setDeltaMovement(Vec3.ZERO);
            remember(player);
        }
        Abilities from = player.getAbilities(), to = local.getAbilities();
        to.invulnerable = from.invulnerable;
        to.flying = from.flying;
        to.mayfly = from.mayfly;
        to.instabuild = from.instabuild;
        to.mayBuild = from.mayBuild;
        mc.gameMode.setLocalMode(player.gameMode.getGameModeForPlayer());
        local.setNoGravity(player.isNoGravity());
        local.setHealth(player.getHealth());
        local.setAbsorptionAmount(player.getAbsorptionAmount());
        local.totalExperience = player.totalExperience;
        local.experienceLevel = player.experienceLevel;
        local.experienceProgress = player.experienceProgress;
        effects(player, local);
        chunks(player.serverLevel());
        entities(player);
        for (AbstractContainerMenu menu : List.of(player.inventoryMenu, player.containerMenu)) {
            if (menus.add(menu)) {
                menu.addSlotListener(slots);
                menu.broadcastFullState();
            } else {
                menu.broadcastChanges();
            }
        }
        menus.retainAll(List.of(player.inventoryMenu, player.containerMenu));
        if (player.containerMenu == player.inventoryMenu && local.containerMenu != local.inventoryMenu) {
            local.clientSideCloseContainer();
        }
    }

    /**
     * What the client sends: its own moves and sneaking, after it ticked. While a move of the server's
     * (a teleport) has not reached the client yet, the server ignores the client's moves.
     */
    void send() {
        ServerPlayer player = player();
        LocalPlayer local = mc.player;
        if (player == null || local == null || player.level().dimension() != local.level().dimension()) return;
        if (moved(local) && !moved(player)) {
            player.moveTo(local.getX(), local.getY(), local.getZ(), local.getYRot(), local.getXRot());
            remember(local);
        }
        if (local.isShiftKeyDown() != shift) {
            shift = local.isShiftKeyDown();
            player.setShiftKeyDown(shift);
        }
    }

    /** Whether the player's position or facing differs from the last synchronised one. */
    private boolean moved(Player player) {
        return position == null || !player.position().equals(position) || player.getYRot() != yRot || player.getXRot() != xRot;
    }

    private void remember(Player player) {
        position = player.position();
        yRot = player.getYRot();
        xRot = player.getXRot();
    }

    /** The player changed level: a new client level and player, and everything sent again. */
    private void respawn(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        ClientLevel clientLevel = new ClientLevel(listener, server.getWorldData(), level.dimension(), level.dimensionTypeRegistration());
        LocalPlayer old = mc.player;
        mc.setLevel(clientLevel, ReceivingLevelScreen.Reason.OTHER);
        LocalPlayer local = new LocalPlayer(mc, clientLevel, listener, old.getGameProfile());
        local.setId(old.getId());
        local.input = old.input;
        mc.player = local;
        clientLevel.addFreshEntity(local);
        sentChunks.clear();
        entities.clear();
        menus.clear();
        position = null;
    }

    /** The server's effects replace the client's copies. */
    private static void effects(ServerPlayer player, LocalPlayer local) {
        for (MobEffectInstance effect : player.getActiveEffects()) {
            if (!effect.equals(local.getEffect(effect.getEffect()))) {
                local.removeEffect(effect.getEffect());
                local.addEffect(new MobEffectInstance(effect));
            }
        }
        for (MobEffectInstance effect : List.copyOf(local.getActiveEffects())) {
            if (!player.hasEffect(effect.getEffect())) local.removeEffect(effect.getEffect());
        }
    }

    /** Chunks coming into view are sent whole; changed blocks of sent chunks go with their block entity's packet. */
    private void chunks(ServerLevel level) {
        ChunkPos center = new ChunkPos(BlockPos.containing(player().position()));
        Set<Long> view = new HashSet<>();
        for (int x = center.x - VIEW; x <= center.x + VIEW; x++) {
            for (int z = center.z - VIEW; z <= center.z + VIEW; z++) {
                view.add(ChunkPos.asLong(x, z));
                if (!sentChunks.contains(ChunkPos.asLong(x, z))) mc.level.getChunk(x, z).replaceWithPacketData(level.getChunk(x, z));
            }
        }
        sentChunks.clear();
        sentChunks.addAll(view);
        for (BlockPos pos : level.getChunkSource().takeChangedBlocks()) {
            if (!sentChunks.contains(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4))) continue;
            mc.level.setBlock(pos, level.getBlockState(pos), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
            BlockEntity be = level.getChunkAt(pos).getBlockEntity(pos);
            Packet<?> packet = be == null ? null : be.getUpdatePacket();
            if (packet != null) handle(packet);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handle(Packet<?> packet) {
        ((Packet) packet).handle(listener);
    }

    /** Entities in sent chunks appear on the client under their server id and follow the server's copy; others leave. */
    private void entities(ServerPlayer player) {
        Set<Integer> seen = new HashSet<>();
        for (Entity entity : player.serverLevel().getAllEntities()) {
            if (entity instanceof Player || !sentChunks.contains(ChunkPos.asLong(entity.blockPosition().getX() >> 4,
                    entity.blockPosition().getZ() >> 4))) continue;
            Entity copy = entities.get(entity.getId());
            boolean fresh = copy == null;
            if (fresh) {
                copy = entity.getType().create(mc.level);
                if (copy == null) continue;
                copy.setId(entity.getId());
                copy.setUUID(entity.getUUID());
            }
            copy.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
            copy.setDeltaMovement(entity.getDeltaMovement());
            copy.setOnGround(entity.onGround());
            copy.setNoGravity(entity.isNoGravity());
            copy.setRemainingFireTicks(entity.getRemainingFireTicks());
            copy.setShiftKeyDown(entity.isShiftKeyDown());
            if (entity instanceof LivingEntity living && copy instanceof LivingEntity mine) mine.setHealth(living.getHealth());
            if (fresh) {
                entities.put(entity.getId(), copy);
                mc.level.addFreshEntity(copy);
            }
            seen.add(entity.getId());
        }
        for (Integer id : new ArrayList<>(entities.keySet())) {
            if (seen.contains(id)) continue;
            Entity copy = entities.remove(id);
            copy.remove(Entity.RemovalReason.DISCARDED);
            mc.level.removeEntityFromList(copy);
        }
    }

    /** The client's copy of a server menu: its inventory menu, or the open menu of the same id. */
    private AbstractContainerMenu clientMenu(AbstractContainerMenu menu) {
        LocalPlayer local = mc.player;
        ServerPlayer player = player();
        if (local == null || player == null) return null;
        if (menu == player.inventoryMenu) return local.inventoryMenu;
        return local.containerMenu != local.inventoryMenu && local.containerMenu.containerId == menu.containerId ? local.containerMenu : null;
    }
}
