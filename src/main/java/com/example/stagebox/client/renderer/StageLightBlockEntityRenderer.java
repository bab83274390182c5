package com.example.stagebox.client.renderer;

import com.example.stagebox.block.StageLightBlock;
import com.example.stagebox.block.entity.StageLightBlockEntity;
import com.example.stagebox.light.StageLightType;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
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
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class StageLightBlockEntityRenderer implements BlockEntityRenderer<StageLightBlockEntity, StageBoxGeometryRenderState> {
    static final Identifier TEXTURE = Identifier.withDefaultNamespace("block/white_concrete");
    private static final int LASER_BEAMS = 6;
    private static final int DISCO_SPOTS = 24;
    private static final double DISCO_MAX_RANGE = 32.0D;

    // Laser beams queued during extract and drawn by the late frame pass
    static final List<LaserBeam> PENDING_LASER_BEAMS = new ArrayList<>();

    record LaserBeam(Vec3 start, Vec3 end, int argb, float width) {
    }

    public StageLightBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public StageBoxGeometryRenderState createRenderState() {
        return new StageBoxGeometryRenderState();
    }

    @Override
    public void extractRenderState(StageLightBlockEntity light, StageBoxGeometryRenderState state, float partialTick,
                                   Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(light, state, partialTick, cameraPosition, breakProgress);
        state.clear();
        render(light, state, partialTick, state.lightCoords);
    }

    @Override
    public void submit(StageBoxGeometryRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        state.submit(pose, collector);
    }

    public int getViewDistance() {
        return StageLightBlockEntity.MAX_BEAM_RANGE_BLOCKS;
    }

    public boolean shouldRenderOffScreen() {
        return true;
    }

    private static void render(StageLightBlockEntity light, MultiBufferSource buffers, float partialTick, int packedLight) {
        Level level = light.getLevel();
        BlockPos pos = light.getBlockPos();
        Direction facing = light.getBlockState().getValue(StageLightBlock.FACING);
        float time = (level.getGameTime() + partialTick) * light.getSpeedPercent() / 100.0F;
        int effect = light.getEffectMode();
        boolean lit = light.isActive() && light.getBrightnessPercent() > 0 && (effect != 2 || Mth.floor(time / 4.0F) % 2 == 0);
        float motion = effect == 1 ? (time * 2.0F) % 360.0F : (float) Math.sin(time * 0.05F) * 35.0F;
        int alpha = light.getBrightnessPercent() * 255 / 100;
        TextureAtlasSprite sprite = sprite();
        VertexConsumer consumer = buffers.getBuffer(RenderTypes.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        PoseStack poseStack = new PoseStack();

        if (light.getLightType() == StageLightType.DISCO_BALL) {
            renderBox(consumer, poseStack.last().pose(), sprite, packedLight, 0xFF2A2E33, 0.47F, 0.75F, 0.47F, 0.53F, 1.0F, 0.53F);
            poseStack.translate(0.5D, 0.55D, 0.5D);
            poseStack.mulPose(Axis.YP.rotationDegrees(motion));
            poseStack.translate(-0.5D, -0.55D, -0.5D);
            renderBox(consumer, poseStack.last().pose(), sprite, lit ? LightTexture.FULL_BRIGHT : packedLight, 0xFFD8E0EA, 0.3F, 0.35F, 0.3F, 0.7F, 0.75F, 0.7F);
            if (lit) {
                renderDiscoSpots(light, level, buffers.getBuffer(RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS)),
                        sprite, motion, time, alpha);
            }
            return;
        }

        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        poseStack.translate(-0.5D, 0.0D, -0.5D);
        Matrix4f pose = poseStack.last().pose();
        renderBox(consumer, pose, sprite, packedLight, 0xFF1A1D22, 0.2F, 0.0F, 0.2F, 0.8F, 0.35F, 0.8F);
        int lensColor = lit ? lightColor(light.getColorRgb(), 0, 1, time) : 0x30363D;
        renderBox(consumer, pose, sprite, lit ? LightTexture.FULL_BRIGHT : packedLight, 0xFF000000 | lensColor, 0.35F, 0.1F, 0.8F, 0.65F, 0.25F, 0.84F);
        if (!lit) {
            return;
        }
        Vec3 origin = new Vec3(pos.getX() + 0.5D, pos.getY() + 0.18D, pos.getZ() + 0.5D);
        float width = 0.015F + light.getBeamSizePercent() * 0.0008F;
        for (int beam = 0; beam < LASER_BEAMS; beam++) {
            float yaw = facing.toYRot() + (beam - (LASER_BEAMS - 1) / 2.0F) * 9.0F + motion;
            Vec3 direction = direction(yaw, -6.0F);
            double length = traceDistance(level, pos, origin, direction, light.getBeamRangeBlocks());
            int color = lightColor(light.getColorRgb(), beam, LASER_BEAMS, time);
            PENDING_LASER_BEAMS.add(new LaserBeam(origin, origin.add(direction.scale(length)), alpha << 24 | color, width));
        }
    }

    // Spots where the ball's reflections meet a surface, turning with the ball
    private static void renderDiscoSpots(StageLightBlockEntity light, Level level, VertexConsumer consumer,
                                         TextureAtlasSprite sprite, float motion, float time, int alpha) {
        BlockPos pos = light.getBlockPos();
        Vec3 center = new Vec3(pos.getX() + 0.5D, pos.getY() + 0.55D, pos.getZ() + 0.5D);
        double range = Math.min(light.getBeamRangeBlocks(), DISCO_MAX_RANGE);
        double half = 0.12D + light.getBeamSizePercent() * 0.004D;
        Matrix4f pose = new Matrix4f();
        for (int spot = 0; spot < DISCO_SPOTS; spot++) {
            float pitch = light.isDiscoWideSpread() ? -60.0F + (spot % 6) * 24.0F : 20.0F + (spot % 4) * 15.0F;
            Vec3 direction = direction(spot * 137.5F + motion, pitch);
            double distance = traceDistance(level, pos, center, direction, range);
            if (distance >= range) {
                continue;
            }
            Vec3 hit = direction.scale(distance - 0.05D).add(0.5D, 0.55D, 0.5D);
            Vec3 side = Math.abs(direction.y) > 0.99D ? new Vec3(half, 0.0D, 0.0D)
                    : new Vec3(0.0D, 1.0D, 0.0D).cross(direction).normalize().scale(half);
            Vec3 up = direction.cross(side);
            int color = alpha * 200 / 255 << 24 | lightColor(light.getColorRgb(), spot, DISCO_SPOTS, time);
            quad(consumer, pose, sprite, LightTexture.FULL_BRIGHT, color, hit.subtract(side).subtract(up), hit.add(side).subtract(up),
                    hit.add(side).add(up), hit.subtract(side).add(up));
        }
    }

    public static void renderPendingLaserBeams(Vec3 cameraPos) {
        if (PENDING_LASER_BEAMS.isEmpty()) {
            return;
        }
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        VertexConsumer consumer = buffers.getBuffer(RenderTypes.lightning());
        Matrix4f pose = new Matrix4f();
        for (LaserBeam beam : PENDING_LASER_BEAMS) {
            Vec3 start = beam.start().subtract(cameraPos);
            Vec3 end = beam.end().subtract(cameraPos);
            // Face the quad toward the camera, which sits at the origin here
            Vec3 side = end.subtract(start).cross(start).normalize().scale(beam.width() / 2.0F);
            int argb = beam.argb();
            for (Vec3 corner : new Vec3[]{start.subtract(side), start.add(side), end.add(side), end.subtract(side)}) {
                consumer.addVertex(pose, (float) corner.x, (float) corner.y, (float) corner.z)
                        .setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
            }
        }
        buffers.endBatch(RenderTypes.lightning());
    }

    public static void clearPendingLaserBeams() {
        PENDING_LASER_BEAMS.clear();
    }

    static int lightColor(int colorRgb, int index, int count, float time) {
        if (colorRgb == StageLightBlockEntity.RAINBOW_COLOR) {
            return hsv(index / (float) count + time * 0.01F);
        }
        return colorRgb == StageLightBlockEntity.CYCLE_COLOR ? hsv(time * 0.01F) : colorRgb;
    }

    static int hsv(float hue) {
        return Color.HSBtoRGB(hue, 1.0F, 1.0F) & 0xFFFFFF;
    }

    static int scaleColor(int rgb, float scale) {
        return (int) ((rgb >> 16 & 0xFF) * scale) << 16 | (int) ((rgb >> 8 & 0xFF) * scale) << 8 | (int) ((rgb & 0xFF) * scale);
    }

    // Minecraft yaw/pitch in degrees to a unit vector
    static Vec3 direction(float yawDegrees, float pitchDegrees) {
        double yaw = Math.toRadians(yawDegrees);
        double pitch = Math.toRadians(pitchDegrees);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    // Distance along the ray to where it meets (within 1/32 of a block) the first block with a collision shape,
    // skipping the light's own block
    static double traceDistance(Level level, BlockPos self, Vec3 origin, Vec3 direction, double maxDistance) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        double step = 0.5D;
        for (double distance = step; distance < maxDistance; distance += step) {
            pos.set(Mth.floor(origin.x + direction.x * distance), Mth.floor(origin.y + direction.y * distance),
                    Mth.floor(origin.z + direction.z * distance));
            if (!pos.equals(self) && !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                if (step < 0.5D) {
                    return distance;
                }
                // Back one step, then on in finer ones
                distance -= step;
                step /= 16.0D;
            }
        }
        return maxDistance;
    }

    static TextureAtlasSprite sprite() {
        return Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS).getSprite(TEXTURE);
    }

    private static final int[][] BOX_FACES = {{0, 2, 3, 1}, {4, 5, 7, 6}, {0, 4, 6, 2}, {1, 3, 7, 5}, {2, 6, 7, 3}, {0, 1, 5, 4}};

    static void renderBox(VertexConsumer consumer, Matrix4f pose, TextureAtlasSprite sprite, int light, int argb,
                          float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        Vec3[] corners = new Vec3[8];
        for (int i = 0; i < 8; i++) {
            corners[i] = new Vec3((i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ);
        }
        for (int[] face : BOX_FACES) {
            quad(consumer, pose, sprite, light, argb, corners[face[0]], corners[face[1]], corners[face[2]], corners[face[3]]);
        }
    }

    static void quad(VertexConsumer consumer, Matrix4f pose, TextureAtlasSprite sprite, int light, int argb,
                     Vec3 a, Vec3 b, Vec3 c, Vec3 d) {
        Vec3 face = b.subtract(a).cross(d.subtract(a));
        Vector3f normal = pose.transformDirection(new Vector3f((float) face.x, (float) face.y, (float) face.z)).normalize();
        Vec3[] corners = {a, b, c, d};
        for (int i = 0; i < 4; i++) {
            consumer.addVertex(pose, (float) corners[i].x, (float) corners[i].y, (float) corners[i].z)
                    .setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24)
                    .setUv(i == 0 || i == 3 ? sprite.getU0() : sprite.getU1(), i < 2 ? sprite.getV1() : sprite.getV0())
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light)
                    .setNormal(normal.x, normal.y, normal.z);
        }
    }
}
