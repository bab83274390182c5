// Stand-in for the host (Forge): Mixin's @Inject as a plain annotation; nothing is woven.
package org.spongepowered.asm.mixin.injection;

public @interface Inject {
    String[] method();

    At[] at();

    boolean cancellable() default false;
}
