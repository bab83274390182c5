/*
 * Defines the pixel light block, which owns a PixelLightBlockEntity and reports placement and
 * removal to the pixel-light network and the device data. Placing a new light, or removing one,
 * marks the network topology at its position as changed. Removal also clears the device entry
 * stored under the PIXEL_LIGHT kind.
 */
package com.example.stagebox.block;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.entity.PixelLightBlockEntity;
import com.example.stagebox.device.StageBoxDeviceData;
import com.example.stagebox.device.StageBoxDeviceId;
import com.example.stagebox.pixel.PixelLightNetworkManager;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class PixelLightBlock extends Block implements EntityBlock {

    public static final MapCodec<PixelLightBlock> CODEC = simpleCodec(PixelLightBlock::new);

    public PixelLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PixelLightBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(this);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Skips state-only changes of an existing light, so only a newly placed block changes the
        // topology.
        if (!state.is(oldState.getBlock())) {
            PixelLightNetworkManager.markTopologyChanged(level, pos);
        }
    }

    @Override
    public void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        PixelLightNetworkManager.markTopologyChanged(level, pos);
        // Clears the device record kept for this position under the pixel-light kind.
        StageBoxDeviceData.onBlockRemoved(level, StageBoxDeviceId.Kind.PIXEL_LIGHT, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    public static boolean isPixelLight(BlockState state) {
        // Compares against the one registered block, so any other block built from this class
        // would not count.
        return state.is(StageBox.PIXEL_LIGHT.get());
    }
}
