package com.example.stagebox.block;

import com.example.stagebox.block.entity.GroupSwitchBlockEntity;
import com.example.stagebox.menu.GroupSwitchMenu;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Switches its linked device groups on or off when used; sneak-use opens its linking menu. */
public class GroupSwitchBlock extends Block implements EntityBlock {
    public static final MapCodec<GroupSwitchBlock> CODEC = simpleCodec(GroupSwitchBlock::new);
    public static final BooleanProperty ON = BooleanProperty.create("on");

    public GroupSwitchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ON, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ON);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GroupSwitchBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof GroupSwitchBlockEntity groupSwitch) {
            if (player.isSecondaryUseActive()) {
                GroupSwitchMenu.OpeningData data = groupSwitch.openingData();
                serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, menuPlayer) -> new GroupSwitchMenu(id, data),
                        Component.translatable("block.stagebox.group_switch")), data::write);
            } else {
                groupSwitch.toggle(serverPlayer);
            }
        }
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.onPlace(state, level, pos, oldState, moving);
        if (!level.isClientSide() && !state.is(oldState.getBlock())) {
            StageBoxSpeakerWireNetwork.markNetworkChanged(level, pos);
        }
    }

    @Override
    public void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        StageBoxSpeakerWireNetwork.markNetworkChanged(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, moving);
    }
}
