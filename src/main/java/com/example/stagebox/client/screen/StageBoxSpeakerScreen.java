package com.example.stagebox.client.screen;

import com.example.stagebox.block.entity.PixelLightBlockEntity;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.block.entity.StageLightBlockEntity;
import com.example.stagebox.block.entity.TrackingSpotlightBlockEntity;
import com.example.stagebox.device.StageBoxDeviceData;
import com.example.stagebox.device.StageBoxDeviceId;
import com.example.stagebox.floodlight.StageFloodlightSettings;
import com.example.stagebox.menu.StageBoxSpeakerMenu;
import com.example.stagebox.network.EffectPackets;
import com.example.stagebox.network.StageBoxDevicePackets;
import com.example.stagebox.network.StageBoxNetwork;
import com.example.stagebox.network.StageBoxNetwork.SpeakerControl;
import com.example.stagebox.smoke.SmokeMachineSettings;
import com.example.stagebox.spark.SparkFountainSettings;
import com.example.stagebox.speaker.StageBoxMusicLibrary;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot;
import com.example.stagebox.network.StageLightPackets;
import com.example.stagebox.pixel.PixelLightSettings;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork.StageLightControlState;
import com.example.stagebox.spotlight.TrackingSpotlightSettings;

import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;
import java.util.function.UnaryOperator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/** The speaker's controls; each control sends a packet that the server applies to the menu's speaker. */
public class StageBoxSpeakerScreen extends AbstractContainerScreen<StageBoxSpeakerMenu> {
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    // Top of the next row of controls; each section moves it down
    private int rowY;

    public StageBoxSpeakerScreen(StageBoxSpeakerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 220;
        this.imageHeight = 230;
    }

    @Override
    protected void init() {
        super.init();
        rowY = topPos + 44;
        if (!menu.isConnected()) {
            return;
        }
        addPlaybackSection();
        addSongSection();
        addDevicesSection();
        // Device sections follow, one method each
        addSmokeSection();
        addSparkSection();
        addFloodlightSection();
        addLightSection();
    }

    private void addPlaybackSection() {
        int x = leftPos + 8;
        addControl("previous", x, 30, SpeakerControl.Action.PREVIOUS_TRACK);
        addControl("play", x + 34, 46, SpeakerControl.Action.PLAY);
        addControl("pause", x + 84, 46, SpeakerControl.Action.PAUSE);
        addControl("stop", x + 134, 36, SpeakerControl.Action.STOP);
        addControl("next", x + 174, 30, SpeakerControl.Action.NEXT_TRACK);
        rowY += 24;
        addControl("volume_down", x, 30, SpeakerControl.Action.VOLUME_DOWN);
        addControl("volume_up", x + 174, 30, SpeakerControl.Action.VOLUME_UP);
        rowY += 24;
    }

    private void addSongSection() {
        for (String song : StageBoxMusicLibrary.listSongs()) {
            addRenderableWidget(Button.builder(Component.literal(song), button -> send(SpeakerControl.Action.SELECT_SONG, song))
                    .bounds(leftPos + 8, rowY, 204, 20)
                    .build());
            rowY += 22;
        }
    }

    // Devices section: the names and groups the server sent for this speaker's network (null until they arrive),
    // the selected device, and the group being edited (-1: a new one) with its members as edited
    @Nullable
    private StageBoxDevicePackets.DeviceList devices;
    private int deviceIndex;
    private int groupIndex = -1;
    private int devicesListY;
    private final Set<StageBoxDeviceId> groupMembers = new HashSet<>();
    private EditBox deviceName;
    private EditBox groupName;

    public void setDevices(StageBoxDevicePackets.DeviceList devices) {
        this.devices = devices;
        selectDevice(0);
        selectGroup(0);
    }

