// Stand-in for the host (Forge): Mixin's @Mixin as a plain annotation; nothing is woven.
package org.spongepowered.asm.mixin;

public @interface Mixin {
    Class<?>[] value();

    boolean remap() default true;
}
