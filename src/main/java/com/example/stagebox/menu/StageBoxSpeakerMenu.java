package com.example.stagebox.menu;

import com.example.stagebox.StageBox;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** The speaker's control menu, opened from the speaker or from a DJ controller (which may reach no speaker). */
public class StageBoxSpeakerMenu extends AbstractContainerMenu {
    private final BlockPos speakerPos;
    @Nullable
    private final BlockPos djPos;
    private final boolean connected;

    public StageBoxSpeakerMenu(int containerId, BlockPos speakerPos, @Nullable BlockPos djPos, boolean connected) {
        super(StageBox.STAGEBOX_SPEAKER_MENU.get(), containerId);
        this.speakerPos = speakerPos;
        this.djPos = djPos;
        this.connected = connected;
    }

    // Extra data: the speaker's position, or (position, true, DJ position, connected) when opened from a DJ controller
    public StageBoxSpeakerMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        super(StageBox.STAGEBOX_SPEAKER_MENU.get(), containerId);
        this.speakerPos = buffer.readBlockPos();
        boolean fromDj = buffer.isReadable() && buffer.readBoolean();
        this.djPos = fromDj ? buffer.readBlockPos() : null;
        this.connected = !fromDj || buffer.readBoolean();
    }

    public static StageBoxSpeakerMenu disconnectedDj(int containerId, Inventory inventory, BlockPos djPos) {
        return new StageBoxSpeakerMenu(containerId, djPos, djPos, false);
    }

    public BlockPos getSpeakerPos() {
        return speakerPos;
    }

    @Nullable
    public BlockPos getDjPos() {
        return djPos;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(Vec3.atCenterOf(djPos != null ? djPos : speakerPos)) <= 64.0;
    }
}
