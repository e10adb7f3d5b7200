// Stand-in for NeoForge's ModelData (not the real class): only what this mod calls.
package net.neoforged.neoforge.client.model.data;

/** Extra per-block data handed to models; this mod only passes the empty instance. */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
