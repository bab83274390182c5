// Stand-in for the host (Minecraft): a vertex layout.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        TRIANGLES,
        QUADS
    }
}
