/*
 * Lets parrots dance to StageBox music as well: when the original isPartyParrot result is false,
 * it becomes true if StageBoxParrotDanceManager reports StageBox music near this parrot.
 */
package com.example.stagebox.mixin.client;

import com.example.stagebox.client.sound.StageBoxParrotDanceManager;

import net.minecraft.world.entity.animal.parrot.Parrot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Parrot.class)
public abstract class ParrotMixin {
    @Inject(method = "isPartyParrot", at = @At("RETURN"), cancellable = true)
    private void stagebox$includeStageBoxMusic(CallbackInfoReturnable<Boolean> callback) {
        // The nearby-music check is skipped entirely when vanilla already returned true.
        if (!callback.getReturnValueZ()
                && StageBoxParrotDanceManager.isStageBoxMusicNearby((Parrot) (Object) this)) {
            callback.setReturnValue(true);
        }
    }
}
