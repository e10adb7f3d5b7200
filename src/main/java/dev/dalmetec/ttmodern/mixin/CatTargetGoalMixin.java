/*
 * Makes NearestAttackableTargetGoal implement CatAmulet.TargetGoal, so its target class can be
 * read and swapped at runtime. It also turns an EndCrystal target type into an empty search: such
 * a goal clears its target and skips findTarget.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.ttmodern.CatAmulet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(NearestAttackableTargetGoal.class)
public abstract class CatTargetGoalMixin implements CatAmulet.TargetGoal {
    /**
     * Mutable together with Final lets the shadowed final field be reassigned by the setter below.
     */
    @Shadow
    @Mutable
    @Final
    protected Class<?> targetType;

    @Shadow
    protected net.minecraft.world.entity.LivingEntity target;

    @Override
    public Class<?> ttinkerer$targetType() {
        return targetType;
    }

    @Override
    public void ttinkerer$targetType(Class<?> type) {
        targetType = type;
    }

    @Inject(method = "findTarget", at = @At("HEAD"), cancellable = true)
    private void emptyCrystalSearch(CallbackInfo ci) {
        // Reference comparison on the class, so subclasses of EndCrystal do not match; clearing
        // target makes sure no earlier target survives the cancelled search.
        if (targetType == EndCrystal.class) {
            target = null;
            ci.cancel();
        }
    }
}
