/*
 * Feeds tracking-spotlight effects into entity rendering at two points. After render-state
 * extraction, it stores a highlight colour on the state. After the packed-light lookup, it lets
 * TrackingSpotlightClientLighting adjust the light value.
 */
package com.example.stagebox.mixin.client;

import com.example.stagebox.client.renderer.SpotlightRenderData;
import com.example.stagebox.client.renderer.TrackingSpotlightClientLighting;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderer.class)
public abstract class EntityRendererMixin<T extends Entity> {
    /**
     * Runs at TAIL, once vanilla has filled the state. Invisible or spectator entities get 0
     * instead of being skipped, so the field is written on every extraction.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/client/renderer/entity/state/EntityRenderState;F)V",
            at = @At("TAIL"))
    private void stagebox$extractHighlight(
            T entity, EntityRenderState state, float partialTicks, CallbackInfo callback) {
        ((SpotlightRenderData) state).stagebox$setHighlight(
                entity.isInvisible() || entity.isSpectator() ? 0
                        : TrackingSpotlightClientLighting.getEntityHighlightColor(entity, partialTicks));
    }

    @Inject(method = "getPackedLightCoords", at = @At("RETURN"), cancellable = true)
    private void stagebox$applyTrackingSpotlightLight(
            T entity, float partialTicks, CallbackInfoReturnable<Integer> callback) {
        final var packedLight = TrackingSpotlightClientLighting.adjustPackedLight(
                entity, partialTicks, callback.getReturnValueI());
        // The return value is replaced only when the adjusted light differs, so vanilla's result
        // stands otherwise.
        if (packedLight != callback.getReturnValueI()) {
            callback.setReturnValue(packedLight);
        }
    }
}
