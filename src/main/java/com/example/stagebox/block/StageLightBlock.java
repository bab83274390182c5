package com.example.stagebox.block;

import com.example.stagebox.block.entity.StageLightBlockEntity;
import com.example.stagebox.device.StageBoxDeviceId;
import com.example.stagebox.light.StageLightType;

import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class StageLightBlock extends StageDeviceBlock {
    private final StageLightType type;

    public StageLightBlock(BlockBehaviour.Properties properties, StageLightType type) {
        super(properties, codecProperties -> new StageLightBlock(codecProperties, type), StageBoxDeviceId.Kind.STAGE_LIGHT,
                StageLightBlockEntity::new);
        this.type = type;
    }

    public StageLightType getLightType() {
        return type;
    }

    // The renderer draws the whole light
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }
}
