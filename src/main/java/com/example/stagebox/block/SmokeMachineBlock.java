package com.example.stagebox.block;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.entity.SmokeMachineBlockEntity;
import com.example.stagebox.device.StageBoxDeviceId;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SmokeMachineBlock extends StageDeviceBlock {
    public SmokeMachineBlock(BlockBehaviour.Properties properties) {
        super(properties, SmokeMachineBlock::new, StageBoxDeviceId.Kind.SMOKE_MACHINE, SmokeMachineBlockEntity::new);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return ticker(type, StageBox.SMOKE_MACHINE_BLOCK_ENTITY, level.isClientSide() ? SmokeMachineBlockEntity::clientTick : null);
    }
}
