package com.example.stagebox.client.renderer;

import com.example.stagebox.pixel.PixelLightNetworkManager;
import com.example.stagebox.pixel.PixelLightSettings;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

// Draws every active pixel group in one batch, each pixel coloured by its group's pattern
public final class PixelLightBatchRenderer {
    @Nullable
    private static StageBoxGeometryRenderState geometry;

    private PixelLightBatchRenderer() {
    }

    public static void extract(@Nullable ClientLevel level, Camera camera, Frustum frustum, float partialTick) {
        geometry = null;
        if (level == null) {
            return;
        }
        StageBoxGeometryRenderState buffers = new StageBoxGeometryRenderState();
        VertexConsumer consumer = buffers.getBuffer(RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS));
        TextureAtlasSprite sprite = StageLightBlockEntityRenderer.sprite();
        Vec3 camera3 = camera.position();
        Matrix4f pose = new Matrix4f();
        float time = level.getGameTime() + partialTick;
        for (PixelLightNetworkManager.PixelLightComponent component : PixelLightNetworkManager.getLoadedComponents(level)) {
            PixelLightSettings settings = component.settings(level);
            if (!settings.active()) {
                continue;
            }
            List<BlockPos> positions = component.positions();
            for (int i = 0; i < positions.size(); i++) {
                BlockPos pos = positions.get(i);
                float x = (float) (pos.getX() - camera3.x);
                float y = (float) (pos.getY() - camera3.y);
                float z = (float) (pos.getZ() - camera3.z);
                int color = 0xE6000000 | pixelColor(settings, i, positions.size(), time);
                StageLightBlockEntityRenderer.renderBox(consumer, pose, sprite, LightTexture.FULL_BRIGHT, color,
                        x - 0.01F, y - 0.01F, z - 0.01F, x + 1.01F, y + 1.01F, z + 1.01F);
            }
        }
        geometry = buffers;
    }

    public static void submit(PoseStack poseStack, SubmitNodeCollector collector) {
        if (geometry != null) {
            geometry.submit(poseStack, collector);
        }
    }

    public static void clear(Level level) {
        geometry = null;
    }

    static int pixelColor(PixelLightSettings settings, int index, int count, float time) {
        float phase = time * settings.speedPercent() / 400.0F;
        int i = settings.reverse() ? count - 1 - index : index;
        int tail = settings.tailLength();
        int rgb = switch (settings.mode()) {
            case PixelLightSettings.MODE_CHASE -> {
                int behindHead = Math.floorMod(Mth.floor(phase), count + tail) - i;
                yield behindHead >= 0 && behindHead < tail
                        ? StageLightBlockEntityRenderer.scaleColor(settings.mainColorRgb(), 1.0F - behindHead / (float) tail)
                        : settings.secondaryColorRgb();
            }
            case PixelLightSettings.MODE_ALTERNATE -> ((i + Mth.floor(phase)) & 1) == 0
                    ? settings.mainColorRgb()
                    : settings.secondaryColorRgb();
            case PixelLightSettings.MODE_RAINBOW -> StageLightBlockEntityRenderer.hsv(i / (float) count - phase * 0.05F);
            case PixelLightSettings.MODE_PULSE -> StageLightBlockEntityRenderer.scaleColor(settings.mainColorRgb(),
                    0.5F + 0.5F * (float) Math.sin(phase));
            default -> settings.mainColorRgb();
        };
        return StageLightBlockEntityRenderer.scaleColor(rgb, settings.brightnessPercent() / 100.0F);
    }
}
