// Stand-in for the host (Minecraft): the built-in vertex formats.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat NEW_ENTITY = new VertexFormat();
    public static final VertexFormat POSITION_COLOR_LIGHTMAP = new VertexFormat();
}
