package com.example.stagebox.block.entity;

import com.example.stagebox.StageBox;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Marks a floodlight light block, so that StageFloodlightLighting finds it among a chunk's block entities. */
public class FloodlightLightBlockEntity extends BlockEntity {
    public FloodlightLightBlockEntity(BlockPos pos, BlockState state) {
        super(StageBox.FLOODLIGHT_LIGHT_BLOCK_ENTITY.get(), pos, state);
    }
}
