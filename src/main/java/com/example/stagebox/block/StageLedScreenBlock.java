package com.example.stagebox.block;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.entity.StageLedScreenBlockEntity;
import com.example.stagebox.menu.StageLedScreenMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** An LED screen facing the player; its part block sits behind it. */
public class StageLedScreenBlock extends StageFacingBlock implements EntityBlock {
    public StageLedScreenBlock(BlockBehaviour.Properties properties) {
        super(properties, StageLedScreenBlock::new);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StageLedScreenBlockEntity(pos, state);
    }

    /** The direction the screen's columns run: left to right as seen by a viewer in front of it. */
    public static Direction getHorizontalDirection(Direction facing) {
        return facing.getCounterClockWise();
    }

    public static BlockPos getPartPos(BlockPos pos, Direction facing) {
        return pos.relative(facing.getOpposite());
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        return context.getLevel().getBlockState(getPartPos(context.getClickedPos(), state.getValue(FACING))).canBeReplaced(context)
                ? state
                : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        Direction facing = state.getValue(FACING);
        level.setBlock(getPartPos(pos, facing), StageBox.STAGE_LED_SCREEN_PART.get().defaultBlockState()
                .setValue(StageLedScreenPartBlock.FACING, facing), Block.UPDATE_ALL);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, menuPlayer) -> new StageLedScreenMenu(id, pos),
                    Component.translatable("block.stagebox.stage_led_screen")), pos);
        }
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    @Override
    public void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        Direction facing = state.getValue(FACING);
        BlockPos partPos = getPartPos(pos, facing);
        BlockState partState = level.getBlockState(partPos);
        if (partState.is(StageBox.STAGE_LED_SCREEN_PART.get()) && partState.getValue(StageLedScreenPartBlock.FACING) == facing) {
            level.removeBlock(partPos, false);
        }
        super.affectNeighborsAfterRemoval(state, level, pos, moved);
    }
}
