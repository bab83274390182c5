package com.example.stagebox.menu;

import com.example.stagebox.StageBox;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** The group switch's linking menu; the extra data is its OpeningData. */
public class GroupSwitchMenu extends AbstractContainerMenu {
    private final OpeningData data;

    public GroupSwitchMenu(int containerId, OpeningData data) {
        super(StageBox.GROUP_SWITCH_MENU.get(), containerId);
        this.data = data;
    }

    public GroupSwitchMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        this(containerId, OpeningData.read(buffer));
    }

    public OpeningData getData() {
        return data;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.distanceToSqr(Vec3.atCenterOf(data.pos())) <= 64.0;
    }

    /** The switch, whether a speaker is reachable, the linked group ids and the groups offered. */
    public record OpeningData(BlockPos pos, boolean connected, Set<UUID> linkedGroupIds, List<GroupEntry> groups) {
        public void write(FriendlyByteBuf buffer) {
            buffer.writeBlockPos(pos);
            buffer.writeBoolean(connected);
            buffer.writeCollection(linkedGroupIds, FriendlyByteBuf::writeUUID);
            buffer.writeCollection(groups, (out, group) -> {
                out.writeUUID(group.id());
                out.writeUtf(group.name());
                out.writeBoolean(group.canLink());
            });
        }

        public static OpeningData read(FriendlyByteBuf buffer) {
            return new OpeningData(buffer.readBlockPos(), buffer.readBoolean(), Set.copyOf(buffer.readList(FriendlyByteBuf::readUUID)),
                    buffer.readList(in -> new GroupEntry(in.readUUID(), in.readUtf(), in.readBoolean())));
        }
    }

    public record GroupEntry(UUID id, String name, boolean canLink) {
    }
}
