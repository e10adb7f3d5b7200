// Stand-in for Minecraft's MinecraftServer (not the real class): holds the levels, players, registries,
// recipes and data packs; tickServer posts ServerTickEvent.Pre, ticks every level, posts ServerTickEvent.Post.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer implements Executor {
    private final RegistryAccess.Frozen registryAccess;
    private final PrimaryLevelData worldData;
    private final Path worldDir;
    private final PackRepository packRepository;
    private final DataLoader dataLoader;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipeManager = new RecipeManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Thread serverThread = Thread.currentThread();
    private int tickCount;
    private boolean pvp = true;

    /** Reads the selected packs' data (tags, recipes, loot tables, ...) into the server's registries. */
    @FunctionalInterface
    public interface DataLoader {
        void load(MinecraftServer server, ResourceManager resources);
    }

    public MinecraftServer(RegistryAccess.Frozen registryAccess, PrimaryLevelData worldData, Path worldDir,
                           PackRepository packRepository, DataLoader dataLoader) {
        this.registryAccess = registryAccess;
        this.worldData = worldData;
        this.worldDir = worldDir;
        this.packRepository = packRepository;
        this.dataLoader = dataLoader;
    }

    // --- levels

    /** Launcher: adds a level under its dimension key. */
    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public Set<ResourceKey<Level>> levelKeys() { return levels.keySet(); }

    // --- state

    public RegistryAccess.Frozen registryAccess() { return registryAccess; }

    public PlayerList getPlayerList() { return playerList; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public PrimaryLevelData getWorldData() { return worldData; }

    public int getTickCount() { return tickCount; }

    public boolean isPvpAllowed() { return pvp; }

    public void setPvpAllowed(boolean pvp) { this.pvp = pvp; }

    /**
     * The forced flag and any difficulty lock are both ignored here; Minecraft changes a locked
     * difficulty only when forced is true.
     */
    public void setDifficulty(Difficulty difficulty, boolean forced) { worldData.setDifficulty(difficulty); }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.getId()); }

    // --- data packs

    public PackRepository getPackRepository() { return packRepository; }

    /**
     * Selects the given packs, posts AddReloadListenerEvent, has the data loader read the packs, then
     * runs every listener the event collected. Runs at once; the returned future is already complete.
     */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        packRepository.setSelected(selectedIds);
        ResourceManager resources = new MultiPackResourceManager(PackType.SERVER_DATA, packRepository.getSelectedPacks());
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent(registryAccess));
        dataLoader.load(this, resources);
        for (PreparableReloadListener listener : event.getListeners()) listener.reload(resources);
        return CompletableFuture.completedFuture(null);
    }

    // --- ticking and tasks

    /** One server tick: queued tasks run, then ServerTickEvent.Pre, every level's tick, ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        // The server thread is whichever thread ticked last, so isSameThread follows the ticking
        // thread; in Minecraft the server thread is fixed when the server is built.
        serverThread = Thread.currentThread();
        runAllTasks();
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** On the server thread the task runs at once; from another thread it runs before the next tick. */
    @Override public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    public CompletableFuture<Void> submit(Runnable task) {
        return submit(() -> {
            task.run();
            return null;
        });
    }

    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        if (isSameThread()) return CompletableFuture.completedFuture(task.get());
        CompletableFuture<V> future = new CompletableFuture<>();
        // A task that throws here leaves the future incomplete and the exception escapes
        // runAllTasks; Minecraft's submit completes the future exceptionally instead.
        tasks.add(() -> future.complete(task.get()));
        return future;
    }
}
