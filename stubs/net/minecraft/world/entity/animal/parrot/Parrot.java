// Stand-in for the host (Minecraft): a parrot, which parties while a record plays nearby (no jukebox here).
package net.minecraft.world.entity.animal.parrot;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Parrot extends LivingEntity {
    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }

    public boolean isPartyParrot() {
        return false;
    }
}
