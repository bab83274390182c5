package com.example.stagebox.client.screen;

import com.example.stagebox.menu.GroupSwitchMenu;
import com.example.stagebox.network.StageBoxDevicePackets;
import com.example.stagebox.network.StageBoxNetwork;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The groups a switch may link, ticked when linked; groups that cannot be linked are shown but not tickable. */
public class GroupSwitchScreen extends AbstractContainerScreen<GroupSwitchMenu> {
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private final Set<UUID> chosen;

    public GroupSwitchScreen(GroupSwitchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 220;
        this.imageHeight = 60 + menu.getData().groups().size() * 22;
        this.chosen = new HashSet<>(menu.getData().linkedGroupIds());
    }

    @Override
    protected void init() {
        super.init();
        int y = topPos + 30;
        for (GroupSwitchMenu.GroupEntry group : menu.getData().groups()) {
            Button button = addRenderableWidget(Button.builder(label(group), pressed -> {
                if (!chosen.remove(group.id())) {
                    chosen.add(group.id());
                }
                pressed.setMessage(label(group));
            }).bounds(leftPos + 8, y, 204, 20).build());
            button.active = group.canLink();
            y += 22;
        }
        Button save = addRenderableWidget(Button.builder(Component.translatable("gui.stagebox.group_switch.save"), button -> {
            StageBoxNetwork.sendToServer(new StageBoxDevicePackets.GroupSwitchLink(menu.getData().groups().stream()
                    .filter(group -> group.canLink() && chosen.contains(group.id()))
                    .map(GroupSwitchMenu.GroupEntry::id)
                    .toList()));
            onClose();
        }).bounds(leftPos + 8, y, 204, 20).build());
        save.active = menu.getData().connected();
    }

    private Component label(GroupSwitchMenu.GroupEntry group) {
        return Component.literal((chosen.contains(group.id()) ? "[x] " : "[ ] ") + group.name());
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xE0101018);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, 6, TEXT_COLOR);
        if (!menu.getData().connected()) {
            graphics.drawString(font, Component.translatable("gui.stagebox.group_switch.disconnected"), 8, 18, TEXT_COLOR);
        } else if (menu.getData().groups().isEmpty()) {
            graphics.drawString(font, Component.translatable("gui.stagebox.group_switch.no_groups"), 8, 18, TEXT_COLOR);
        }
    }
}
