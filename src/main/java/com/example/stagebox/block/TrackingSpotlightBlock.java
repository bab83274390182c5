package com.example.stagebox.block;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.entity.TrackingSpotlightBlockEntity;
import com.example.stagebox.device.StageBoxDeviceId;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TrackingSpotlightBlock extends StageDeviceBlock {
    public TrackingSpotlightBlock(BlockBehaviour.Properties properties) {
        super(properties, TrackingSpotlightBlock::new, StageBoxDeviceId.Kind.TRACKING_SPOTLIGHT, TrackingSpotlightBlockEntity::new);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return ticker(type, StageBox.TRACKING_SPOTLIGHT_BLOCK_ENTITY,
                level.isClientSide() ? TrackingSpotlightBlockEntity::clientTick : TrackingSpotlightBlockEntity::serverTick);
    }

    // TrackingSpotlightBlockEntityRenderer draws the whole fixture
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }
}
