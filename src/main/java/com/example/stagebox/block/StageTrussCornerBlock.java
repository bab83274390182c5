package com.example.stagebox.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class StageTrussCornerBlock extends StageFacingBlock {
    public StageTrussCornerBlock(BlockBehaviour.Properties properties) {
        super(properties, StageTrussCornerBlock::new);
    }
}
