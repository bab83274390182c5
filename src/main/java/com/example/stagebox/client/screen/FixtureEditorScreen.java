package com.example.stagebox.client.screen;

import com.example.stagebox.block.entity.LineArraySpeakerBlockEntity;
import com.example.stagebox.block.entity.StageFloodlightBlockEntity;
import com.example.stagebox.floodlight.StageFloodlightSettings;
import com.example.stagebox.linearray.LineArrayTransform;
import com.example.stagebox.network.FixtureEditorPackets;
import com.example.stagebox.network.StageBoxNetwork;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/** Aims a floodlight (yaw, pitch) or places a line-array cabinet (yaw, pitch, roll, x, y, z), with a live preview. */
public final class FixtureEditorScreen extends Screen {
    private static final String[] FLOODLIGHT_FIELDS = {"Yaw", "Pitch"};
    private static final String[] LINE_ARRAY_FIELDS = {"Yaw", "Pitch", "Roll", "X", "Y", "Z"};
    private static final int ROW_HEIGHT = 24;

    private final BlockPos pos;
    private final UUID token;
    private final String[] fields;
    @Nullable
    private final BlockEntity target;
    private float[] values = new float[6];
    private int top;

    public FixtureEditorScreen(BlockPos pos, boolean lineArray, UUID token) {
        super(Component.translatable("screen.stagebox.fixture_editor"));
        this.pos = pos;
        this.token = token;
        this.fields = lineArray ? LINE_ARRAY_FIELDS : FLOODLIGHT_FIELDS;
        this.target = Minecraft.getInstance().level.getBlockEntity(pos);
        if (this.target instanceof LineArraySpeakerBlockEntity speaker) {
            LineArrayTransform transform = speaker.getTransform();
            this.values = new float[]{transform.yaw(), transform.pitch(), transform.roll(), transform.x(), transform.y(), transform.z()};
        } else if (this.target instanceof StageFloodlightBlockEntity floodlight) {
            this.values = new float[]{floodlight.getSettings().yawDegrees(), floodlight.getSettings().pitchDegrees(), 0.0F, 0.0F, 0.0F, 0.0F};
        }
    }

    @Override
    protected void init() {
        this.top = this.height / 2 - (this.fields.length + 1) * ROW_HEIGHT / 2;
        for (int i = 0; i < this.fields.length; i++) {
            int index = i;
            EditBox box = new EditBox(this.font, this.width / 2 - 10, this.top + i * ROW_HEIGHT, 80, 20, Component.literal(this.fields[i]));
            box.setValue(Float.toString(this.values[i]));
            box.setResponder(text -> {
                try {
                    this.values[index] = Float.parseFloat(text);
                } catch (NumberFormatException ignored) {
                    // Keep the last valid number while the player types.
                }
            });
            addRenderableWidget(box);
        }
        addRenderableWidget(Button.builder(Component.translatable("screen.stagebox.fixture_editor.save"), button -> save())
                .bounds(this.width / 2 - 50, this.top + this.fields.length * ROW_HEIGHT + 4, 100, 20)
                .build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < this.fields.length; i++) {
            graphics.drawString(this.font, this.fields[i], this.width / 2 - 70, this.top + i * ROW_HEIGHT + 6, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    public void save() {
        StageBoxNetwork.sendToServer(new FixtureEditorPackets.Save(this.pos, this.token,
                this.values[0], this.values[1], this.values[2], this.values[3], this.values[4], this.values[5]));
        onClose();
    }

    private LineArrayTransform transform() {
        return new LineArrayTransform(this.values[0], this.values[1], this.values[2], this.values[3], this.values[4], this.values[5]);
    }

    /** The unsaved transform while an editor is open on this cabinet, else its saved one. */
    public static LineArrayTransform preview(LineArraySpeakerBlockEntity speaker) {
        return Minecraft.getInstance().screen instanceof FixtureEditorScreen editor && editor.target == speaker
                ? editor.transform()
                : speaker.getTransform();
    }

    /** The saved settings with the unsaved aim while an editor is open on this floodlight. */
    public static StageFloodlightSettings preview(StageFloodlightBlockEntity floodlight) {
        StageFloodlightSettings settings = floodlight.getSettings();
        return Minecraft.getInstance().screen instanceof FixtureEditorScreen editor && editor.target == floodlight
                ? new StageFloodlightSettings(settings.active(), settings.syncWithSpeaker(), settings.colorRgb(),
                        editor.values[0], editor.values[1])
                : settings;
    }
}
