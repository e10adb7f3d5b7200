// Stand-in for Mojang's VertexFormat (not the real class): only what this mod calls.
package com.mojang.blaze3d.vertex;

/** A named vertex layout; only its name is kept, since nothing is uploaded. */
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "VertexFormat[" + name + "]";
    }

    /** How vertices join into primitives. */
    public enum Mode {
        LINES(2),
        TRIANGLES(3),
        QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
