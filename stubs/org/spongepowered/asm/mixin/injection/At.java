// Stand-in for the host (Forge): Mixin's @At as a plain annotation.
package org.spongepowered.asm.mixin.injection;

public @interface At {
    String value();
}
