package com.example.stagebox.block;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.entity.SparkFountainBlockEntity;
import com.example.stagebox.device.StageBoxDeviceId;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SparkFountainBlock extends StageDeviceBlock {
    public SparkFountainBlock(BlockBehaviour.Properties properties) {
        super(properties, SparkFountainBlock::new, StageBoxDeviceId.Kind.SPARK_FOUNTAIN, SparkFountainBlockEntity::new);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return ticker(type, StageBox.SPARK_FOUNTAIN_BLOCK_ENTITY, level.isClientSide() ? SparkFountainBlockEntity::clientTick : null);
    }
}
