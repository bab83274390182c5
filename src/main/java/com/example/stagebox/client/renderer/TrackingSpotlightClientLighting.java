package com.example.stagebox.client.renderer;

import com.example.stagebox.block.TrackingSpotlightBlock;
import com.example.stagebox.block.entity.TrackingSpotlightBlockEntity;
import com.example.stagebox.spotlight.TrackingSpotlightSettings;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

// The active spotlight beams of the current frame, used to draw them and to light the entities inside them
public final class TrackingSpotlightClientLighting {
    static final double START_RADIUS = 0.075D;
    private static final Map<TrackingSpotlightBlockEntity, BeamData> FRAME_BEAMS = new HashMap<>();

    private TrackingSpotlightClientLighting() {
    }

    public static final class BeamData {
        final double startX;
        final double startY;
        final double startZ;
        final double directionX;
        final double directionY;
        final double directionZ;
        final double length;
        final double outerEndRadius;
        final int brightnessPercent;
        final int colorRgb;

        BeamData(Vec3 start, Vec3 direction, double length, double outerEndRadius, int brightnessPercent, int colorRgb) {
            this.startX = start.x;
            this.startY = start.y;
            this.startZ = start.z;
            this.directionX = direction.x;
            this.directionY = direction.y;
            this.directionZ = direction.z;
            this.length = length;
            this.outerEndRadius = outerEndRadius;
            this.brightnessPercent = brightnessPercent;
            this.colorRgb = colorRgb;
        }

        // Distance from the axis divided by the cone's radius there (plus margin): at most 1 is inside
        double relativeDistance(double x, double y, double z, double margin) {
            double dx = x - startX;
            double dy = y - startY;
            double dz = z - startZ;
            double along = dx * directionX + dy * directionY + dz * directionZ;
            if (along < 0.0D || along > length) {
                return Double.POSITIVE_INFINITY;
            }
            double radius = START_RADIUS + (outerEndRadius - START_RADIUS) * along / length + margin;
            return Math.sqrt(Math.max(0.0D, dx * dx + dy * dy + dz * dz - along * along)) / radius;
        }

        // Fades the cone when the camera is inside it or close beside it
        public float getCameraFade(double camX, double camY, double camZ) {
            return Mth.clamp((float) relativeDistance(camX, camY, camZ, 0.0D) * 0.5F, 0.2F, 1.0F);
        }
    }

    // The spotlight's beam as prepared for this frame, null when it is off
    @Nullable
    public static BeamData getRenderData(TrackingSpotlightBlockEntity spotlight, float partialTick) {
        return FRAME_BEAMS.get(spotlight);
    }

    public static void prepareFrame(float frameTicks) {
        FRAME_BEAMS.clear();
        Level level = Minecraft.getInstance().level;
        for (TrackingSpotlightBlockEntity spotlight : TrackingSpotlightBlockEntity.getLoadedSpotlights(level)) {
            TrackingSpotlightSettings settings = spotlight.getSettings();
            if (settings.active() && settings.brightnessPercent() > 0) {
                FRAME_BEAMS.put(spotlight, beam(level, spotlight, settings, frameTicks));
            }
        }
    }

    private static BeamData beam(Level level, TrackingSpotlightBlockEntity spotlight, TrackingSpotlightSettings settings,
                                 float partialTick) {
        float homeYaw = spotlight.getBlockState().getValue(TrackingSpotlightBlock.FACING).toYRot();
        Vec3 direction = StageLightBlockEntityRenderer.direction(homeYaw + spotlight.getRenderPan(partialTick),
                spotlight.getRenderTilt(partialTick));
        BlockPos pos = spotlight.getBlockPos();
        Vec3 start = Vec3.atCenterOf(pos).add(direction.scale(0.39D));
        double length = StageLightBlockEntityRenderer.traceDistance(level, pos, start, direction, settings.beamRangeBlocks());
        double halfAngle = Math.toRadians(2.0D + settings.beamSizePercent() * 0.1D);
        return new BeamData(start, direction, length, START_RADIUS + length * Math.tan(halfAngle),
                settings.brightnessPercent(), settings.colorRgb());
    }

    @Nullable
    private static BeamData beamAt(Entity entity) {
        for (BeamData beam : FRAME_BEAMS.values()) {
            if (beam.relativeDistance(entity.getX(), entity.getY() + entity.getBbHeight() * 0.5D, entity.getZ(),
                    entity.getBbWidth() * 0.5D) <= 1.0D) {
                return beam;
            }
        }
        return null;
    }

    public static int getEntityHighlightColor(Entity entity, float partialTicks) {
        BeamData beam = beamAt(entity);
        return beam == null ? 0 : 0xFF000000 | beam.colorRgb;
    }

    // Full block light for an entity inside a beam
    public static int adjustPackedLight(Entity entity, float partialTicks, int packedLight) {
        return beamAt(entity) == null ? packedLight : LightTexture.pack(15, LightTexture.sky(packedLight));
    }

    public static void clear(Level level) {
        FRAME_BEAMS.clear();
    }
}
