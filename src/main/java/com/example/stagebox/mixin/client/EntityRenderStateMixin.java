/*
 * Adds an int highlight colour to every entity render state through SpotlightRenderData, so a
 * value computed during extraction travels with the state to drawing; it starts at 0 until set.
 */
package com.example.stagebox.mixin.client;

import com.example.stagebox.client.renderer.SpotlightRenderData;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(EntityRenderState.class)
public abstract class EntityRenderStateMixin implements SpotlightRenderData {
    @Unique
    private int stagebox$highlight;

    @Override
    public int stagebox$getHighlight() {
        return stagebox$highlight;
    }

    @Override
    public void stagebox$setHighlight(int color) {
        stagebox$highlight = color;
    }
}
