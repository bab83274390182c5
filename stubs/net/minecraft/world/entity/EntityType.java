// Stand-in for the host (Minecraft): an entity type with its box size and eye height.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = new EntityType<>(0.6F, 1.8F, 1.62F);
    public static final EntityType<net.minecraft.world.entity.animal.parrot.Parrot> PARROT = new EntityType<>(0.5F, 0.9F, 0.54F);

    private final float width;
    private final float height;
    private final float eyeHeight;

    public EntityType(float width, float height, float eyeHeight) {
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    float eyeHeight() {
        return eyeHeight;
    }
}