    private void addDevicesSection() {
        int x = leftPos + 8;
        deviceName = new EditBox(font, x + 44, rowY, 84, 20, Component.translatable("gui.stagebox.devices.name"));
        deviceName.setMaxLength(StageBoxDeviceData.MAX_NAME_LENGTH);
        groupName = new EditBox(font, x + 44, rowY + 22, 84, 20, Component.translatable("gui.stagebox.devices.group_name"));
        groupName.setMaxLength(StageBoxDeviceData.MAX_NAME_LENGTH);
        addDeviceButton(Component.literal("<"), x, 20, () -> selectDevice(-1));
        addDeviceButton(Component.literal(">"), x + 22, 20, () -> selectDevice(1));
        addRenderableWidget(deviceName);
        addDeviceButton(Component.translatable("gui.stagebox.devices.rename"), x + 130, 36,
                () -> StageBoxNetwork.sendToServer(new StageBoxDevicePackets.Rename(device().id(), deviceName.getValue())));
        addDeviceButton(Component.translatable("gui.stagebox.devices.locate"), x + 168, 36,
                () -> StageBoxNetwork.sendToServer(new StageBoxDevicePackets.Locate(device().id())));
        rowY += 22;
        addDeviceButton(Component.literal("<"), x, 20, () -> selectGroup(-1));
        addDeviceButton(Component.literal(">"), x + 22, 20, () -> selectGroup(1));
        addRenderableWidget(groupName);
        addDeviceButton(Component.translatable("gui.stagebox.devices.save_group"), x + 130, 36, () -> StageBoxNetwork.sendToServer(
                new StageBoxDevicePackets.SaveGroup(groupIndex < 0 ? UUID.randomUUID() : devices.groups().get(groupIndex).id(),
                        groupName.getValue(), List.copyOf(groupMembers), false)));
        addDeviceButton(Component.translatable("gui.stagebox.devices.delete_group"), x + 168, 36, () -> {
            if (groupIndex >= 0) {
                StageBoxNetwork.sendToServer(new StageBoxDevicePackets.SaveGroup(devices.groups().get(groupIndex).id(), "", List.of(), true));
            }
        });
        rowY += 22;
        addDeviceButton(Component.translatable("gui.stagebox.devices.member"), x, 204, () -> {
            if (!groupMembers.remove(device().id())) {
                groupMembers.add(device().id());
            }
        });
        rowY += 22;
        devicesListY = rowY - topPos;
        if (devices == null) {
            StageBoxNetwork.sendToServer(new StageBoxDevicePackets.RequestDevices());
        } else {
            setDevices(devices);
        }
    }

    // The devices by name: '>' marks the selected one, '*' the members of the group being edited
    private void renderDevices(GuiGraphics graphics) {
        for (int i = 0; devices != null && i < devices.devices().size(); i++) {
            StageBoxDevicePackets.Device device = devices.devices().get(i);
            String mark = (i == deviceIndex ? "> " : "  ") + (groupMembers.contains(device.id()) ? "* " : "  ");
            graphics.drawString(font, mark + device.name(), 8, devicesListY + i * 10, TEXT_COLOR);
        }
    }

    // Device buttons act only once the list has arrived and holds a device
    private void addDeviceButton(Component label, int x, int width, Runnable action) {
        addRenderableWidget(Button.builder(label, button -> {
            if (devices != null && !devices.devices().isEmpty()) {
                action.run();
            }
        }).bounds(x, rowY, width, 20).build());
    }

    private StageBoxDevicePackets.Device device() {
        return devices.devices().get(deviceIndex);
    }

    private void selectDevice(int step) {
        deviceIndex = Mth.clamp(deviceIndex + step, 0, Math.max(0, devices.devices().size() - 1));
        deviceName.setValue(devices.devices().isEmpty() ? "" : device().name());
    }

    private void selectGroup(int step) {
        groupIndex = Mth.clamp(groupIndex + step, -1, devices.groups().size() - 1);
        StageBoxDeviceData.Group group = groupIndex < 0 ? null : devices.groups().get(groupIndex);
        groupName.setValue(group == null ? "" : group.name());
        groupMembers.clear();
        if (group != null) {
            groupMembers.addAll(group.members());
        }
    }

    private void addSmokeSection() {
        addEffectSection("smoke", ConnectedNetworkSnapshot::smokeMachines, machine -> {
            SmokeMachineSettings s = machine.getSettings();
            return new int[] {s.active() ? 1 : 0, s.syncWithSpeaker() ? 1 : 0, s.mode(), s.densityPercent(), s.outputSpeedPercent(),
                    s.spreadPercent(), s.risePercent(), s.lifetimeTicks(), s.frequencyPercent()};
        }, (pos, v) -> new EffectPackets.SmokeSettings(pos, new SmokeMachineSettings(v[0] == 1, v[1] == 1, v[2], v[3], v[4], v[5],
                v[6], v[7], v[8])), "power sync mode density speed spread rise lifetime frequency");
    }

    private void addSparkSection() {
        addEffectSection("spark", ConnectedNetworkSnapshot::sparkFountains, fountain -> {
            SparkFountainSettings s = fountain.getSettings();
            return new int[] {s.active() ? 1 : 0, s.syncWithSpeaker() ? 1 : 0, s.mode(), s.heightBlocks(), s.widthPercent(),
                    s.intensityPercent(), s.densityPercent(), s.durationTicks(), s.frequencyPercent(), s.sparklePercent(), s.color()};
        }, (pos, v) -> new EffectPackets.SparkSettings(pos, new SparkFountainSettings(v[0] == 1, v[1] == 1, v[2], v[3], v[4], v[5],
                v[6], v[7], v[8], v[9], v[10])), "power sync mode height width intensity density duration frequency sparkle color");
    }

