/*
 * Draws a floodlight fixture as four block models (base, mount, head and lens) posed by a chain of
 * rotations. As with the speaker, extractRenderState captures geometry into a
 * StageBoxGeometryRenderState through a fresh PoseStack, and submit replays it. The rotations pile
 * up on one pose without popping: the base and later parts take the facing turn, the mount also
 * takes the yaw, and the head and lens add the pitch. Angles, on/off state and lens color all come
 * from FixtureEditorScreen.preview for the fixture, and models are chosen by part name plus the
 * block's tier.
 */
package com.example.stagebox.client.renderer;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.StageFloodlightBlock;
import com.example.stagebox.block.entity.StageFloodlightBlockEntity;
import com.example.stagebox.client.StageBoxClient;
import com.example.stagebox.client.screen.FixtureEditorScreen;
import com.example.stagebox.floodlight.StageFloodlightSettings;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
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

public final class StageFloodlightBlockEntityRenderer implements BlockEntityRenderer<StageFloodlightBlockEntity, StageBoxGeometryRenderState> {
    public static final Identifier BASE = StageBox.id("block/floodlight_base");
    public static final Identifier HEAD = StageBox.id("block/floodlight_head");
    public static final Identifier MOUNT = StageBox.id("block/floodlight_mount");
    public static final Identifier LENS = StageBox.id("block/floodlight_lens");

    /**
     * Builds a model id from "block/floodlight_", the part name and the tier's suffix, so each
     * tier has its own set of part models.
     */
    public static Identifier model(String part, StageFloodlightBlock.Tier tier) {
        return StageBox.id("block/floodlight_" + part + tier.suffix);
    }

    public StageFloodlightBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override public StageBoxGeometryRenderState createRenderState() { return new StageBoxGeometryRenderState(); }
    @Override
    public void extractRenderState(StageFloodlightBlockEntity device, StageBoxGeometryRenderState state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(device, state, partialTick, cameraPosition, breakProgress);
        state.clear();
        // Every part except an active lens is lit with state.lightCoords, as left there by the
        // base extraction.
        render(device, partialTick, new PoseStack(), state, state.lightCoords, OverlayTexture.NO_OVERLAY, cameraPosition);
    }
    @Override public void submit(StageBoxGeometryRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) { state.submit(pose, collector); }
    /**
     * Keeps the fixture drawn even when its block position is outside the view frustum.
     */
    public boolean shouldRenderOffScreen() { return true; }
    /**
     * Stays visible up to 128 blocks from the camera.
     */
    public int getViewDistance() { return 128; }
    private void render(StageFloodlightBlockEntity fixture, float partialTick, PoseStack pose, StageBoxGeometryRenderState buffers, int light, int overlay, Vec3 cameraPos) {
        BlockState state = fixture.getBlockState();
        // The cast assumes the block is still a StageFloodlightBlock; any other block here throws
        // ClassCastException.
        StageFloodlightBlock.Tier tier = ((StageFloodlightBlock) state.getBlock()).tier();
        StageFloodlightSettings settings = FixtureEditorScreen.preview(fixture);
        pose.pushPose();
        pose.translate(0.5D, 0.0D, 0.5D);
        // Turns the fixture about the block center by 180 minus the facing's yaw: a south-facing
        // block (yaw 0) turns 180 degrees, a north-facing one (yaw 180) not at all.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - state.getValue(StageFloodlightBlock.FACING).toYRot()));
        pose.translate(-0.5D, 0.0D, -0.5D);
        renderModel(model("base", tier), fixture, pose, buffers, light, overlay, 0xFFFFFF);
        pose.translate(0.5D, 0.0D, 0.5D);
        // Yaw turns about the same vertical axis after the facing turn, so it is measured relative
        // to the block's facing.
        pose.mulPose(Axis.YP.rotationDegrees(-settings.yawDegrees()));
        pose.translate(-0.5D, 0.0D, -0.5D);
        renderModel(model("mount", tier), fixture, pose, buffers, light, overlay, 0xFFFFFF);
        // Head pivots around its hinge at y = 0.625
        pose.translate(0.5D, 0.625D, 0.5D);
        pose.mulPose(Axis.XP.rotationDegrees(settings.pitchDegrees()));
        pose.translate(-0.5D, -0.625D, -0.5D);
        renderModel(model("head", tier), fixture, pose, buffers, light, overlay, 0xFFFFFF);
        // An active lens gets block light forced to 12, keeps the world's sky light and is tinted
        // with the configured color; an inactive lens uses the world light and a dark grey tint.
        renderModel(model("lens", tier), fixture, pose, buffers, settings.active() ? LightTexture.pack(12, LightTexture.sky(light)) : light, overlay, settings.active() ? settings.colorRgb() : 0x30343A);
        pose.popPose();
    }
    /**
     * Fetches the part model from StageBoxClient.getAdditionalModel and captures it with the
     * current pose and a solid entity render type on the block atlas. The color is split into red,
     * green and blue from 0 to 1, and bits above the low 24 are ignored. For example, 0x30343A
     * gives about 0.188, 0.204 and 0.227, while 0xFFFFFF gives 1, 1, 1 and leaves the model
     * untinted.
     */
    private static void renderModel(Identifier id, StageFloodlightBlockEntity fixture, PoseStack pose, StageBoxGeometryRenderState buffers, int light, int overlay, int color) {
        Minecraft.getInstance();
        BlockStateModel model = StageBoxClient.getAdditionalModel(id);
        buffers.captureBlockModel(pose.last(), RenderTypes.entitySolid(TextureAtlas.LOCATION_BLOCKS), model, ((color >> 16) & 255) / 255.0F, ((color >> 8) & 255) / 255.0F, (color & 255) / 255.0F, light, overlay);
    }
}
