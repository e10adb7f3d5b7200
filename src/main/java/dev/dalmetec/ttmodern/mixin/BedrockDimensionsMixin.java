/*
 * Drops the bedrock dimension from the level stems that WorldDimensions.bake puts in order when
 * its config condition is off. It does this by filtering the key stream passed to keysInOrder.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.ttmodern.BedrockDimensionCondition;
import dev.dalmetec.ttmodern.BedrockPortal;

import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(WorldDimensions.class)
abstract class BedrockDimensionsMixin {
    @ModifyArg(method = "bake", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/levelgen/WorldDimensions;keysInOrder(Ljava/util/stream/Stream;)Ljava/util/stream/Stream;"), index = 0)
    private Stream<ResourceKey<LevelStem>> withoutDisabledBedrock(Stream<ResourceKey<LevelStem>> keys) {
        // Compares locations rather than whole keys, because these are LevelStem keys while
        // DIMENSION is a Level key; when enabled, the stream passes through untouched.
        return BedrockDimensionCondition.enabled() ? keys
                : keys.filter(key -> !key.location().equals(BedrockPortal.DIMENSION.location()));
    }
}
