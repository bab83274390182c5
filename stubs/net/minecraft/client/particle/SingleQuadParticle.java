// Stand-in for the host (Minecraft): a camera-facing textured quad particle (its colour is readable through getColor()).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.ARGB;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
    }

    protected abstract Layer getLayer();

    protected void setSprite(TextureAtlasSprite sprite) {
    }

    public void setSpriteFromAge(SpriteSet sprites) {
    }

    public int getColor() {
        return ARGB.colorFromFloat(this.alpha, this.rCol, this.gCol, this.bCol);
    }

    public enum Layer {
        TRANSLUCENT
    }
}
