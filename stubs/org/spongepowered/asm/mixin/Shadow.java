// Stand-in for the host (Forge): Mixin's @Shadow as a plain annotation; nothing is woven.
package org.spongepowered.asm.mixin;

public @interface Shadow {
}
