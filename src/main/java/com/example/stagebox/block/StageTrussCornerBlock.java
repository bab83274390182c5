package com.example.stagebox.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class StageTrussCornerBlock extends StageTrussBlock {
    public static final MapCodec<StageTrussCornerBlock> CODEC = simpleCodec(StageTrussCornerBlock::new);

    public StageTrussCornerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<StageTrussCornerBlock> codec() {
        return CODEC;
    }
}
