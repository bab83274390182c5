// Stand-in for the host (Forge): Mixin's CallbackInfoReturnable; setReturnValue also cancels, as in Mixin.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public void setReturnValue(R returnValue) {
        this.returnValue = returnValue;
        cancel();
    }

    public int getReturnValueI() {
        return (Integer) returnValue;
    }

    public boolean getReturnValueZ() {
        return (Boolean) returnValue;
    }
}
