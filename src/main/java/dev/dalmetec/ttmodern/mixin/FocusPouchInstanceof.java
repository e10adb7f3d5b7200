/*
 * Custom Mixin injection point that selects every instanceof check against FocusPouchItem in a
 * target method, so redirects can widen those checks.
 */
package dev.dalmetec.ttmodern.mixin;

import java.util.Collection;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.TypeInsnNode;
import org.spongepowered.asm.mixin.injection.InjectionPoint;
import org.spongepowered.asm.mixin.injection.struct.InjectionPointData;

public final class FocusPouchInstanceof extends InjectionPoint {
    public FocusPouchInstanceof(InjectionPointData data) {
        super(data);
    }

    @Override
    public boolean find(String desc, InsnList instructions, Collection<AbstractInsnNode> nodes) {
        var found = false;
        for (var node : instructions) {
            // Matches by the class's internal bytecode name, so a method with several such checks
            // yields all of them.
            if (node instanceof TypeInsnNode type && type.getOpcode() == Opcodes.INSTANCEOF
                    && type.desc.equals("dev/dalmetec/tc4modern/FocusPouchItem")) {
                nodes.add(node);
                found = true;
            }
        }
        // Returning false tells Mixin the point matched nothing in this method.
        return found;
    }
}
