package com.example.stagebox.block;

import com.example.stagebox.block.entity.StageFloodlightBlockEntity;
import com.example.stagebox.device.StageBoxDeviceId;

import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class StageFloodlightBlock extends StageDeviceBlock {
    /** Size of the fixture: its model suffix and how far and wide its beam places light blocks. */
    public enum Tier {
        STANDARD("", 16, 12, 10.0F),
        LARGE("_large", 24, 20, 14.0F),
        XL("_xl", 36, 32, 18.0F),
        MEGA("_mega", 48, 48, 22.0F);

        public final String suffix;
        public final int rangeBlocks;
        public final int rays;
        public final float coneDegrees;

        Tier(String suffix, int rangeBlocks, int rays, float coneDegrees) {
            this.suffix = suffix;
            this.rangeBlocks = rangeBlocks;
            this.rays = rays;
            this.coneDegrees = coneDegrees;
        }
    }

    private final Tier tier;

    public StageFloodlightBlock(BlockBehaviour.Properties properties) {
        this(properties, Tier.STANDARD);
    }

    public StageFloodlightBlock(BlockBehaviour.Properties properties, Tier tier) {
        super(properties, codecProperties -> new StageFloodlightBlock(codecProperties, tier), StageBoxDeviceId.Kind.FLOODLIGHT,
                StageFloodlightBlockEntity::new);
        this.tier = tier;
    }

    public Tier tier() {
        return tier;
    }

    // The block entity renderer draws the whole fixture.
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }
}
