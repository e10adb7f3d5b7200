// Stand-in for Minecraft's ClientLevel (not the real class): only what this mod calls.
package net.minecraft.client.multiplayer;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.WritableLevelData;

/**
 * The level as the client holds it. Its particles go to the client's particle engine, its sky
 * effects come from the dimension type, and each tick moves its entities and block entities.
 */
public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private final DimensionSpecialEffects effects;
    private int skyFlashTime;

    public ClientLevel(ClientPacketListener connection, WritableLevelData levelData, ResourceKey<Level> dimension,
            Holder<DimensionType> dimensionType) {
        super(levelData, dimension, connection.registryAccess(), dimensionType, true);
        this.connection = connection;
        this.effects = DimensionSpecialEffects.forType(dimensionType.value());
    }

    public DimensionSpecialEffects effects() {
        return effects;
    }

    /** Counts down a lightning flash. */
    public void tick(BooleanSupplier hasTimeLeft) {
        if (skyFlashTime > 0) skyFlashTime--;
    }

    /** Ticks every entity, then every block entity's client ticker. */
    @Override
    public void tickEntities() {
        super.tickEntities();
        tickBlockEntities();
    }

    /** Sky brightness factor, 1 in full daylight down toward 0 in darkness. */
    public float getSkyDarken(float partialTick) {
        return 1.0F - getSkyDarken() / 15.0F;
    }

    public int getSkyFlashTime() {
        return skyFlashTime;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return connection.getRecipeManager();
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xd, yd, zd);
    }
}
