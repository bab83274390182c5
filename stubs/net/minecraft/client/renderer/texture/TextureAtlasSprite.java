// Stand-in for the host (Minecraft): a sprite in an atlas; every stand-in sprite spans UV 0..1.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(Identifier atlasLocation, SpriteContents contents) {
        this.contents = contents;
    }

    public SpriteContents contents() {
        return this.contents;
    }

    public float getU0() {
        return 0.0F;
    }

    public float getU1() {
        return 1.0F;
    }

    public float getV0() {
        return 0.0F;
    }

    public float getV1() {
        return 1.0F;
    }

    public float getU(float fraction) {
        return fraction;
    }

    public float getV(float fraction) {
        return fraction;
    }
}
