/*
 * Draws a stage spotlight as a block entity: a fixed base, a yoke that turns with facing plus pan,
 * a head that also tilts and carries a glowing lens, and, when lit, a translucent two-layer beam
 * cone. extractRenderState clears the geometry state and runs render with that state as the buffer
 * source, so all vertices are built during extraction; submit then passes the frame's pose and
 * collector to the same state. Model boxes go through renderBox, putBoxQuad and putBoxVertex, and
 * beam quads through renderBeamCone, renderConeLayer, putBeamQuad and putColorVertex. Beam
 * position, length, radius, colour and camera fade come from TrackingSpotlightClientLighting.
 */
package com.example.stagebox.client.renderer;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.TrackingSpotlightBlock;
import com.example.stagebox.block.entity.TrackingSpotlightBlockEntity;
import com.example.stagebox.spotlight.TrackingSpotlightSettings;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class TrackingSpotlightBlockEntityRenderer implements BlockEntityRenderer<TrackingSpotlightBlockEntity, StageBoxGeometryRenderState> {
    /**
     * Every model box samples this one block sprite, and each box gets its look from the
     * per-vertex tint passed to renderBox.
     */
    private static final Identifier MODEL_TEXTURE = Identifier.withDefaultNamespace("block/gray_concrete");
    /**
     * Beam quads carry only position, colour and lightmap, and blend translucently. Culling is off
     * so both sides of each cone quad show, and depth writes are off so the two overlapping cone
     * layers don't hide each other.
     */
    private static final RenderPipeline BEAM_PIPELINE = RenderPipeline.builder(RenderPipelines.MATRICES_FOG_SNIPPET)
            .withVertexShader("core/rendertype_leash")
            .withFragmentShader("core/rendertype_leash")
            .withSampler("Sampler2")
            .withCull(false)
            .withLocation(StageBox.id("pipeline/tracking_spotlight_beam"))
            .withVertexFormat(DefaultVertexFormat.POSITION_COLOR_LIGHTMAP, VertexFormat.Mode.QUADS)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthWrite(false)
            .build();
    /**
     * Built through the nested class, which reads BEAM_PIPELINE; static fields initialise top to
     * bottom, so BEAM_PIPELINE must stay declared above this line.
     */
    private static final RenderType BEAM_RENDER_TYPE = SpotlightBeamRenderState.create();
    /**
     * renderConeLayer divides the full turn by a literal 12, so this count and that divisor must
     * stay equal for the segments to close the circle.
     */
    private static final int CONE_SEGMENTS = 12;
    /**
     * Used both as the reported view distance (cast to 320) and, squared to 102400, in
     * isCameraNear.
     */
    private static final double RENDER_DISTANCE = 320.0D;
    private static final double RENDER_DISTANCE_SQR = RENDER_DISTANCE * RENDER_DISTANCE;
    /**
     * The pivot is the block centre; every rotation translates here, rotates, and translates back
     * so parts turn about the centre rather than the block corner.
     */
    private static final double PIVOT_X = 0.5D;
    private static final double PIVOT_Y = 0.5D;
    private static final double PIVOT_Z = 0.5D;

    /**
     * The context is not needed; all geometry is built from boxes in code.
     */
    public TrackingSpotlightBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public StageBoxGeometryRenderState createRenderState() {
        return new StageBoxGeometryRenderState();
    }

    @Override
    public void extractRenderState(
            TrackingSpotlightBlockEntity device,
            StageBoxGeometryRenderState state,
            float partialTick,
            Vec3 cameraPosition,
            ModelFeatureRenderer.CrumblingOverlay breakProgress
    ) {
        // The super call fills the shared state fields, including lightCoords read below, so it
        // must run before render. clear() drops last frame's geometry so vertices don't pile up
        // across frames.
        BlockEntityRenderer.super.extractRenderState(device, state, partialTick, cameraPosition, breakProgress);
        state.clear();
        // A fresh PoseStack starts at identity, so all vertices are in block-local coordinates
        // with the block corner at the origin.
        render(
                device,
                partialTick,
                new PoseStack(),
                state,
                state.lightCoords,
                OverlayTexture.NO_OVERLAY,
                cameraPosition
        );
    }

    @Override
    public void submit(
            StageBoxGeometryRenderState state,
            PoseStack pose,
            SubmitNodeCollector collector,
            CameraRenderState camera
    ) {
        // The geometry was already recorded during extraction, so this only hands it the frame's
        // pose and collector.
        state.submit(pose, collector);
    }

    private void render(
            TrackingSpotlightBlockEntity spotlight,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay,
            Vec3 cameraPos
    ) {
        // Without a level the block entity is not placed, and nothing is drawn, not even the
        // model.
        Level level = spotlight.getLevel();
        if (level == null) {
            return;
        }

        BlockState state = spotlight.getBlockState();
        // Falls back to NORTH when the block state has no FACING property.
        Direction facing = state.hasProperty(TrackingSpotlightBlock.FACING)
                ? state.getValue(TrackingSpotlightBlock.FACING)
                : Direction.NORTH;
        float pan = spotlight.getRenderPan(partialTick);
        float tilt = spotlight.getRenderTilt(partialTick);
        // Pan adds to the facing's yaw. For example, facing NORTH (180) with a pan of 30 gives
        // 210, which renderModel applies negated about the Y axis.
        float worldYaw = facing.toYRot() + pan;

        TrackingSpotlightSettings settings = spotlight.getSettings();
        TextureAtlasSprite modelSprite = getSprite(MODEL_TEXTURE);
        VertexConsumer modelConsumer = bufferSource.getBuffer(RenderTypes.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        // The model is drawn whether or not the light is on; only the lens colour and glow depend
        // on the settings.
        renderModel(
                modelConsumer,
                poseStack,
                modelSprite,
                packedLight,
                packedOverlay,
                worldYaw,
                tilt,
                facing,
                settings.active(),
                settings.colorRgb(),
                settings.brightnessPercent()
        );

        // The beam needs all three: active settings, brightness above zero, and a camera entity
        // within RENDER_DISTANCE of the block centre.
        if (!settings.active() || settings.brightnessPercent() <= 0 || !isCameraNear(spotlight)) {
            return;
        }

        // A null result means the lighting helper has no beam for this spotlight, so only the
        // model shows.
        TrackingSpotlightClientLighting.BeamData beam = TrackingSpotlightClientLighting.getRenderData(spotlight, partialTick);
        if (beam == null) {
            return;
        }

        Vec3 cameraPosition = Minecraft.getInstance().gameRenderer.getMainCamera().position();
        // Fade is measured from the live main camera position, not the cameraPos parameter.
        float cameraFade = beam.getCameraFade(cameraPosition.x, cameraPosition.y, cameraPosition.z);
        // Beam coordinates are in world space; renderBeamCone subtracts this position to match the
        // block-local pose stack.
        BlockPos sourcePos = spotlight.getBlockPos();
        VertexConsumer beamConsumer = bufferSource.getBuffer(BEAM_RENDER_TYPE);
        renderBeamCone(beamConsumer, poseStack, beam, sourcePos, cameraFade);
    }

    public int getViewDistance() {
        return (int) RENDER_DISTANCE;
    }

    /**
     * Returning true keeps rendering when the block itself is off screen, which the long beam
     * needs.
     */
    public boolean shouldRenderOffScreen() {
        return true;
    }

    /**
     * Draws in three transform stages: base boxes untransformed, then yoke boxes under yaw, then
     * head boxes under yaw plus tilt. One push/pop pair wraps both rotations.
     */
    private static void renderModel(
            VertexConsumer consumer,
            PoseStack poseStack,
            TextureAtlasSprite sprite,
            int packedLight,
            int packedOverlay,
            float worldYaw,
            float tilt,
            Direction facing,
            boolean active,
            int colorRgb,
            int brightnessPercent
    ) {
        // Base plate, collar and stem sit untransformed, so they never turn with pan or tilt.
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x11151A, 0.170F, 0.860F, 0.170F, 0.830F, 1.000F, 0.830F);
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x3B434D, 0.250F, 0.800F, 0.250F, 0.750F, 0.880F, 0.750F);
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x697480, 0.430F, 0.680F, 0.430F, 0.570F, 0.820F, 0.570F);
        // The connector pushes and pops its own facing-only rotation, so it leaves the pose
        // unchanged for the steps below.
        renderRearConnector(consumer, poseStack, sprite, packedLight, packedOverlay, facing);

        poseStack.pushPose();
        poseStack.translate(PIVOT_X, PIVOT_Y, PIVOT_Z);
        // Negated because a positive yaw in degrees turns the opposite way to a positive Y-axis
        // rotation here.
        poseStack.mulPose(Axis.YP.rotationDegrees(-worldYaw));
        poseStack.translate(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);

        // Crossbar, two side arms and two pivot hubs make the yoke that turns with worldYaw.
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x303841, 0.180F, 0.630F, 0.430F, 0.820F, 0.720F, 0.570F);
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x242B33, 0.170F, 0.300F, 0.420F, 0.280F, 0.680F, 0.580F);
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x242B33, 0.720F, 0.300F, 0.420F, 0.830F, 0.680F, 0.580F);
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x7C8793, 0.190F, 0.440F, 0.400F, 0.300F, 0.560F, 0.600F);
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x7C8793, 0.700F, 0.440F, 0.400F, 0.810F, 0.560F, 0.600F);

        // No new push here: tilt stacks on the yaw already applied, so the head follows both, and
        // the popPose below undoes both.
        poseStack.translate(PIVOT_X, PIVOT_Y, PIVOT_Z);
        poseStack.mulPose(Axis.XP.rotationDegrees(tilt));
        poseStack.translate(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);

        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x0B0D11, 0.290F, 0.310F, 0.220F, 0.710F, 0.690F, 0.800F);
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x333B45, 0.250F, 0.350F, 0.280F, 0.750F, 0.650F, 0.740F);
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x12161B, 0.310F, 0.370F, 0.740F, 0.690F, 0.630F, 0.830F);

        // A lit lens uses maximum packed light so it glows regardless of world light; an unlit or
        // zero-brightness lens uses the block's own light.
        int lensLight = active && brightnessPercent > 0 ? 15728880 : packedLight;
        // Percent maps to a 0 to 2 scale, and overdrive is the part above 100%. For example, 150%
        // gives scale 1.5 and overdrive 0.5.
        float brightnessScale = Mth.clamp(brightnessPercent / 100.0F, 0.0F, 2.0F);
        float overdrive = Math.max(0.0F, brightnessScale - 1.0F);
        // The 0.2 floor keeps a dim lens at least 20% of its colour. For example, 10% brightness
        // colours it at 0.2, not 0.1.
        int lensColor = active ? brightenLensColor(colorRgb, Math.max(0.2F, brightnessScale), overdrive) : 0x26303A;
        renderBox(consumer, poseStack, sprite, lensLight, packedOverlay, lensColor, 0.340F, 0.400F, 0.820F, 0.660F, 0.600F, 0.875F);
        // The white core grows with overdrive. At 200% (overdrive 1) the half sizes are 0.095 by
        // 0.068, against 0.070 by 0.050 at or below 100%.
        float coreHalfWidth = 0.070F + (overdrive * 0.025F);
        float coreHalfHeight = 0.050F + (overdrive * 0.018F);
        // The core spans z 0.873 to 0.890, just in front of the lens face at 0.875, so it shows
        // over the lens.
        renderBox(consumer, poseStack, sprite, lensLight, packedOverlay, active ? 0xFFFFFF : 0x35404A, 0.500F - coreHalfWidth, 0.500F - coreHalfHeight, 0.873F, 0.500F + coreHalfWidth, 0.500F + coreHalfHeight, 0.890F);

        poseStack.popPose();
    }

    /**
     * Turns only by facing, never by pan or tilt, so the mount stays fixed to its side of the
     * block. The first three boxes run from the rear face inward, and the last three rise to y
     * 1.05, just above the block top.
     */
    private static void renderRearConnector(
            VertexConsumer consumer,
            PoseStack poseStack,
            TextureAtlasSprite sprite,
            int packedLight,
            int packedOverlay,
            Direction facing
    ) {
        poseStack.pushPose();
        poseStack.translate(PIVOT_X, PIVOT_Y, PIVOT_Z);
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        poseStack.translate(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);

        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x171C22, 0.340F, 0.390F, 0.000F, 0.660F, 0.610F, 0.180F);
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x697480, 0.390F, 0.430F, 0.160F, 0.610F, 0.570F, 0.300F);
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x242B33, 0.440F, 0.460F, 0.280F, 0.560F, 0.540F, 0.470F);

        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x171C22, 0.340F, 0.980F, 0.340F, 0.660F, 1.050F, 0.660F);
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x697480, 0.390F, 0.900F, 0.310F, 0.610F, 1.000F, 0.570F);
        renderBox(consumer, poseStack, sprite, packedLight, packedOverlay, 0x242B33, 0.440F, 0.770F, 0.140F, 0.560F, 0.940F, 0.390F);

        poseStack.popPose();
    }

    private static void renderBeamCone(
            VertexConsumer consumer,
            PoseStack poseStack,
            TrackingSpotlightClientLighting.BeamData beam,
            BlockPos sourcePos,
            float cameraFade
    ) {
        // Beam start moves into block-local space. Direction and length are unchanged because the
        // pose has no rotation or scale at this point.
        double startX = beam.startX - sourcePos.getX();
        double startY = beam.startY - sourcePos.getY();
        double startZ = beam.startZ - sourcePos.getZ();
        double directionX = beam.directionX;
        double directionY = beam.directionY;
        double directionZ = beam.directionZ;

        // Two axes perpendicular to the beam direction span the cone's cross-section
        double horizontal = Math.sqrt((directionX * directionX) + (directionZ * directionZ));
        double sideX;
        double sideY;
        double sideZ;
        // The side axis is the horizontal perpendicular to the beam. When the beam is nearly
        // vertical its horizontal length nears zero and the division would blow up, so the X axis
        // is used instead.
        if (horizontal > 1.0E-5D) {
            sideX = -directionZ / horizontal;
            sideY = 0.0D;
            sideZ = directionX / horizontal;
        } else {
            sideX = 1.0D;
            sideY = 0.0D;
            sideZ = 0.0D;
        }

        // up is direction crossed with side, so it is perpendicular to both. Together with side it
        // spans the plane that the cone's circle is drawn in.
        double upX = (directionY * sideZ) - (directionZ * sideY);
        double upY = (directionZ * sideX) - (directionX * sideZ);
        double upZ = (directionX * sideY) - (directionY * sideX);

        double endX = startX + (directionX * beam.length);
        double endY = startY + (directionY * beam.length);
        double endZ = startZ + (directionZ * beam.length);

        // The inner layer ends at 38% of the outer end radius and starts at 0.028 against the
        // outer 0.075, giving a brighter core inside a wider haze.
        double innerEndRadius = beam.outerEndRadius * 0.38D;
        float brightnessScale = Mth.clamp(beam.brightnessPercent / 100.0F, 0.0F, 2.0F);
        // At 100% brightness and full fade the alphas are 40 and 72; at 200% they are 80 and 144,
        // and a fade of 0 makes both 0, which renderConeLayer skips.
        int outerAlpha = Math.round(40.0F * brightnessScale * cameraFade);
        int innerAlpha = Math.round(72.0F * brightnessScale * cameraFade);
        // The beam uses 60% of the light colour. For example, 0xFF8000 becomes 0x994D00 (255 to
        // 153, 128 to 77, 0 stays 0).
        int beamColor = scaleColor(beam.colorRgb, 0.60F);

        renderConeLayer(consumer, poseStack, startX, startY, startZ, endX, endY, endZ, sideX, sideY, sideZ, upX, upY, upZ, 0.075D, beam.outerEndRadius, beamColor, outerAlpha);
        renderConeLayer(consumer, poseStack, startX, startY, startZ, endX, endY, endZ, sideX, sideY, sideZ, upX, upY, upZ, 0.028D, innerEndRadius, beamColor, innerAlpha);
    }

    private static void renderConeLayer(
            VertexConsumer consumer,
            PoseStack poseStack,
            double startX,
            double startY,
            double startZ,
            double endX,
            double endY,
            double endZ,
            double sideX,
            double sideY,
            double sideZ,
            double upX,
            double upY,
            double upZ,
            double startRadius,
            double endRadius,
            int colorRgb,
            int alpha
    ) {
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix4f = pose.pose();
        // A zero or negative alpha, such as from a camera fade of 0, draws no quads for this
        // layer.
        if (alpha <= 0) {
            return;
        }

        for (int segment = 0; segment < CONE_SEGMENTS; segment++) {
            // Each of the 12 segments spans 30 degrees of the full turn.
            double angle0 = (6.2831855F * segment) / 12.0F;
            double angle1 = (6.2831855F * (segment + 1)) / 12.0F;

            double cos0 = Math.cos(angle0);
            double sin0 = Math.sin(angle0);
            double cos1 = Math.cos(angle1);
            double sin1 = Math.sin(angle1);

            // Each radial is a direction in the cross-section plane at the segment's edge angle,
            // scaled below by the start or end radius.
            double radial0X = (sideX * cos0) + (upX * sin0);
            double radial0Y = (sideY * cos0) + (upY * sin0);
            double radial0Z = (sideZ * cos0) + (upZ * sin0);
            double radial1X = (sideX * cos1) + (upX * sin1);
            double radial1Y = (sideY * cos1) + (upY * sin1);
            double radial1Z = (sideZ * cos1) + (upZ * sin1);

            // Vertices go start edge 0, start edge 1, end edge 1, end edge 0, forming one side
            // strip of the cone. With culling off their winding does not decide visibility.
            putBeamQuad(
                    consumer,
                    matrix4f,
                    colorRgb,
                    alpha,
                    (float) (startX + (radial0X * startRadius)), (float) (startY + (radial0Y * startRadius)), (float) (startZ + (radial0Z * startRadius)),
                    (float) (startX + (radial1X * startRadius)), (float) (startY + (radial1Y * startRadius)), (float) (startZ + (radial1Z * startRadius)),
                    (float) (endX + (radial1X * endRadius)), (float) (endY + (radial1Y * endRadius)), (float) (endZ + (radial1Z * endRadius)),
                    (float) (endX + (radial0X * endRadius)), (float) (endY + (radial0Y * endRadius)), (float) (endZ + (radial0Z * endRadius))
            );
        }
    }

    private static void putBeamQuad(
            VertexConsumer consumer,
            Matrix4f matrix4f,
            int colorRgb,
            int alpha,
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
            float z4
    ) {
        // Unpacks the colour once per quad; all four corners share colour and alpha.
        int red = (colorRgb >> 16) & 0xFF;
        int green = (colorRgb >> 8) & 0xFF;
        int blue = colorRgb & 0xFF;
        putColorVertex(consumer, matrix4f, x1, y1, z1, red, green, blue, alpha);
        putColorVertex(consumer, matrix4f, x2, y2, z2, red, green, blue, alpha);
        putColorVertex(consumer, matrix4f, x3, y3, z3, red, green, blue, alpha);
        putColorVertex(consumer, matrix4f, x4, y4, z4, red, green, blue, alpha);
    }

    /**
     * Emits the six faces of an axis-aligned box in the current pose, each with a fixed outward
     * normal. The whole sprite is stretched over every face.
     */
    private static void renderBox(
            VertexConsumer consumer,
            PoseStack poseStack,
            TextureAtlasSprite sprite,
            int packedLight,
            int packedOverlay,
            int colorRgb,
            float minX, float minY, float minZ,
            float maxX, float maxY, float maxZ
    ) {
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix4f = pose.pose();
        // The normal matrix turns face normals with the pose, so lighting follows pan and tilt.
        Matrix3f matrix3f = pose.normal();

        float u0 = sprite.getU0();
        float u1 = sprite.getU1();
        float v0 = sprite.getV0();
        float v1 = sprite.getV1();

        int red = (colorRgb >> 16) & 0xFF;
        int green = (colorRgb >> 8) & 0xFF;
        int blue = colorRgb & 0xFF;

        // Faces in order: -Z, +Z, -X, +X, +Y, -Y. The V values are passed swapped (v1 then v0), so
        // on side faces the bottom two corners get the sprite's bottom V and the top two its top
        // V.
        putBoxQuad(consumer, matrix4f, matrix3f, packedLight, packedOverlay, red, green, blue, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, u0, v1, u1, v0, 0.0F, 0.0F, -1.0F);
        putBoxQuad(consumer, matrix4f, matrix3f, packedLight, packedOverlay, red, green, blue, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, u0, v1, u1, v0, 0.0F, 0.0F, 1.0F);
        putBoxQuad(consumer, matrix4f, matrix3f, packedLight, packedOverlay, red, green, blue, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, u0, v1, u1, v0, -1.0F, 0.0F, 0.0F);
        putBoxQuad(consumer, matrix4f, matrix3f, packedLight, packedOverlay, red, green, blue, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, u0, v1, u1, v0, 1.0F, 0.0F, 0.0F);
        putBoxQuad(consumer, matrix4f, matrix3f, packedLight, packedOverlay, red, green, blue, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, u0, v1, u1, v0, 0.0F, 1.0F, 0.0F);
        putBoxQuad(consumer, matrix4f, matrix3f, packedLight, packedOverlay, red, green, blue, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, u0, v1, u1, v0, 0.0F, -1.0F, 0.0F);
    }

    /**
     * Corners 1 to 4 get UVs (u0,v0), (u1,v0), (u1,v1), (u0,v1) in that order, so the caller's
     * corner order sets how the texture lies on the face.
     */
    private static void putBoxQuad(
            VertexConsumer consumer,
            Matrix4f matrix4f,
            Matrix3f matrix3f,
            int packedLight,
            int packedOverlay,
            int red,
            int green,
            int blue,
            float x1, float y1, float z1,
            float x2, float y2, float z2,
            float x3, float y3, float z3,
            float x4, float y4, float z4,
            float u0, float v0,
            float u1, float v1,
            float nx, float ny, float nz
    ) {
        putBoxVertex(consumer, matrix4f, matrix3f, packedLight, packedOverlay, x1, y1, z1, u0, v0, red, green, blue, nx, ny, nz);
        putBoxVertex(consumer, matrix4f, matrix3f, packedLight, packedOverlay, x2, y2, z2, u1, v0, red, green, blue, nx, ny, nz);
        putBoxVertex(consumer, matrix4f, matrix3f, packedLight, packedOverlay, x3, y3, z3, u1, v1, red, green, blue, nx, ny, nz);
        putBoxVertex(consumer, matrix4f, matrix3f, packedLight, packedOverlay, x4, y4, z4, u0, v1, red, green, blue, nx, ny, nz);
    }

    private static void putBoxVertex(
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
            int red,
            int green,
            int blue,
            float nx,
            float ny,
            float nz
    ) {
        // Renormalising keeps the normal unit length after the normal matrix. A new vector is
        // allocated per vertex.
        Vector3f normal = matrix3f.transform(new Vector3f(nx, ny, nz)).normalize();
        // Model boxes are always fully opaque; only the beam uses alpha.
        consumer.addVertex(matrix4f, x, y, z)
                .setColor(red, green, blue, 255)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(normal.x, normal.y, normal.z);
    }

    private static void putColorVertex(
            VertexConsumer consumer,
            Matrix4f matrix4f,
            float x,
            float y,
            float z,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        // Alpha is clamped into 0 to 255, so large overdrive values can't wrap. Beam vertices
        // always get maximum light so world darkness never dims them.
        consumer.addVertex(matrix4f, x, y, z)
                .setColor(red, green, blue, Mth.clamp(alpha, 0, 255))
                .setLight(15728880);
    }

    /**
     * The scale is clamped to 0 to 1, so this can only darken. For example, 0x80C0FF at 0.5 gives
     * 0x406080.
     */
    private static int scaleColor(int colorRgb, float scale) {
        float clamped = Mth.clamp(scale, 0.0F, 1.0F);
        int red = Mth.clamp(Math.round(((colorRgb >> 16) & 0xFF) * clamped), 0, 255);
        int green = Mth.clamp(Math.round(((colorRgb >> 8) & 0xFF) * clamped), 0, 255);
        int blue = Mth.clamp(Math.round((colorRgb & 0xFF) * clamped), 0, 255);
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Scales by brightness up to 1, then mixes up to 22% toward white for overdrive. For example,
     * 0x3366FF at overdrive 1: red 51 becomes lerp(0.22, 51, 255) = 95.88, rounded to 96, while
     * blue 255 stays 255.
     */
    private static int brightenLensColor(int colorRgb, float brightnessScale, float overdrive) {
        int scaled = scaleColor(colorRgb, Math.min(1.0F, brightnessScale));
        if (overdrive <= 0.0F) {
            return scaled;
        }

        float whiteMix = Mth.clamp(overdrive * 0.22F, 0.0F, 0.22F);
        int red = (scaled >> 16) & 0xFF;
        int green = (scaled >> 8) & 0xFF;
        int blue = scaled & 0xFF;
        red = Mth.clamp(Math.round(Mth.lerp(whiteMix, red, 255.0F)), 0, 255);
        green = Mth.clamp(Math.round(Mth.lerp(whiteMix, green, 255.0F)), 0, 255);
        blue = Mth.clamp(Math.round(Mth.lerp(whiteMix, blue, 255.0F)), 0, 255);
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * With no camera entity the beam is skipped. Otherwise the squared distance from the camera
     * entity to the block centre is compared with 102400.
     */
    private static boolean isCameraNear(TrackingSpotlightBlockEntity spotlight) {
        if (Minecraft.getInstance().getCameraEntity() == null) {
            return false;
        }

        BlockPos pos = spotlight.getBlockPos();
        return Minecraft.getInstance().getCameraEntity().distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= RENDER_DISTANCE_SQR;
    }

    private static TextureAtlasSprite getSprite(Identifier texture) {
        // getAtlasOrThrow throws if the block atlas is not registered, so this must run only after
        // atlases are loaded.
        return Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS).getSprite(texture);
    }

    /**
     * Wraps the beam pipeline in a render type that uses the lightmap, has a 2048 buffer size and
     * sorts its quads on upload so translucent layers blend in depth order.
     */
    private static final class SpotlightBeamRenderState {
        private static RenderType create() {
            return RenderType.create(
                    "stagebox_tracking_spotlight_beam",
                    RenderSetup.builder(BEAM_PIPELINE)
                            .useLightmap()
                            .bufferSize(2048)
                            .sortOnUpload()
                            .createRenderSetup()
            );
        }
    }
}
