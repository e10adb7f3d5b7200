// Stand-in for FML's FMLEnvironment (not the real class): the running side, set by the launcher before the mod loads.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
    public static boolean production = false;

    private FMLEnvironment() {
    }
}
