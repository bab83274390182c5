// Stand-in for the host (Minecraft): an entity with hands (only players hold items here).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getMainHandItem();
    }

    public ItemStack getMainHandItem() {
        return ItemStack.EMPTY;
    }
}
