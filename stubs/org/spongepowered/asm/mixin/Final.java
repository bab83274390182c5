// Stand-in for the host (Forge): Mixin's @Final as a plain annotation; nothing is woven.
package org.spongepowered.asm.mixin;

public @interface Final {
}
