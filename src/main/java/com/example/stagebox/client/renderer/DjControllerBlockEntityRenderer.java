/*
 * Draws the DJ controller as raw triangles from the currently loaded animated model, captured into
 * the block entity's geometry render state during extraction and replayed on submit. For each
 * frame it resolves the block, the model, a clip for the controller's animation phase plus a
 * looping platter clip, and the palette for the block variant, and draws nothing if any of them is
 * missing. It then applies facing, a front offset and the model's own transform, and for each
 * animated part either samples translation, rotation and scale from its clip or, once the OFF
 * phase has run its full duration, uses the part's stored off pose. Every vertex samples the
 * centre of one base sprite and takes its color from the palette, and emissive materials are drawn
 * at full brightness.
 */
package com.example.stagebox.client.renderer;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.DjControllerBlock;
import com.example.stagebox.block.entity.DjControllerBlockEntity;
import com.example.stagebox.client.model.DjControllerAnimatedModel;
import com.example.stagebox.client.model.DjControllerAnimatedModelReloadListener;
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
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/// Animated DJ controller block-entity renderer reading the runtime animated model
/// while preserving node transforms, alpha/emissive material policy, and the
/// compact controller footprint.
public final class DjControllerBlockEntityRenderer
        implements BlockEntityRenderer<DjControllerBlockEntity, StageBoxGeometryRenderState> {
    /**
     * Only the centre texel of this sprite is sampled, so what varies on the surface comes from
     * the palette's vertex colors.
     */
    private static final Identifier WHITE = Identifier.fromNamespaceAndPath("stagebox", "block/dj_material_base");
    /**
     * Platter parts always play this clip, whatever phase the controller is in.
     */
    private static final String ON_LOOP_CLIP = "stagebox_on_loop";
    /// Shifts the model along local +Z within its block footprint.
    private static final double LOCAL_FRONT_OFFSET = 0.1;

    /**
     * Reused for each part to avoid allocating, so their values are overwritten part by part and
     * must be read before the next part starts.
     */
    private final float[] translationScratch = new float[3];
    private final float[] scaleScratch = new float[3];
    private final Quaternionf rotationScratch = new Quaternionf();

    public DjControllerBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public StageBoxGeometryRenderState createRenderState() {
        return new StageBoxGeometryRenderState();
    }

    @Override
    public void extractRenderState(DjControllerBlockEntity device,
                                   StageBoxGeometryRenderState state,
                                   float partialTick,
                                   Vec3 cameraPosition,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(device, state, partialTick, cameraPosition, breakProgress);
        // The super call fills lightCoords first; clear then drops geometry left from the last
        // frame before render writes into the state as its buffer source.
        state.clear();
        this.render(device, partialTick, new PoseStack(), state, state.lightCoords, OverlayTexture.NO_OVERLAY, cameraPosition);
    }

    @Override
    public void submit(StageBoxGeometryRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        state.submit(pose, collector);
    }

    private void render(DjControllerBlockEntity controller,
                        float partialTick,
                        PoseStack poseStack,
                        MultiBufferSource buffers,
                        int packedLight,
                        int packedOverlay,
                        Vec3 cameraPos) {
        BlockState state = controller.getBlockState();
        // The binding supplies the variant used for the palette; a block entity whose block is no
        // longer a DJ controller draws nothing.
        if (!(state.getBlock() instanceof DjControllerBlock block)) {
            return;
        }
        // The model can be empty, for example before resources have loaded, and then nothing is
        // drawn.
        DjControllerAnimatedModel model = DjControllerAnimatedModelReloadListener.current();
        if (model.isEmpty()) {
            return;
        }
        DjControllerBlockEntity.DjControllerAnimationPhase phase = controller.getAnimationPhase();
        DjControllerAnimatedModel.AnimationClip phaseClip = model.animation(phase.clipName());
        DjControllerAnimatedModel.AnimationClip platterClip = model.animation(ON_LOOP_CLIP);
        if (phaseClip == null || platterClip == null) {
            return;
        }

        DjControllerAnimatedModel.Palette palette = model.palette(block.getVariant());
        if (palette == null) {
            return;
        }
        TextureAtlasSprite sprite = Minecraft.getInstance()
                .getAtlasManager()
                .getAtlasOrThrow(AtlasIds.BLOCKS)
                .getSprite(WHITE);
        VertexConsumer consumer = buffers.getBuffer(DjRenderType.ANIMATED_TRIANGLES);

        float phaseTime = controller.getAnimationTimeSeconds(partialTick);
        float platterTime = controller.getPlatterPoseTimeSeconds(partialTick);
        // Set once OFF has played through, e.g. a 2 s OFF clip at 2.5 s; non-platter parts then
        // hold their off pose instead of sampling the clip.
        boolean frozenOffPose = phase == DjControllerBlockEntity.DjControllerAnimationPhase.OFF
                && phaseTime >= phase.durationSeconds();

        poseStack.pushPose();
        // Facing rotates about the block centre first, so the front offset and model transforms
        // that follow act in the rotated frame and track the facing.
        applyFacing(poseStack, state.getValue(DjControllerBlock.FACING));
        poseStack.translate(0.0, 0.0, LOCAL_FRONT_OFFSET);
        poseStack.translate(model.translateX(), model.translateY(), model.translateZ());
        poseStack.scale(model.modelScale(), model.modelScale(), model.modelScale());
        poseStack.mulPose(Axis.YP.rotationDegrees(model.rotationYDegrees()));

        for (DjControllerAnimatedModel.AnimatedPart part : model.animatedParts()) {
            boolean platter = part.platter;
            DjControllerAnimatedModel.AnimationClip clip = platter ? platterClip : phaseClip;
            float time = platter ? platterTime : phaseTime;
            // Platter parts always loop; other parts loop only when the current phase does.
            boolean loops = platter || phase.looping();
            // Platter parts are never frozen, so they keep playing their loop while the rest holds
            // the off pose.
            this.renderPart(part, clip, time, loops, frozenOffPose && !platter,
                    palette, poseStack, consumer, sprite, packedLight, packedOverlay);
        }
        poseStack.popPose();
    }

    private void renderPart(DjControllerAnimatedModel.AnimatedPart part,
                            DjControllerAnimatedModel.AnimationClip clip,
                            float timeSeconds,
                            boolean loop,
                            boolean frozenOffPose,
                            DjControllerAnimatedModel.Palette palette,
                            PoseStack poseStack,
                            VertexConsumer consumer,
                            TextureAtlasSprite sprite,
                            int packedLight,
                            int packedOverlay) {
        DjControllerAnimatedModel.Node node = part.root;
        poseStack.pushPose();
        // Seeded with the rest or off-pose translation, which the clip sample then receives to
        // write the value at the given time.
        this.translationScratch[0] = frozenOffPose ? part.offTx : node.tx;
        this.translationScratch[1] = frozenOffPose ? part.offTy : node.ty;
        this.translationScratch[2] = frozenOffPose ? part.offTz : node.tz;
        if (!frozenOffPose) {
            clip.sampleTranslation(node.index, timeSeconds, loop, this.translationScratch);
        }
        // Translation, then rotation, then scale: vertices are scaled first, rotated next and
        // moved last.
        poseStack.translate(this.translationScratch[0], this.translationScratch[1], this.translationScratch[2]);
        this.rotationScratch.set(frozenOffPose ? part.offQx : node.qx,
                frozenOffPose ? part.offQy : node.qy,
                frozenOffPose ? part.offQz : node.qz,
                frozenOffPose ? part.offQw : node.qw);
        if (!frozenOffPose) {
            clip.sampleRotation(node.index, timeSeconds, loop, this.rotationScratch);
        }
        poseStack.mulPose(this.rotationScratch);
        this.scaleScratch[0] = frozenOffPose ? part.offSx : node.sx;
        this.scaleScratch[1] = frozenOffPose ? part.offSy : node.sy;
        this.scaleScratch[2] = frozenOffPose ? part.offSz : node.sz;
        if (!frozenOffPose) {
            clip.sampleScale(node.index, timeSeconds, loop, this.scaleScratch);
        }
        poseStack.scale(this.scaleScratch[0], this.scaleScratch[1], this.scaleScratch[2]);

        for (DjControllerAnimatedModel.CompiledPrimitive primitive : part.primitives) {
            renderPrimitive(primitive, palette, poseStack, consumer, sprite, packedLight, packedOverlay);
        }
        poseStack.popPose();
    }

    private static void renderPrimitive(DjControllerAnimatedModel.CompiledPrimitive primitive,
                                        DjControllerAnimatedModel.Palette palette,
                                        PoseStack poseStack,
                                        VertexConsumer consumer,
                                        TextureAtlasSprite sprite,
                                        int packedLight,
                                        int packedOverlay) {
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        Matrix3f normalMatrix = pose.normal();
        // The UV sits at the sprite's centre so every vertex reads inside its atlas region.
        float u = (sprite.getU0() + sprite.getU1()) * 0.5F;
        float v = (sprite.getV0() + sprite.getV1()) * 0.5F;
        int material = primitive.materialIndex;
        int red = palette.red(material);
        int green = palette.green(material);
        int blue = palette.blue(material);
        int alpha = palette.alpha(material);
        // 15728880 is 0xF000F0, full block and sky light, so emissive materials ignore the light
        // at the block.
        int light = palette.isEmissive(material) ? 15728880 : packedLight;
        float[] positions = primitive.positions;
        float[] normals = primitive.normals;
        // Positions hold flat triangles of 9 floats (three vertices of xyz); the offset + 8 bound
        // drops a trailing partial group, so 20 floats draw two triangles. Normals are read at the
        // same offsets and need matching length.
        for (int offset = 0; offset + 8 < positions.length; offset += 9) {
            emitVertex(consumer, matrix, normalMatrix, positions, normals, offset,
                    u, v, red, green, blue, alpha, packedOverlay, light);
            emitVertex(consumer, matrix, normalMatrix, positions, normals, offset + 3,
                    u, v, red, green, blue, alpha, packedOverlay, light);
            emitVertex(consumer, matrix, normalMatrix, positions, normals, offset + 6,
                    u, v, red, green, blue, alpha, packedOverlay, light);
        }
    }

    private static void emitVertex(VertexConsumer consumer,
                                   Matrix4f matrix,
                                   Matrix3f normalMatrix,
                                   float[] positions,
                                   float[] normals,
                                   int offset,
                                   float u,
                                   float v,
                                   int red,
                                   int green,
                                   int blue,
                                   int alpha,
                                   int packedOverlay,
                                   int light) {
        // The normal goes through the pose's normal matrix and is renormalized, since model and
        // part scaling change its length.
        Vector3f normal = normalMatrix.transform(normals[offset], normals[offset + 1], normals[offset + 2], new Vector3f())
                .normalize();
        consumer.addVertex(matrix, positions[offset], positions[offset + 1], positions[offset + 2])
                .setColor(red, green, blue, alpha)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(light)
                .setNormal(normal.x, normal.y, normal.z);
    }

    private static void applyFacing(PoseStack poseStack, Direction facing) {
        // NORTH, and any other value, needs no turn; the others rotate about the block centre so
        // the model stays inside its own block.
        float rotation = switch (facing) {
            case SOUTH -> 180.0F;
            case WEST -> 90.0F;
            case EAST -> -90.0F;
            default -> 0.0F;
        };
        if (rotation != 0.0F) {
            poseStack.translate(0.5, 0.0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
            poseStack.translate(-0.5, 0.0, -0.5);
        }
    }

    @Override
    public int getViewDistance() {
        // Draws the controller from up to 64 blocks away.
        return 64;
    }

    /**
     * Builds on the entity snippet in triangle mode with the NEW_ENTITY format, matching the
     * position, color, UV, overlay, light and normal set in emitVertex.
     */
    private static final RenderPipeline DJ_PIPELINE = RenderPipeline.builder(RenderPipelines.ENTITY_SNIPPET)
            .withSampler("Sampler1")
            .withLocation(StageBox.id("pipeline/dj_animated_triangles"))
            .withVertexFormat(DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.TRIANGLES)
            .build();

    private static final class DjRenderType {
        /**
         * Binds the block atlas and enables lightmap, overlay, crumbling and outline for the
         * controller's triangles.
         */
        private static final RenderType ANIMATED_TRIANGLES = RenderType.create(
                "stagebox_dj_animated_triangles",
                RenderSetup.builder(DJ_PIPELINE)
                        .withTexture("Sampler0", TextureAtlas.LOCATION_BLOCKS)
                        .useLightmap()
                        .useOverlay()
                        .affectsCrumbling()
                        .bufferSize(256)
                        .setOutline(RenderSetup.OutlineProperty.AFFECTS_OUTLINE)
                        .createRenderSetup());
    }
}