    private void addFloodlightSection() {
        addEffectSection("floodlight", ConnectedNetworkSnapshot::floodlights, light -> {
            StageFloodlightSettings s = light.getSettings();
            return new int[] {s.active() ? 1 : 0, s.syncWithSpeaker() ? 1 : 0, s.colorRgb()};
        }, (pos, v) -> new EffectPackets.FloodlightSettings(pos, v[0] == 1, v[1] == 1, v[2]), "power sync color");
    }

    // "next" picks a device of the kind on this speaker's network; power and sync toggle, colour is typed in hex, other
    // values step -/+; each sends the device's settings (as the client level mirrors them) with that value changed
    private <T extends BlockEntity> void addEffectSection(String kind, Function<ConnectedNetworkSnapshot, List<T>> devices,
            Function<T, int[]> values, BiFunction<BlockPos, int[], Object> packet, String names) {
        int[] index = {0};
        BiConsumer<Integer, IntUnaryOperator> change = (i, operator) -> {
            List<T> list = speaker() == null ? List.of() : devices.apply(StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker()));
            if (!list.isEmpty()) {
                T device = list.get(index[0] % list.size());
                int[] v = values.apply(device);
                v[i] = operator.applyAsInt(v[i]);
                StageBoxNetwork.sendToServer(packet.apply(device.getBlockPos(), v));
            }
        };
        addEffectButton(kind + ".next", "", leftPos + 8, 204, () -> index[0]++);
        String[] labels = names.split(" ");
        for (int i = 0; i < labels.length; i++) {
            int setting = i;
            int step = labels[i].matches("mode|height") ? 1 : 10;
            int x = leftPos + 8 + i % 2 * 104;
            rowY += 22 * (1 - i % 2);
            String key = kind + "." + labels[i];
            if (i < 2) {
                addEffectButton(key, "", x, 100, () -> change.accept(setting, v -> 1 - v));
            } else if (labels[i].equals("color")) {
                addRenderableWidget(new EditBox(font, x, rowY, 100, 20, Component.translatable("gui.stagebox." + key))).setResponder(text -> {
                    if (text.matches("\\p{XDigit}{6}")) {
                        change.accept(setting, v -> Integer.parseInt(text, 16));
                    }
                });
            } else {
                addEffectButton(key, " -", x, 49, () -> change.accept(setting, v -> v - step));
                addEffectButton(key, " +", x + 51, 49, () -> change.accept(setting, v -> v + step));
            }
        }
        rowY += 24;
    }

    private void addEffectButton(String key, String suffix, int x, int width, Runnable action) {
        addRenderableWidget(Button.builder(Component.translatable("gui.stagebox." + key).append(suffix), button -> action.run())
                .bounds(x, rowY, width, 20).build());
    }

    // Light section: "next" picks the target (the network's stage lights not individually controlled, one stage light,
    // pixel group or spotlight); a button changes one value of its settings record, if it has it, and sends the record
    private static final List<Integer> COLORS = List.of(0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF,
            StageLightBlockEntity.RAINBOW_COLOR, StageLightBlockEntity.CYCLE_COLOR);
    private static final UnaryOperator<Object> TOGGLE = value -> !(boolean) value;
    private int lightTarget;
    private int rowX;

    private void addLightSection() {
        rowX = 9; // the first button starts a new row
        addSmallButton("next", () -> lightTarget++);
        addSetting("active", TOGGLE);
        addSetting("syncWithSpeaker", TOGGLE);
        addLightButton("color", settings -> with(settings, settings instanceof PixelLightSettings ? "mainColorRgb" : "colorRgb",
                value -> next(settings instanceof StageLightControlState ? COLORS : COLORS.subList(0, 4), value)));
        addSetting("secondaryColorRgb", value -> next(COLORS.subList(0, 4), value));
        addSetting("discoWideSpread", TOGGLE);
        addSetting("reverse", TOGGLE);
        // A spotlight's chosen player: the next one online
        addLightButton("player", settings -> {
            if (!(settings instanceof TrackingSpotlightSettings spotlight)) {
                return settings;
            }
            List<? extends Player> players = minecraft.level.players();
            Player next = players.get((players.stream().map(Player::getUUID).toList().indexOf(spotlight.selectedTargetUuid()) + 1)
                    % players.size());
            return with(with(settings, "selectedTargetUuid", value -> next.getUUID()), "selectedTargetName",
                    value -> next.getGameProfile().name());
        });
        addSteps("effectMode", 1);
        addSteps("mode", 1);
        addSteps("speedPercent", 25);
        addSteps("brightnessPercent", 10);
        addSteps("beamSizePercent", 10);
        addSteps("beamRangeBlocks", 16);
        addSteps("tailLength", 1);
        addSteps("trackingRangeBlocks", 8);
        addSteps("rotationSpeedPercent", 10);
        addSteps("homePanDegrees", 15);
        addSteps("homeTiltDegrees", 15);
        rowY += 22;
    }

    private void addSteps(String name, int step) {
        addLightButton(name + "_down", settings -> with(settings, name, value -> (int) value - step));
        addLightButton(name + "_up", settings -> with(settings, name, value -> (int) value + step));
    }

    private void addSetting(String name, UnaryOperator<Object> change) {
        addLightButton(name, settings -> with(settings, name, change));
    }

    private void addLightButton(String name, UnaryOperator<Record> change) {
        addSmallButton(name, () -> {
            StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot network = StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker());
            List<Object> targets = new ArrayList<>(List.of(network));
            targets.addAll(network.stageLights());
            targets.addAll(network.pixelLightRoots());
            targets.addAll(network.trackingSpotlights());
            Object target = targets.get(Math.floorMod(lightTarget, targets.size()));
            if (target instanceof StageLightBlockEntity light) {
                StageBoxNetwork.sendToServer(new StageLightPackets.SingleStageLight(light.getBlockPos(),
                        (StageLightControlState) change.apply(StageLightControlState.of(light))));
            } else if (target instanceof BlockPos root) {
                StageBoxNetwork.sendToServer(new StageLightPackets.PixelGroupSettings(root, (PixelLightSettings) change.apply(
                        ((PixelLightBlockEntity) minecraft.level.getBlockEntity(root)).getSettings())));
            } else if (target instanceof TrackingSpotlightBlockEntity spotlight) {
                StageBoxNetwork.sendToServer(new StageLightPackets.SpotlightSettings(spotlight.getBlockPos(),
                        (TrackingSpotlightSettings) change.apply(spotlight.getSettings())));
            } else {
                StageBoxNetwork.sendToServer(new StageLightPackets.NetworkStageLights((StageLightControlState) change.apply(
                        StageBoxSpeakerWireNetwork.stageLightControlState(speaker()))));
            }
        });
    }

    private void addSmallButton(String name, Runnable action) {
        if (rowX == 9) {
            rowX = 0;
            rowY += 22;
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.stagebox.light." + name), button -> action.run())
                .bounds(leftPos + 8 + rowX++ * 23, rowY, 20, 20).build());
    }

    private static int next(List<Integer> colors, Object color) {
        return colors.get((colors.indexOf(color) + 1) % colors.size());
    }

    // The record with its component `name`, if it has one, changed
    private static Record with(Record record, String name, UnaryOperator<Object> change) {
        RecordComponent[] components = record.getClass().getRecordComponents();
        Object[] values = new Object[components.length];
        try {
            for (int i = 0; i < components.length; i++) {
                values[i] = components[i].getAccessor().invoke(record);
                if (components[i].getName().equals(name)) {
                    values[i] = change.apply(values[i]);
                }
            }
            return record.getClass().getDeclaredConstructor(Arrays.stream(components).map(RecordComponent::getType)
                    .toArray(Class[]::new)).newInstance(values);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void addControl(String key, int x, int width, SpeakerControl.Action action) {
        addRenderableWidget(Button.builder(Component.translatable("gui.stagebox.speaker." + key), button -> send(action, ""))
                .bounds(x, rowY, width, 20)
                .build());
    }

    private static void send(SpeakerControl.Action action, String songPath) {
        StageBoxNetwork.sendToServer(new SpeakerControl(action, songPath));
    }

    @Nullable
    private StageBoxSpeakerBlockEntity speaker() {
        return menu.isConnected() && minecraft.level.getBlockEntity(menu.getSpeakerPos()) instanceof StageBoxSpeakerBlockEntity speaker
                ? speaker
                : null;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xE0101018);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, 8, 6, TEXT_COLOR);
        renderDevices(graphics);
        StageBoxSpeakerBlockEntity speaker = speaker();
        if (speaker == null) {
            graphics.drawString(font, Component.translatable("gui.stagebox.speaker.no_speaker"), 8, 20, TEXT_COLOR);
            return;
        }
        String state = speaker.getPlaybackState().name().toLowerCase(Locale.ROOT);
        graphics.drawString(font, Component.translatable("gui.stagebox.speaker.state." + state, speaker.getSelectionName()), 8, 20, TEXT_COLOR);
        graphics.drawString(font, Component.translatable("gui.stagebox.speaker.volume", speaker.getVolumePercent()), 80, 74, TEXT_COLOR);
    }
}
