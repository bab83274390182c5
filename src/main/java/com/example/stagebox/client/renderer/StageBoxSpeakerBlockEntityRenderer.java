/*
 * Draws the animated front of a speaker block entity: two pulsing square cones, and while the
 * block is active, a glowing strip along the top and rings of sound that spread from each cone.
 * extractRenderState runs render against a fresh PoseStack and passes the shared
 * StageBoxGeometryRenderState in as the MultiBufferSource, so quads are captured into that state.
 * submit later replays the state with the frame's pose. Cone motion and wave size follow the
 * block's volume and the level's game time plus partial tick, so the renderer keeps no animation
 * state of its own. Every shape comes from box, ring or flat-quad helpers, and each of these ends
 * in a per-vertex write with a transformed normal.
 */
package com.example.stagebox.client.renderer;

import com.example.stagebox.block.StageBoxSpeakerBlock;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class StageBoxSpeakerBlockEntityRenderer implements BlockEntityRenderer<StageBoxSpeakerBlockEntity, StageBoxGeometryRenderState> {
    private static final Identifier ACTIVE_FRONT_TEXTURE =
            Identifier.fromNamespaceAndPath("stagebox", "block/stagebox_speaker");
    private static final Identifier MEMBRANE_TEXTURE =
            Identifier.fromNamespaceAndPath("stagebox", "block/stagebox_speaker_cone");
    private static final Identifier CORE_TEXTURE =
            Identifier.fromNamespaceAndPath("minecraft", "block/black_concrete");
    private static final Identifier WAVE_TEXTURE =
            Identifier.fromNamespaceAndPath("minecraft", "block/white_concrete");
    /**
     * Number of quads around each wave ring. Each one spans 360/20 = 18 degrees, and each extra
     * segment costs four more vertices per ring.
     */
    private static final int WAVE_SEGMENTS = 20;

    public StageBoxSpeakerBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public StageBoxGeometryRenderState createRenderState() {
        return new StageBoxGeometryRenderState();
    }

    @Override
    public void extractRenderState(StageBoxSpeakerBlockEntity device, StageBoxGeometryRenderState state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        // The base extraction runs first, and the state is cleared after it so quads captured for
        // the previous frame are not drawn again; state.lightCoords, read on the next line, holds
        // whatever the base extraction left there.
        BlockEntityRenderer.super.extractRenderState(device, state, partialTick, cameraPosition, breakProgress);
        state.clear();
        // The PoseStack starts at identity, so captured vertices are relative to the block's
        // origin; the pose later handed to submit is what places them.
        render(device, partialTick, new PoseStack(), state, state.lightCoords, OverlayTexture.NO_OVERLAY, cameraPosition);
    }

    @Override
    public void submit(StageBoxGeometryRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        state.submit(pose, collector);
    }

    /**
     * Draws nothing when the entity has no level or its block is no longer a speaker. Coordinates
     * below are in block units with the front on the negative-Z side. They reach x = 2 and y = 2,
     * so the model extends past a single block.
     */
    private void render(
            StageBoxSpeakerBlockEntity blockEntity,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay,
            Vec3 cameraPos
    ) {
        Level level = blockEntity.getLevel();
        if (level == null) {
            return;
        }

        BlockState state = blockEntity.getBlockState();
        if (!(state.getBlock() instanceof StageBoxSpeakerBlock)) {
            return;
        }

        boolean active = state.getValue(StageBoxSpeakerBlock.ACTIVE);
        // loud needs strictly more than 80 percent, so 80 itself still uses the scaled boost. For
        // example, volumeScale 0.5 gives 0.7 + 0.5 * 0.5 = 0.95, while any loud speaker uses a
        // fixed 1.75.
        boolean loud = blockEntity.getVolumePercent() > 80;
        float pumpBoost = loud ? 1.75F : Mth.lerp(blockEntity.getVolumeScale(), 0.7F, 1.2F);
        float ageInTicks = level.getGameTime() + partialTick;
        // The beat is a sine of game time: active speakers cycle about every 2π / 0.42 ≈ 15 ticks,
        // idle ones about every 2π / 0.08 ≈ 79 ticks.
        float beat = Mth.sin(ageInTicks * (active ? 0.42F : 0.08F));
        // Active pump swings from (0.022 - 0.030) to (0.022 + 0.030) times the boost, i.e. -0.014
        // to 0.091 when loud; idle pump only ranges from -0.001 to 0.007 and ignores the boost.
        float pump = active
                ? (0.022F + beat * 0.030F) * pumpBoost
                : 0.003F + beat * 0.004F;
        // The inner core swings wider than the outer cone, -0.028 to 0.056 before the boost, so it
        // pushes visibly in and out of the membrane.
        float innerPump = active
                ? (0.014F + beat * 0.042F) * pumpBoost
                : 0.001F + beat * 0.003F;

        TextureAtlasSprite membraneSprite = getSprite(MEMBRANE_TEXTURE);
        TextureAtlasSprite coreSprite = getSprite(CORE_TEXTURE);
        // Cutout without culling keeps the thin boxes visible from behind. Sprites come from the
        // block atlas because this render type binds that atlas and sprite UVs are atlas
        // coordinates.
        VertexConsumer consumer = bufferSource.getBuffer(RenderTypes.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));

        poseStack.pushPose();
        poseStack.translate(0.5D, 0.0D, 0.5D);
        // Rotates about the vertical line through the block center (x 0.5, z 0.5) so the front,
        // built on the negative-Z side, turns with FACING; the translate pair keeps the pivot at
        // that center.
        poseStack.mulPose(Axis.YP.rotationDegrees(-StageBoxSpeakerBlock.getYRotation(state.getValue(StageBoxSpeakerBlock.FACING))));
        poseStack.translate(-0.5D, 0.0D, -0.5D);

        // Both cones sit at height 0.735, one block apart in x, and share the same pump values, so
        // they move in step.
        renderMembrane(consumer, poseStack, membraneSprite, coreSprite, packedLight, packedOverlay, 0.50F, 0.735F, pump, innerPump);
        renderMembrane(consumer, poseStack, membraneSprite, coreSprite, packedLight, packedOverlay, 1.50F, 0.735F, pump, innerPump);

        // Glow and waves are only added while ACTIVE is true; they use a translucent render type
        // so their per-vertex alpha takes effect.
        if (active) {
            TextureAtlasSprite ledSprite = getSprite(ACTIVE_FRONT_TEXTURE);
            TextureAtlasSprite waveSprite = getSprite(WAVE_TEXTURE);
            VertexConsumer glowConsumer = bufferSource.getBuffer(RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS));
            renderLedGlow(glowConsumer, poseStack, ledSprite, packedOverlay, loud);
            renderSoundWaves(glowConsumer, poseStack, waveSprite, packedOverlay, ageInTicks, blockEntity.getVolumeScale(), loud);
        }

        poseStack.popPose();
    }

    /**
     * Keeps the block entity rendering up to 96 blocks from the camera.
     */
    public int getViewDistance() {
        return 96;
    }

    /**
     * Draws one cone as two nested boxes centered on (centerX, centerY): a 0.42-wide outer
     * membrane and a 0.236-wide core. Each box's front face moves by the full pump and its back
     * face by only part of it, so the box thickens as it pushes out. The outer box is 0.025 + 0.65
     * * pump thick, about 0.016 at the lowest loud pump of -0.014. The core is 0.040 + 0.75 *
     * innerPump thick, 0.0033 at -0.049, so min stays below max over these ranges.
     */
    private static void renderMembrane(
            VertexConsumer consumer,
            PoseStack poseStack,
            TextureAtlasSprite membraneSprite,
            TextureAtlasSprite coreSprite,
            int packedLight,
            int packedOverlay,
            float centerX,
            float centerY,
            float pump,
            float innerPump
    ) {
        float outerHalf = 0.210F;
        float innerHalf = 0.118F;
        // baseZ is negative, so at rest the membrane spans z -0.060 to -0.035, just in front of
        // the block's negative-Z face.
        float baseZ = -0.035F;

        renderBox(
                consumer,
                poseStack,
                membraneSprite,
                packedLight,
                packedOverlay,
                centerX - outerHalf,
                centerY - outerHalf,
                baseZ - 0.025F + pump * 0.35F,
                centerX + outerHalf,
                centerY + outerHalf,
                baseZ + pump
        );

        renderBox(
                consumer,
                poseStack,
                coreSprite,
                packedLight,
                packedOverlay,
                centerX - innerHalf,
                centerY - innerHalf,
                baseZ - 0.040F + innerPump * 0.25F,
                centerX + innerHalf,
                centerY + innerHalf,
                baseZ + innerPump
        );

    }

    /**
     * Draws one flat quad along the top front, from x 0.125 to 1.875 and y 1.75 to 2.0, at z
     * -0.045, a little further forward than the cones' resting front at -0.035.
     */
    private static void renderLedGlow(
            VertexConsumer consumer,
            PoseStack poseStack,
            TextureAtlasSprite sprite,
            int packedOverlay,
            boolean loud
    ) {
        float minX = 0.125F;
        float maxX = 1.875F;
        float minY = 1.750F;
        float maxY = 2.000F;
        float z = -0.045F;
        // Loud speakers get a slightly more opaque strip, 235 instead of 210 out of 255.
        int alpha = loud ? 235 : 210;

        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix4f = pose.pose();
        Matrix3f matrix3f = pose.normal();

        // Only part of the sprite is used: 1/16 to 15/16 across and the top 4/16 down. That
        // 14-by-4 band is stretched over the 1.75 by 0.25 strip.
        float u0 = sprite.getU(1.0F / 16.0F);
        float u1 = sprite.getU(15.0F / 16.0F);
        float v0 = sprite.getV(0.0F);
        float v1 = sprite.getV(4.0F / 16.0F);

        // u0 goes on the maxX corners, so seen from the negative-Z side the texture's left edge
        // lands on the viewer's left.
        putGlowVertex(consumer, matrix4f, matrix3f, packedOverlay, maxX, minY, z, u0, v1, alpha);
        putGlowVertex(consumer, matrix4f, matrix3f, packedOverlay, minX, minY, z, u1, v1, alpha);
        putGlowVertex(consumer, matrix4f, matrix3f, packedOverlay, minX, maxY, z, u1, v0, alpha);
        putGlowVertex(consumer, matrix4f, matrix3f, packedOverlay, maxX, maxY, z, u0, v0, alpha);
    }

    /**
     * Animates rings that start small at each cone, then grow, move forward and fade over one
     * cycle. Each of the 3 waves (4 when loud) has progress = (ageInTicks * speed + i / waveCount)
     * mod 1. The waves are therefore evenly staggered, and each one repeats every 1 / speed ticks:
     * about 15.6 normally, 14.3 when loud.
     */
    private static void renderSoundWaves(
            VertexConsumer consumer,
            PoseStack poseStack,
            TextureAtlasSprite sprite,
            int packedOverlay,
            float ageInTicks,
            float volumeScale,
            boolean loud
    ) {
        // Volumes below 0.35 are raised to 0.35 so an active speaker always shows waves at some
        // strength.
        float strength = Mth.clamp(volumeScale, 0.35F, 1.0F);
        int waveCount = loud ? 4 : 3;
        float speed = loud ? 0.070F : 0.064F;
        for (int i = 0; i < waveCount; i++) {
            float progress = (ageInTicks * speed + i / (float) waveCount) % 1.0F;
            float alphaProgress = 1.0F - progress;
            // Opacity falls linearly to zero over a wave's life. For example, a quiet speaker at
            // progress 0.5 with strength 1 gets 0.5 * 1 * 96 = 48.
            int alpha = Mth.clamp((int) (alphaProgress * strength * (loud ? 128.0F : 96.0F)), 0, 140);
            // Rings that would be nearly invisible are skipped. At the minimum strength of 0.35, a
            // quiet wave starts at 33 and is dropped once progress passes about 0.76.
            if (alpha < 8) {
                continue;
            }

            // Size, thickness and distance all grow with progress. At 0.5 on a quiet speaker, the
            // radii are 0.39 by 0.32, the band is 0.018 thick and it sits at z -0.38, heading out
            // to -0.67 (-0.81 when loud).
            float radius = 0.180F + progress * (loud ? 0.500F : 0.420F);
            float verticalRadius = radius * 0.82F;
            float thickness = 0.010F + progress * 0.016F;
            float z = -0.090F - progress * (loud ? 0.720F : 0.580F);
            // Both rings of a wave share every parameter except the center, so the two cones emit
            // in sync.
            renderWaveRing(consumer, poseStack, sprite, packedOverlay, 0.50F, 0.735F, z, radius, verticalRadius, thickness, alpha);
            renderWaveRing(consumer, poseStack, sprite, packedOverlay, 1.50F, 0.735F, z, radius, verticalRadius, thickness, alpha);
        }
    }

    /**
     * Builds a flat elliptical band at depth z from WAVE_SEGMENTS quads, each joining two points
     * on the outer ellipse to the matching two on the inner one. The inner radii are the outer
     * ones minus thickness, floored at 0.01 so a thick band on a small ring never crosses its
     * center. The whole sprite is mapped onto each segment, with u along the arc and v from the
     * outer edge to the inner one.
     */
    private static void renderWaveRing(
            VertexConsumer consumer,
            PoseStack poseStack,
            TextureAtlasSprite sprite,
            int packedOverlay,
            float centerX,
            float centerY,
            float z,
            float radiusX,
            float radiusY,
            float thickness,
            int alpha
    ) {
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix4f = pose.pose();
        Matrix3f matrix3f = pose.normal();
        float u0 = sprite.getU0();
        float u1 = sprite.getU1();
        float v0 = sprite.getV0();
        float v1 = sprite.getV1();
        float innerRadiusX = Math.max(0.01F, radiusX - thickness);
        float innerRadiusY = Math.max(0.01F, radiusY - thickness);

        // The last segment ends at 2π, the point where segment 0 starts, so the ring closes.
        for (int segment = 0; segment < WAVE_SEGMENTS; segment++) {
            float startAngle = (float) (Math.PI * 2.0D * segment / WAVE_SEGMENTS);
            float endAngle = (float) (Math.PI * 2.0D * (segment + 1) / WAVE_SEGMENTS);
            float startSin = Mth.sin(startAngle);
            float startCos = Mth.cos(startAngle);
            float endSin = Mth.sin(endAngle);
            float endCos = Mth.cos(endAngle);

            // Corners go outer end, outer start, inner start, inner end, running around the quad's
            // edge so the four points form one quad rather than a crossed shape.
            putWaveVertex(consumer, matrix4f, matrix3f, packedOverlay, centerX + endCos * radiusX, centerY + endSin * radiusY, z, u0, v0, alpha);
            putWaveVertex(consumer, matrix4f, matrix3f, packedOverlay, centerX + startCos * radiusX, centerY + startSin * radiusY, z, u1, v0, alpha);
            putWaveVertex(consumer, matrix4f, matrix3f, packedOverlay, centerX + startCos * innerRadiusX, centerY + startSin * innerRadiusY, z, u1, v1, alpha);
            putWaveVertex(consumer, matrix4f, matrix3f, packedOverlay, centerX + endCos * innerRadiusX, centerY + endSin * innerRadiusY, z, u0, v1, alpha);
        }
    }

    /**
     * Draws an axis-aligned box as six quads, each showing the whole sprite with its own outward
     * axis normal. UVs are passed as u0, v1, u1, v0, so in putQuad the first two corners of each
     * face take the sprite's v1 edge and the last two take its v0 edge.
     */
    private static void renderBox(
            VertexConsumer consumer,
            PoseStack poseStack,
            TextureAtlasSprite sprite,
            int packedLight,
            int packedOverlay,
            float minX,
            float minY,
            float minZ,
            float maxX,
            float maxY,
            float maxZ
    ) {
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix4f = pose.pose();
        Matrix3f matrix3f = pose.normal();
        float u0 = sprite.getU0();
        float u1 = sprite.getU1();
        float v0 = sprite.getV0();
        float v1 = sprite.getV1();

        // Faces in order: front (-Z), back (+Z), -X, +X, top (+Y), bottom (-Y); the front face is
        // the one seen from in front of the speaker.
        putQuad(consumer, matrix4f, matrix3f, packedLight, packedOverlay, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, u0, v1, u1, v0, 0.0F, 0.0F, -1.0F);
        putQuad(consumer, matrix4f, matrix3f, packedLight, packedOverlay, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, u0, v1, u1, v0, 0.0F, 0.0F, 1.0F);
        putQuad(consumer, matrix4f, matrix3f, packedLight, packedOverlay, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, u0, v1, u1, v0, -1.0F, 0.0F, 0.0F);
        putQuad(consumer, matrix4f, matrix3f, packedLight, packedOverlay, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, u0, v1, u1, v0, 1.0F, 0.0F, 0.0F);
        putQuad(consumer, matrix4f, matrix3f, packedLight, packedOverlay, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, u0, v1, u1, v0, 0.0F, 1.0F, 0.0F);
        putQuad(consumer, matrix4f, matrix3f, packedLight, packedOverlay, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, u0, v1, u1, v0, 0.0F, -1.0F, 0.0F);
    }

    /**
     * Writes four vertices that share one normal. Corners get (u0, v0), (u1, v0), (u1, v1) and
     * (u0, v1) in turn, so callers must list them in order around the quad.
     */
    private static void putQuad(
            VertexConsumer consumer,
            Matrix4f matrix4f,
            Matrix3f matrix3f,
            int packedLight,
            int packedOverlay,
            float x1,
            float y1,
            float z1,
            float x2,
            float y2,
            float z2,
            float x3,
            float y3,
            float z3,
            float x4,
            float y4,
            float z4,
            float u0,
            float v0,
            float u1,
            float v1,
            float normalX,
            float normalY,
            float normalZ
    ) {
        putVertex(consumer, matrix4f, matrix3f, packedLight, packedOverlay, x1, y1, z1, u0, v0, normalX, normalY, normalZ);
        putVertex(consumer, matrix4f, matrix3f, packedLight, packedOverlay, x2, y2, z2, u1, v0, normalX, normalY, normalZ);
        putVertex(consumer, matrix4f, matrix3f, packedLight, packedOverlay, x3, y3, z3, u1, v1, normalX, normalY, normalZ);
        putVertex(consumer, matrix4f, matrix3f, packedLight, packedOverlay, x4, y4, z4, u0, v1, normalX, normalY, normalZ);
    }

    /**
     * Emits a white, fully opaque vertex. The normal goes through the pose's normal matrix and is
     * renormalized, so lighting follows the facing rotation applied in render.
     */
    private static void putVertex(
            VertexConsumer consumer,
            Matrix4f matrix4f,
            Matrix3f matrix3f,
            int packedLight,
            int packedOverlay,
            float x,
            float y,
            float z,
            float u,
            float v,
            float normalX,
            float normalY,
            float normalZ
    ) {
        Vector3f normal = matrix3f.transform(new Vector3f(normalX, normalY, normalZ)).normalize();
        consumer.addVertex(matrix4f, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(normal.x, normal.y, normal.z);
    }

    /**
     * Like putVertex, but with alpha chosen by the caller and a fixed normal pointing out of the
     * front (-Z).
     */
    private static void putGlowVertex(
            VertexConsumer consumer,
            Matrix4f matrix4f,
            Matrix3f matrix3f,
            int packedOverlay,
            float x,
            float y,
            float z,
            float u,
            float v,
            int alpha
    ) {
        // Full-bright light so the glow ignores world lighting
        Vector3f normal = matrix3f.transform(new Vector3f(0.0F, 0.0F, -1.0F)).normalize();
        consumer.addVertex(matrix4f, x, y, z)
                .setColor(255, 255, 255, alpha)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(0xF000F0)
                .setNormal(normal.x, normal.y, normal.z);
    }

    /**
     * Same layout as the glow vertex, tinted light blue (145, 220, 255) and also lit at full
     * brightness, so the rings stay visible in the dark.
     */
    private static void putWaveVertex(
            VertexConsumer consumer,
            Matrix4f matrix4f,
            Matrix3f matrix3f,
            int packedOverlay,
            float x,
            float y,
            float z,
            float u,
            float v,
            int alpha
    ) {
        Vector3f normal = matrix3f.transform(new Vector3f(0.0F, 0.0F, -1.0F)).normalize();
        consumer.addVertex(matrix4f, x, y, z)
                .setColor(145, 220, 255, alpha)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(0xF000F0)
                .setNormal(normal.x, normal.y, normal.z);
    }

    /**
     * Sprites are looked up in the block atlas on every call; getAtlasOrThrow throws if that atlas
     * is not registered with the atlas manager.
     */
    private static TextureAtlasSprite getSprite(Identifier texture) {
        return Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS).getSprite(texture);
    }
}
