/*
 * Intercepts the Forge OBJ loader's quad baking so that faces using the stagebox
 * block/dj_material_base sprite are built here, while every other material returns early to the
 * normal code. The replacement reads the model's shadowed position, texture-coordinate and normal
 * lists and its flipV, shadeQuads and emissiveAmbient flags. It transforms each corner by the
 * model state, sets the finished BakedQuad as the return value and cancels the original method.
 */
package com.example.stagebox.mixin.client;

import com.mojang.math.Transformation;

import java.util.List;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.client.model.obj.ObjModel;

import org.apache.commons.lang3.tuple.Pair;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ObjModel.class, remap = false)
public abstract class DjObjModelMixin {
    @Shadow
    @Final
    private List<Vector3f> positions;

    @Shadow
    @Final
    private List<Vec2> texCoords;

    @Shadow
    @Final
    private List<Vector3f> normals;

    @Shadow
    @Final
    private static Vec2[] DEFAULT_COORDS;

    @Shadow
    @Final
    public boolean shadeQuads;

    @Shadow
    @Final
    public boolean flipV;

    @Shadow
    @Final
    public boolean emissiveAmbient;

    @Inject(method = "makeQuad", at = @At("HEAD"), cancellable = true)
    private void stagebox$bakeDjQuad(
            int[][] vertices, int tintIndex, Vector4f color, Vector4f ambient,
            TextureAtlasSprite sprite, Transformation modelState,
            CallbackInfoReturnable<Pair<BakedQuad, Direction>> callback) {
        final Identifier material = sprite.contents().name();
        if (!material.getNamespace().equals("stagebox")
                || !material.getPath().equals("block/dj_material_base")) {
            return;
        }
        // DJ faces must carry a tint index and model normals, and the first vertex needs at least
        // three indices because the normal index is read from its third slot; otherwise baking
        // fails with an exception.
        if (tintIndex < 0 || vertices[0].length < 3 || this.normals.isEmpty()) {
            throw new IllegalArgumentException("StageBox DJ OBJ requires material tint and normals");
        }
        final var positions = new Vector3f[4];
        final var uvs = new long[4];
        // An identity state is used as is; any other state is converted with blockCenterToCorner
        // before positions and the normal are transformed.
        final var transform = modelState.isIdentity() ? modelState : modelState.blockCenterToCorner();
        for (var i = 0; i < 4; i++) {
            // A triangle is padded to a quad by repeating its last vertex: with three vertices,
            // corner 3 reuses vertices[2].
            final var vertex = vertices[Math.min(i, vertices.length - 1)];
            final var local = new Vector4f(this.positions.get(vertex[0]), 1.0F);
            transform.transformPosition(local);
            positions[i] = new Vector3f(local.x, local.y, local.z);
            // Without a UV index, or when the model has no texture coordinates, the fixed
            // per-corner defaults are used; V is mirrored when flipV is set.
            final var uv = vertex.length >= 2 && !this.texCoords.isEmpty()
                    ? this.texCoords.get(vertex[1]) : DEFAULT_COORDS[i];
            uvs[i] = UVPair.pack(
                    sprite.getU(uv.x),
                    sprite.getV(this.flipV ? 1.0F - uv.y : uv.y));
        }
        // The normal of the first vertex alone picks the face direction for the whole quad.
        final var normal = new Vector3f(this.normals.get(vertices[0][2]));
        transform.transformNormal(normal);
        // Emission is the ambient RGB average scaled to 0..15 and truncated, e.g. ambient (1, 0.5,
        // 0) gives 1.5 * 15 / 3 = 7.5, stored as 7. Any nonzero emission turns shading off.
        final var emission = this.emissiveAmbient
                ? (int) ((ambient.x + ambient.y + ambient.z) * 15.0F / 3.0F) : 0;
        final var baked = new BakedQuad(
                positions[0], positions[1], positions[2], positions[3], uvs[0], uvs[1], uvs[2], uvs[3],
                tintIndex, Direction.getApproximateNearest(normal.x, normal.y, normal.z), sprite,
                this.shadeQuads && emission == 0, emission, true);
        // The direction half of the pair is left null.
        callback.setReturnValue(Pair.of(baked, null));
    }
}
