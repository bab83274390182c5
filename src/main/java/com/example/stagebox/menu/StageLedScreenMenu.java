package com.example.stagebox.menu;

import com.example.stagebox.StageBox;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** The LED screen's settings menu; the extra data is the used screen's position. */
public class StageLedScreenMenu extends AbstractContainerMenu {
    private final BlockPos pos;

    public StageLedScreenMenu(int containerId, BlockPos pos) {
        super(StageBox.STAGE_LED_SCREEN_MENU.get(), containerId);
        this.pos = pos;
    }

    public StageLedScreenMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        this(containerId, buffer.readBlockPos());
    }

    public BlockPos getPos() {
        return pos;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(Vec3.atCenterOf(pos)) <= 64.0;
    }
}
