/*
 * Hooks the level renderer's frame in two phases. As visible entities are extracted, it clears
 * pending laser beams, prepares tracking-spotlight lighting, and runs the pixel-light and locate
 * extract steps with the current partial tick. Later in the frame, after entities and block
 * entities are submitted, it submits the pixel-light batch and the locate renderer. Within a
 * frame, the extract steps run before their matching submit steps.
 */
package com.example.stagebox.mixin.client;

import com.example.stagebox.client.renderer.PixelLightBatchRenderer;
import com.example.stagebox.client.renderer.StageBoxLocateRenderer;
import com.example.stagebox.client.renderer.StageLightBlockEntityRenderer;
import com.example.stagebox.client.renderer.TrackingSpotlightClientLighting;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    @Inject(method = "extractVisibleEntities", at = @At("HEAD"))
    private void stagebox$extractFrame(
            Camera camera, Frustum frustum, DeltaTracker partialTick, LevelRenderState renderState,
            CallbackInfo callback) {
        // One partial-tick value is read once and shared by the spotlight, pixel-light and locate
        // preparers so they interpolate identically.
        final var frameTicks = partialTick.getGameTimeDeltaPartialTick(false);
        // Laser beams queued in the previous frame are dropped at the start of extraction, before
        // this frame's rendering adds new ones.
        StageLightBlockEntityRenderer.clearPendingLaserBeams();
        TrackingSpotlightClientLighting.prepareFrame(frameTicks);
        final ClientLevel level = Minecraft.getInstance().level;
        PixelLightBatchRenderer.extract(level, camera, frustum, frameTicks);
        StageBoxLocateRenderer.extract(level, camera, frustum, frameTicks);
    }

    @Inject(method = "submitEntities", at = @At("TAIL"))
    private void stagebox$submitPixels(
            PoseStack poseStack, LevelRenderState renderState, SubmitNodeCollector submitNodeCollector,
            CallbackInfo callback) {
        // Pixel lights are submitted at the tail, once all entities have been submitted.
        PixelLightBatchRenderer.submit(poseStack, submitNodeCollector);
    }

    @Inject(method = "submitBlockEntities", at = @At("TAIL"))
    private void stagebox$submitLocate(
            PoseStack poseStack, LevelRenderState renderState, SubmitNodeStorage submitNodeStorage,
            CallbackInfo callback) {
        // The locate renderer submits to the node storage at the tail, once block entities have
        // been submitted.
        StageBoxLocateRenderer.submit(poseStack, submitNodeStorage);
    }
}
