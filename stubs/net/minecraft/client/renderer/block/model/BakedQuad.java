// Stand-in for the host (Minecraft): one baked model quad.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public record BakedQuad(
        Vector3fc position0,
        Vector3fc position1,
        Vector3fc position2,
        Vector3fc position3,
        long packedUV0,
        long packedUV1,
        long packedUV2,
        long packedUV3,
        int tintIndex,
        Direction direction,
        TextureAtlasSprite sprite,
        boolean shade,
        int lightEmission,
        boolean ambientOcclusion) {
    public Vector3fc position(int vertex) {
        return switch (vertex) {
            case 0 -> this.position0;
            case 1 -> this.position1;
            case 2 -> this.position2;
            default -> this.position3;
        };
    }

    public long packedUV(int vertex) {
        return switch (vertex) {
            case 0 -> this.packedUV0;
            case 1 -> this.packedUV1;
            case 2 -> this.packedUV2;
            default -> this.packedUV3;
        };
    }
}
