// Stand-in for the host (Forge): Mixin's CallbackInfo, handed to a mixin handler by whoever calls it.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    public void cancel() {
    }
}
