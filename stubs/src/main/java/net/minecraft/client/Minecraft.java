// Stand-in for Minecraft's Minecraft (not the real class): only what this mod calls.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The game client. A launcher builds it over the client resources, then sets player, level (through
 * setLevel), gameMode and the integrated server, calls tick() once per game tick and
 * gameRenderer.render for frames. Tasks handed to execute run at the start of the next tick.
 */
public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final ParticleEngine particleEngine;
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;
    public MultiPlayerGameMode gameMode;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;

    private final Window window = new Window(854, 480, 2.0);
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final ResourceManager resourceManager;
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager;
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderer;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final MobEffectTextureManager mobEffectTextures;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private IntegratedServer singleplayerServer;
    private Overlay overlay;
    private volatile boolean running = true;

    public Minecraft(ResourceManager resourceManager) {
        instance = this;
        this.resourceManager = resourceManager;
        this.modelManager = new ModelManager(resourceManager);
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(this::getBlockRenderer, this::getItemRenderer);
        BlockEntityWithoutLevelRenderer blockEntityItems = new BlockEntityWithoutLevelRenderer(blockEntityRenderDispatcher);
        this.itemRenderer = new ItemRenderer(modelManager, itemColors, blockEntityItems);
        this.blockRenderer = new BlockRenderDispatcher(modelManager.getBlockModelShaper(), blockEntityItems, blockColors);
        this.mobEffectTextures = new MobEffectTextureManager(
                modelManager.getAtlas(ResourceLocation.withDefaultNamespace("textures/atlas/mob_effects.png")));
        this.particleEngine = new ParticleEngine(null, textureManager);
        this.gameRenderer = new GameRenderer(this);
        this.levelRenderer = new LevelRenderer(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * One client tick: ClientTickEvent.Pre, queued tasks, the screen, the looked-at block (hitResult),
     * the level and its particles, ClientTickEvent.Post.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
        if (screen != null) screen.tick();
        if (level != null) {
            gameRenderer.pick(1.0F);
            gameRenderer.tick();
            levelRenderer.tick();
            level.tickEntities();
            level.tick(() -> true);
            particleEngine.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * This stub always queues the task until the next tick, while Minecraft runs it at once when
     * called on the client thread outside another task.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Closes the old screen, then opens the new one (sized to the window) or none. */
    public void setScreen(Screen screen) {
        // Passing null here just clears the screen, unlike Minecraft, which opens the title screen
        // when no level is loaded and the death screen when the player is dead.
        if (this.screen != null && this.screen != screen) this.screen.removed();
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Switches the client to the level (or none); particles of the old level are dropped. */
    public void setLevel(ClientLevel level, ReceivingLevelScreen.Reason reason) {
        this.level = level;
        particleEngine.setLevel(level);
        levelRenderer.setLevel(level);
    }

    /**
     * Always null in this stub, since nothing sets it; Minecraft reports its loading overlay here
     * while resources load.
     */
    public Overlay getOverlay() {
        return overlay;
    }

    /** The entity the camera follows: the player. */
    public Entity getCameraEntity() {
        // This stub always gives the player, unlike Minecraft, which gives its own camera entity
        // field, so spectating another entity changes it there.
        return player;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Sets the integrated server the client plays on (the launcher starts it). */
    public void setSingleplayerServer(IntegratedServer server) {
        singleplayerServer = server;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    /**
     * This stub always reports a partial tick of 1, while Minecraft's timer follows real frame
     * time between ticks.
     */
    public DeltaTracker getTimer() {
        return DeltaTracker.ONE;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        TextureAtlas atlas = modelManager.getAtlas(location);
        return atlas::getSprite;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public MobEffectTextureManager getMobEffectTextures() {
        return mobEffectTextures;
    }
}
