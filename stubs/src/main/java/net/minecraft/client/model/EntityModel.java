// Stand-in for Minecraft's EntityModel (not the real class): only what this mod calls.
package net.minecraft.client.model;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

/** A model posed from an entity's state each frame. */
public abstract class EntityModel<T extends Entity> extends Model {

    protected EntityModel() {
        super(RenderType::entityCutoutNoCull);
    }
}
