/*
 * Draws a line array speaker as two extra block models, cabinet and rigging, captured into the
 * block entity's geometry render state during extraction and replayed on submit. The placement
 * comes from FixtureEditorScreen.preview for the speaker, so the drawn pose is whatever transform
 * that call returns. The pose turns the model about the block centre to match facing, moves it by
 * the transform's offset, then applies yaw, pitch and roll about a pivot at (0.5, 31/32, 13/16) in
 * block space. Both models share that pose, so the rigging always moves with the cabinet.
 */
package com.example.stagebox.client.renderer;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.LineArraySpeakerBlock;
import com.example.stagebox.block.entity.LineArraySpeakerBlockEntity;
import com.example.stagebox.client.StageBoxClient;
import com.example.stagebox.client.screen.FixtureEditorScreen;
import com.example.stagebox.linearray.LineArrayTransform;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class LineArraySpeakerBlockEntityRenderer implements BlockEntityRenderer<LineArraySpeakerBlockEntity, StageBoxGeometryRenderState> {
    /**
     * Ids resolved through StageBoxClient.getAdditionalModel when the speaker is drawn.
     */
    public static final Identifier CABINET = StageBox.id("block/line_array_cabinet");
    public static final Identifier RIGGING = StageBox.id("block/line_array_rigging");

    public LineArraySpeakerBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public StageBoxGeometryRenderState createRenderState() {
        return new StageBoxGeometryRenderState();
    }

    @Override
    public void extractRenderState(LineArraySpeakerBlockEntity device, StageBoxGeometryRenderState state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(device, state, partialTick, cameraPosition, breakProgress);
        // The super call fills lightCoords before clear drops last frame's geometry; render then
        // writes new geometry into the state.
        state.clear();
        this.render(device, partialTick, new PoseStack(), state, state.lightCoords, OverlayTexture.NO_OVERLAY, cameraPosition);
    }

    @Override
    public void submit(StageBoxGeometryRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        state.submit(pose, collector);
    }

    private void render(LineArraySpeakerBlockEntity speaker, float partialTick, PoseStack pose, StageBoxGeometryRenderState buffers, int light, int overlay, Vec3 cameraPos) {
        BlockState state = speaker.getBlockState();
        LineArrayTransform transform = FixtureEditorScreen.preview(speaker);
        pose.pushPose();
        pose.translate(0.5D, 0.0D, 0.5D);
        // 180 minus the facing's Y rotation, so NORTH (180) gives 0, SOUTH (0) gives 180 and EAST
        // (270) gives −90, all about the block centre.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - state.getValue(LineArraySpeakerBlock.FACING).toYRot()));
        pose.translate(-0.5D, 0.0D, -0.5D);
        pose.translate(transform.x(), transform.y(), transform.z());
        // Moving to the pivot, rotating and moving back makes yaw, pitch and roll act about that
        // point; yaw is negated so it turns opposite to the raw angle.
        pose.translate(0.5D, 31.0D / 32.0D, 13.0D / 16.0D);
        pose.mulPose(Axis.YP.rotationDegrees(-transform.yaw()));
        pose.mulPose(Axis.XP.rotationDegrees(transform.pitch()));
        pose.mulPose(Axis.ZP.rotationDegrees(transform.roll()));
        pose.translate(-0.5D, -31.0D / 32.0D, -13.0D / 16.0D);
        renderModel(CABINET, speaker, pose, buffers, light, overlay);
        renderModel(RIGGING, speaker, pose, buffers, light, overlay);
        pose.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen() {
        // Keeps the speaker from being culled by its own block's bounds, which matters when the
        // transform moves the cabinet outside them.
        return true;
    }

    private static void renderModel(Identifier id, LineArraySpeakerBlockEntity speaker, PoseStack pose, StageBoxGeometryRenderState buffers, int light, int overlay) {
        Minecraft.getInstance();
        BlockStateModel model = StageBoxClient.getAdditionalModel(id);
        // Captures the model as solid entity geometry on the block atlas, with all color
        // multipliers at 1 so it is not tinted.
        buffers.captureBlockModel(pose.last(), RenderTypes.entitySolid(TextureAtlas.LOCATION_BLOCKS), model, 1.0F, 1.0F, 1.0F, light, overlay);
    }
}
