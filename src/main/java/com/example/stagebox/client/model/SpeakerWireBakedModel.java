/*
 * Wraps another block-state model so that speaker wire arms leading into a stage floodlight are
 * reshaped toward that floodlight. getModelData checks each direction the block state marks as
 * connected and, for each neighbour that is a floodlight, stores an endpoint in an array indexed
 * by direction ordinal inside the model data. The collectParts overload that receives that data
 * wraps each part the delegate adds in a CablePart. When quads are fetched, CablePart classifies
 * each quad by the block face it touches (armOf) and, if that arm has an endpoint, moves its
 * vertices (transform). With no floodlight neighbour the model data is left as the delegate
 * returned it and parts are passed through unwrapped.
 */
package com.example.stagebox.client.model;

import com.example.stagebox.block.SpeakerWireBlock;
import com.example.stagebox.block.StageFloodlightBlock;
import com.example.stagebox.speaker.SpeakerWireEndpoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModelPart;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class SpeakerWireBakedModel implements BlockStateModel {
    private static final Direction[] DIRECTIONS = Direction.values();
    /**
     * Holds one slot per Direction ordinal; a null slot means that side has no floodlight
     * endpoint.
     */
    private static final ModelProperty<SpeakerWireEndpoint[]> ENDPOINTS = new ModelProperty<>();

    private final BlockStateModel delegate;

    public SpeakerWireBakedModel(final BlockStateModel original) {
        this.delegate = original;
    }

    @Override
    public TextureAtlasSprite particleIcon() {
        return this.delegate.particleIcon();
    }

    @Override
    public TextureAtlasSprite particleIcon(final ModelData data) {
        return this.delegate.particleIcon(data);
    }

    @Override
    public Collection<ChunkSectionLayer> getRenderTypes(
            final BlockState state,
            final RandomSource random,
            final ModelData data
    ) {
        return this.delegate.getRenderTypes(state, random, data);
    }

    /**
     * This overload has no model data, so parts are added unchanged and no arm is reshaped.
     */
    @Override
    public void collectParts(final RandomSource random, final List<BlockModelPart> parts) {
        this.delegate.collectParts(random, parts);
    }

    @Override
    public void collectParts(
            final RandomSource random,
            final List<BlockModelPart> parts,
            final ModelData data,
            final ChunkSectionLayer layer
    ) {
        // Recording the size first means only parts added by the delegate are wrapped; entries
        // already in the shared list are left alone.
        final int start = parts.size();
        this.delegate.collectParts(random, parts, data, layer);
        final SpeakerWireEndpoint[] endpoints = data.get(ENDPOINTS);
        // Null when getModelData found no floodlight neighbour, in which case the delegate's parts
        // are kept as they are.
        if (endpoints == null) {
            return;
        }
        for (int i = start; i < parts.size(); i++) {
            parts.set(i, new CablePart(parts.get(i), endpoints));
        }
    }

    @Override
    public ModelData getModelData(
            final BlockAndTintGetter level,
            final BlockPos position,
            final BlockState state,
            final ModelData previous
    ) {
        final ModelData original = this.delegate.getModelData(level, position, state, previous);
        SpeakerWireEndpoint[] endpoints = null;
        for (final Direction direction : DIRECTIONS) {
            // Only sides the block state reports as connected are checked; an unconnected
            // floodlight next to the wire is ignored.
            if (!state.getValue(SpeakerWireBlock.getProperty(direction))) {
                continue;
            }
            final BlockState neighbor = level.getBlockState(position.relative(direction));
            if (!(neighbor.getBlock() instanceof StageFloodlightBlock floodlight)) {
                continue;
            }
            // The array is allocated only once a floodlight is found, so the common case returns
            // the delegate's model data object itself.
            if (endpoints == null) {
                endpoints = new SpeakerWireEndpoint[DIRECTIONS.length];
            }
            // The endpoint combines the floodlight's tier, the floodlight's own facing and the
            // direction from the wire to it.
            endpoints[direction.ordinal()] = SpeakerWireEndpoint.floodlight(
                    floodlight.tier(),
                    neighbor.getValue(StageFloodlightBlock.FACING),
                    direction
            );
        }
        return endpoints == null ? original : original.derive().with(ENDPOINTS, endpoints).build();
    }

    private record CablePart(BlockModelPart original, SpeakerWireEndpoint[] endpoints) implements BlockModelPart {
        @Override
        public List<BakedQuad> getQuads(final @Nullable Direction side) {
            // A new list is built on every call; quads with no arm, or whose arm has no endpoint,
            // are added as the same quad object.
            final List<BakedQuad> quads = this.original.getQuads(side);
            final ArrayList<BakedQuad> result = new ArrayList<>(quads.size());
            for (final BakedQuad quad : quads) {
                final Direction arm = SpeakerWireBakedModel.armOf(quad);
                final SpeakerWireEndpoint endpoint = arm == null ? null : this.endpoints[arm.ordinal()];
                result.add(endpoint == null ? quad : SpeakerWireBakedModel.transform(quad, arm, endpoint));
            }
            return result;
        }

        @Override
        public boolean useAmbientOcclusion() {
            return this.original.useAmbientOcclusion();
        }

        @Override
        public TextureAtlasSprite particleIcon() {
            return this.original.particleIcon();
        }

        @Override
        public ChunkSectionLayer layer() {
            return this.original.layer();
        }

        @Override
        public ChunkSectionLayer layerFast() {
            return this.original.layerFast();
        }
    }

    /**
     * Returns the first direction, in Direction.values() order, for which any vertex lies within
     * 1e-6 of that face's plane; e.g. a vertex at y=0 makes the quad DOWN, and it stays DOWN even
     * if another vertex sits at x=1. Quads touching no block edge return null and are never moved.
     */
    public static @Nullable Direction armOf(final BakedQuad quad) {
        for (final Direction direction : DIRECTIONS) {
            // Maps the direction's axis to the vertex component index: 0 for x, 1 for y, 2 for z.
            final int axis = direction.getAxis() == Direction.Axis.X ? 0
                    : direction.getAxis() == Direction.Axis.Y ? 1 : 2;
            // Positive-facing sides lie at coordinate 1 and negative-facing sides at 0, in
            // block-local units.
            final float edge = direction.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1F : 0F;
            for (int vertex = 0; vertex < 4; vertex++) {
                if (Math.abs(quad.position(vertex).get(axis) - edge) < 1.0E-6F) {
                    return direction;
                }
            }
        }
        return null;
    }

    public static BakedQuad transform(
            final BakedQuad quad,
            final Direction arm,
            final SpeakerWireEndpoint endpoint
    ) {
        // Only the four positions are recomputed; UVs, tint, face direction, sprite, shading,
        // light emission and ambient occlusion are copied from the original quad, so the texture
        // mapping stays the same while the geometry moves.
        final Vector3f[] positions = new Vector3f[4];
        for (int vertex = 0; vertex < 4; vertex++) {
            final Vector3fc original = quad.position(vertex);
            final Vec3 point = endpoint.transform(arm, original.x(), original.y(), original.z());
            // The endpoint returns double coordinates, which are narrowed to float for the quad.
            positions[vertex] = new Vector3f((float) point.x, (float) point.y, (float) point.z);
        }
        return new BakedQuad(
                positions[0],
                positions[1],
                positions[2],
                positions[3],
                quad.packedUV0(),
                quad.packedUV1(),
                quad.packedUV2(),
                quad.packedUV3(),
                quad.tintIndex(),
                quad.direction(),
                quad.sprite(),
                quad.shade(),
                quad.lightEmission(),
                quad.ambientOcclusion()
        );
    }
}
