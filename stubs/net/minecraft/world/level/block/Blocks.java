// Stand-in for the host (Minecraft): vanilla blocks the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new AirBlock(properties("air").noCollision().replaceable().air());
    public static final Block STONE = new Block(properties("stone"));

    private static BlockBehaviour.Properties properties(String id) {
        return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(id)));
    }
}
