package com.example.stagebox.client.screen;

import com.example.stagebox.block.entity.StageLedScreenBlockEntity;
import com.example.stagebox.block.entity.StageLedScreenBlockEntity.Settings;
import com.example.stagebox.menu.StageLedScreenMenu;
import com.example.stagebox.network.StageBoxDevicePackets;
import com.example.stagebox.network.StageBoxNetwork;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/** The LED screen's settings, shown from the group's root; save sends them to the server for that root. */
public class StageLedScreenScreen extends AbstractContainerScreen<StageLedScreenMenu> {
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int[] COLORS = {0xFFFFFF, 0xFF2020, 0xFF8C00, 0xFFE020, 0x20FF40, 0x20E0FF, 0x3050FF, 0xFF30D0,
            StageLedScreenBlockEntity.RAINBOW};
    private static final String[] KEYS = {"mode", "speed", "color", "text_size", "brightness"};
    private static final int[] STEPS = {1, 10, 1, 10, 10};
    private static final int[] MIN = {0, 0, 0, StageLedScreenBlockEntity.MIN_TEXT_SCALE, 0};
    private static final int[] MAX = {StageLedScreenBlockEntity.MODE_COUNT - 1, StageLedScreenBlockEntity.MAX_SPEED,
            COLORS.length - 1, StageLedScreenBlockEntity.MAX_TEXT_SCALE, 100};

    // mode, speed, colour (index in COLORS), text size, brightness
    private final int[] values;
    private boolean screenOn;
    private String text;
    private EditBox textBox;

    public StageLedScreenScreen(StageLedScreenMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 220;
        this.imageHeight = 196;
        Settings settings = Minecraft.getInstance().level.getBlockEntity(menu.getPos()) instanceof StageLedScreenBlockEntity screen
                ? screen.groupRoot().getSettings()
                : Settings.defaults();
        int color = Arrays.stream(COLORS).boxed().toList().indexOf(settings.colorRgb());
        values = new int[] {settings.mode(), settings.speedPercent(), Math.max(color, 0), settings.textScalePercent(),
                settings.brightnessPercent()};
        screenOn = settings.screenOn();
        text = settings.text();
    }

    @Override
    protected void init() {
        super.init();
        textBox = new EditBox(font, leftPos + 8, topPos + 20, 204, 20, Component.translatable("gui.stagebox.led_screen.text"));
        textBox.setMaxLength(StageLedScreenBlockEntity.MAX_TEXT_LENGTH);
        textBox.setValue(text);
        textBox.setResponder(value -> text = value);
        addRenderableWidget(textBox);
        for (int i = 0; i < KEYS.length; i++) {
            int index = i;
            int y = topPos + 46 + i * 22;
            addRenderableWidget(Button.builder(Component.literal("-"), button -> step(index, -1)).bounds(leftPos + 168, y, 20, 20).build());
            addRenderableWidget(Button.builder(Component.literal("+"), button -> step(index, 1)).bounds(leftPos + 192, y, 20, 20).build());
        }
        addRenderableWidget(Button.builder(powerLabel(), button -> {
            screenOn = !screenOn;
            button.setMessage(powerLabel());
        }).bounds(leftPos + 8, topPos + 158, 100, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.stagebox.led_screen.save"),
                button -> StageBoxNetwork.sendToServer(new StageBoxDevicePackets.LedScreenSave(settings())))
                .bounds(leftPos + 112, topPos + 158, 100, 20).build());
    }

    private void step(int index, int direction) {
        values[index] = Mth.clamp(values[index] + direction * STEPS[index], MIN[index], MAX[index]);
    }

    private Component powerLabel() {
        return Component.translatable(screenOn ? "gui.stagebox.led_screen.on" : "gui.stagebox.led_screen.off");
    }

    private Settings settings() {
        return new Settings(text, values[0], values[1], COLORS[values[2]], values[3], values[4], screenOn);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xE0101018);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, 6, TEXT_COLOR);
        for (int i = 0; i < KEYS.length; i++) {
            Object value = i != 2 ? values[i]
                    : COLORS[values[2]] == StageLedScreenBlockEntity.RAINBOW
                    ? Component.translatable("gui.stagebox.led_screen.rainbow")
                    : String.format("#%06X", COLORS[values[2]]);
            graphics.drawString(font, Component.translatable("gui.stagebox.led_screen." + KEYS[i], value), 8, 52 + i * 22, TEXT_COLOR);
        }
    }
}
