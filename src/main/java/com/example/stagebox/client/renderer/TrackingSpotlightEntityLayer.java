package com.example.stagebox.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

// Draws the entity again, full bright and tinted with the colour of the spotlight beam it stands in
public class TrackingSpotlightEntityLayer<S extends LivingEntityRenderState, M extends EntityModel<? super S>> extends RenderLayer<S, M> {
    private final LivingEntityRenderer<?, S, M> parent;

    public TrackingSpotlightEntityLayer(LivingEntityRenderer<?, S, M> parent) {
        super(parent);
        this.parent = parent;
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, S state, float yRot, float xRot) {
        int highlight = ((SpotlightRenderData) state).stagebox$getHighlight();
        if (highlight != 0) {
            renderColoredCutoutModel(getParentModel(), parent.getTextureLocation(state), poseStack, collector,
                    LightTexture.FULL_BRIGHT, state, highlight, 1);
        }
    }
}
