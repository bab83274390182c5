// Stand-in for the host (Minecraft): a texture atlas handing out stand-in sprites by name.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    public static final Identifier LOCATION_PARTICLES = Identifier.withDefaultNamespace("textures/atlas/particles.png");
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlasSprite getSprite(Identifier name) {
        return this.sprites.computeIfAbsent(name, id -> new TextureAtlasSprite(LOCATION_BLOCKS, new SpriteContents(id)));
    }
}
