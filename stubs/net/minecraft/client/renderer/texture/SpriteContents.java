// Stand-in for the host (Minecraft): a sprite's image contents (only its name is kept).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class SpriteContents {
    private final Identifier name;

    public SpriteContents(Identifier name) {
        this.name = name;
    }

    public Identifier name() {
        return this.name;
    }
}
