// Stand-in for the host (Minecraft): a render type (one instance per RenderTypes name and texture).
package net.minecraft.client.renderer.rendertype;

public class RenderType {
    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType();
    }
}
