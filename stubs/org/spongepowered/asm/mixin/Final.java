// Stand-in for the host (Forge): Mixin's @Final as a plain annotation; nothing is woven.
package org.spongepowered.asm.mixin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Final {
}
