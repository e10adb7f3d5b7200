/*
 * Static invoker that calls FociContent.startUsing with a player and hand from outside that class.
 */
package dev.dalmetec.ttmodern.mixin;

import dev.dalmetec.tc4modern.FociContent;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(FociContent.class)
public interface FocusUseInvoker {
    @Invoker("startUsing")
    static void ttinkerer$startUsing(Player player, InteractionHand hand) {
        // Mixin replaces this body when the class loads; reaching it means the invoker was not
        // applied.
        throw new AssertionError();
    }
}
