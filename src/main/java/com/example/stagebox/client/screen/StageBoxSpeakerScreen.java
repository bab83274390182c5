package com.example.stagebox.client.screen;

import com.example.stagebox.block.entity.PixelLightBlockEntity;
import com.example.stagebox.block.entity.SmokeMachineBlockEntity;
import com.example.stagebox.block.entity.SparkFountainBlockEntity;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.block.entity.StageFloodlightBlockEntity;
import com.example.stagebox.block.entity.StageLightBlockEntity;
import com.example.stagebox.block.entity.TrackingSpotlightBlockEntity;
import com.example.stagebox.device.StageBoxDeviceData;
import com.example.stagebox.device.StageBoxDeviceId;
import com.example.stagebox.menu.StageBoxSpeakerMenu;
import com.example.stagebox.network.EffectPackets;
import com.example.stagebox.network.StageBoxDevicePackets;
import com.example.stagebox.network.StageBoxNetwork;
import com.example.stagebox.network.StageBoxNetwork.SpeakerControl;
import com.example.stagebox.network.StageLightPackets;
import com.example.stagebox.speaker.StageBoxMusicLibrary;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork.StageLightControlState;
import com.example.stagebox.spotlight.TrackingSpotlightSettings;

import java.lang.reflect.RecordComponent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/** The speaker's controls; each control sends a packet that the server applies to the menu's speaker. */
public class StageBoxSpeakerScreen extends AbstractContainerScreen<StageBoxSpeakerMenu> {
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    // Top of the next row of controls; each section moves it down, and rows that would reach the page buttons go on
    // the next page. Then the page shown, how many there are, and the page of the row at rowY
    private int rowY;
    private int page;
    private int pages;
    private int rowPage;

    public StageBoxSpeakerScreen(StageBoxSpeakerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 220;
        this.imageHeight = 230;
    }

    @Override
    protected void init() {
        super.init();
        rowY = topPos + 44;
        rowPage = 0;
        if (!menu.isConnected()) {
            return;
        }
        addPlaybackSection();
        addSongSection();
        addDevicesSection();
        addDeviceSections();
        pages = rowPage + 1;
        addPageButton("previous_page", leftPos + 8, -1);
        addPageButton("next_page", leftPos + 174, 1);
    }

    private void addPageButton(String key, int x, int step) {
        addRenderableWidget(Button.builder(Component.translatable("gui.stagebox.speaker." + key), button -> {
            page = Math.floorMod(page + step, pages);
            rebuildWidgets();
        }).bounds(x, topPos + 206, 38, 20).build());
    }

    // Adds a widget of the row at rowY if that row is on the page shown
    private void add(AbstractWidget widget) {
        if (rowPage == page) {
            addRenderableWidget(widget);
        }
    }

    private void nextRow() {
        rowY += 22;
        column = 0;
        if (rowY > topPos + 184) {
            newPage();
        }
    }

    private void newPage() {
        rowPage++;
        rowY = topPos + 92;
        column = 0;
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
            add(Button.builder(Component.literal(song), button -> send(SpeakerControl.Action.SELECT_SONG, song))
                    .bounds(leftPos + 8, rowY, 204, 20)
                    .build());
            nextRow();
        }
    }

    // Devices section: the names and groups the server sent for this speaker's network (null until they arrive),
    // the selected device, and the group being edited (-1: a new one) with its members as edited
    @Nullable
    private StageBoxDevicePackets.DeviceList devices;
    private int deviceIndex;
    private int groupIndex = -1;
    private int devicesListY;
    private int devicesPage;
    private final Set<StageBoxDeviceId> groupMembers = new HashSet<>();
    private EditBox deviceName;
    private EditBox groupName;

    public void setDevices(StageBoxDevicePackets.DeviceList devices) {
        this.devices = devices;
        selectDevice(0);
        selectGroup(0);
    }

    // On a page of its own, the names below its buttons
    private void addDevicesSection() {
        if (rowY > topPos + 92) {
            newPage();
        }
        devicesPage = rowPage;
        int x = leftPos + 8;
        // the boxes keep their text through a page change; only a list from the server reloads them
        String name = deviceName == null ? "" : deviceName.getValue();
        String group = groupName == null ? "" : groupName.getValue();
        deviceName = new EditBox(font, x + 44, rowY, 84, 20, Component.translatable("gui.stagebox.devices.name"));
        deviceName.setMaxLength(StageBoxDeviceData.MAX_NAME_LENGTH);
        groupName = new EditBox(font, x + 44, rowY + 22, 84, 20, Component.translatable("gui.stagebox.devices.group_name"));
        groupName.setMaxLength(StageBoxDeviceData.MAX_NAME_LENGTH);
        deviceName.setValue(name);
        groupName.setValue(group);
        addDeviceButton(Component.literal("<"), x, 20, () -> selectDevice(-1));
        addDeviceButton(Component.literal(">"), x + 22, 20, () -> selectDevice(1));
        add(deviceName);
        addDeviceButton(Component.translatable("gui.stagebox.devices.rename"), x + 130, 36,
                () -> StageBoxNetwork.sendToServer(new StageBoxDevicePackets.Rename(device().id(), deviceName.getValue())));
        addDeviceButton(Component.translatable("gui.stagebox.devices.locate"), x + 168, 36,
                () -> StageBoxNetwork.sendToServer(new StageBoxDevicePackets.Locate(device().id())));
        rowY += 22;
        addDeviceButton(Component.literal("<"), x, 20, () -> selectGroup(-1));
        addDeviceButton(Component.literal(">"), x + 22, 20, () -> selectGroup(1));
        add(groupName);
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
        newPage();
        if (devices == null) {
            StageBoxNetwork.sendToServer(new StageBoxDevicePackets.RequestDevices());
        }
    }

    // The devices by name, the four that fit above the page buttons from one that keeps the selected one in view:
    // '>' marks the selected one, '*' the members of the group being edited
    private void renderDevices(GuiGraphics graphics) {
        int first = Math.max(0, deviceIndex - 3);
        for (int i = first; devices != null && page == devicesPage && i < Math.min(devices.devices().size(), first + 4); i++) {
            StageBoxDevicePackets.Device device = devices.devices().get(i);
            String mark = (i == deviceIndex ? "> " : "  ") + (groupMembers.contains(device.id()) ? "* " : "  ");
            graphics.drawString(font, mark + device.name(), 8, devicesListY + (i - first) * 10, TEXT_COLOR);
        }
    }

    // Device buttons act only once the list has arrived and holds a device
    private void addDeviceButton(Component label, int x, int width, Runnable action) {
        add(Button.builder(label, button -> {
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

    // Device sections: "next" picks the section's target on this speaker's network; every other button sends the
    // target's settings (as the client level mirrors them) with one value changed
    private void addDeviceSections() {
        addSection("light", network -> Stream.concat(Stream.of(network), network.stageLights().stream()).toList(),
                target -> target instanceof StageLightBlockEntity light ? StageLightControlState.of(light)
                        : StageBoxSpeakerWireNetwork.stageLightControlState(speaker()),
                (target, state) -> target instanceof StageLightBlockEntity light
                        ? new StageLightPackets.SingleStageLight(light.getBlockPos(), state) : new StageLightPackets.NetworkStageLights(state));
        addToggles("active", "syncWithSpeaker", "discoWideSpread");
        addColors(LIGHT_COLORS, "colorRgb");
        addSteps(25, "speedPercent");
        addSteps(10, "brightnessPercent", "beamSizePercent");
        addSteps(16, "beamRangeBlocks");
        addSteps(1, "effectMode");

        addSection("pixel", ConnectedNetworkSnapshot::pixelLightRoots,
                root -> ((PixelLightBlockEntity) minecraft.level.getBlockEntity(root)).getSettings(), StageLightPackets.PixelGroupSettings::new);
        addToggles("active", "syncWithSpeaker", "reverse");
        addColors(COLORS, "mainColorRgb", "secondaryColorRgb");
        addSteps(1, "mode", "tailLength");
        addSteps(25, "speedPercent");
        addSteps(10, "brightnessPercent");

        addSection("spotlight", ConnectedNetworkSnapshot::trackingSpotlights, TrackingSpotlightBlockEntity::getSettings,
                (spotlight, settings) -> new StageLightPackets.SpotlightSettings(spotlight.getBlockPos(), settings));
        addToggles("active", "syncWithSpeaker");
        addColors(COLORS, "colorRgb");
        // The chosen player: the next one online
        addSetting("player", "", 2, settings -> {
            List<? extends Player> players = minecraft.level.players();
            Player next = players.get((players.stream().map(Player::getUUID).toList()
                    .indexOf(((TrackingSpotlightSettings) settings).selectedTargetUuid()) + 1) % players.size());
            return with(with(settings, "selectedTargetUuid", value -> next.getUUID()), "selectedTargetName",
                    value -> next.getGameProfile().name());
        });
        addSteps(1, "mode");
        addSteps(8, "trackingRangeBlocks");
        addSteps(10, "rotationSpeedPercent", "brightnessPercent", "beamSizePercent");
        addSteps(16, "beamRangeBlocks");
        addSteps(15, "homePanDegrees", "homeTiltDegrees");

        addSection("smoke", ConnectedNetworkSnapshot::smokeMachines, SmokeMachineBlockEntity::getSettings,
                (machine, settings) -> new EffectPackets.SmokeSettings(machine.getBlockPos(), settings));
        addToggles("active", "syncWithSpeaker");
        addSteps(1, "mode");
        addSteps(10, "densityPercent", "outputSpeedPercent", "spreadPercent", "risePercent", "lifetimeTicks", "frequencyPercent");

        addSection("spark", ConnectedNetworkSnapshot::sparkFountains, SparkFountainBlockEntity::getSettings,
                (fountain, settings) -> new EffectPackets.SparkSettings(fountain.getBlockPos(), settings));
        addToggles("active", "syncWithSpeaker");
        addColors(COLORS, "color");
        addSteps(1, "mode", "heightBlocks");
        addSteps(10, "widthPercent", "intensityPercent", "densityPercent", "durationTicks", "frequencyPercent", "sparklePercent");

        addSection("floodlight", ConnectedNetworkSnapshot::floodlights, StageFloodlightBlockEntity::getSettings,
                (light, settings) -> new EffectPackets.FloodlightSettings(light.getBlockPos(), settings.active(),
                        settings.syncWithSpeaker(), settings.colorRgb()));
        addToggles("active", "syncWithSpeaker");
        addColors(COLORS, "colorRgb");
    }

    private static final List<Integer> LIGHT_COLORS = List.of(0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF,
            StageLightBlockEntity.RAINBOW_COLOR, StageLightBlockEntity.CYCLE_COLOR);
    private static final List<Integer> COLORS = LIGHT_COLORS.subList(0, 4);
    // The section being added, how its buttons send a change of their target's settings, the next free quarter of the
    // current row, and each section's target (kept through a page change)
    private String section;
    private Consumer<UnaryOperator<Record>> sender;
    private int column;
    private final Map<String, int[]> targetIndexes = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <T, R extends Record> void addSection(String key, Function<ConnectedNetworkSnapshot, List<T>> targets,
            Function<T, R> settings, BiFunction<T, R, Object> packet) {
        int[] index = targetIndexes.computeIfAbsent(key, k -> new int[1]);
        section = key;
        if (column > 0) {
            nextRow();
        }
        addButton("next", "", 4, () -> index[0]++);
        sender = change -> {
            List<T> list = targets.apply(StageBoxSpeakerWireNetwork.findConnectedNetwork(speaker()));
            if (!list.isEmpty()) {
                T target = list.get(index[0] % list.size());
                StageBoxNetwork.sendToServer(packet.apply(target, (R) change.apply(settings.apply(target))));
            }
        };
    }

    private void addToggles(String... names) {
        for (String name : names) {
            addSetting(name, "", 2, settings -> with(settings, name, value -> !(boolean) value));
        }
    }

    private void addColors(List<Integer> colors, String... names) {
        for (String name : names) {
            addSetting(name, "", 2, settings -> with(settings, name, value -> colors.get((colors.indexOf(value) + 1) % colors.size())));
        }
    }

    private void addSteps(int step, String... names) {
        for (String name : names) {
            addSetting(name, " -", 1, settings -> with(settings, name, value -> (int) value - step));
            addSetting(name, " +", 1, settings -> with(settings, name, value -> (int) value + step));
        }
    }

    private void addSetting(String name, String suffix, int width, UnaryOperator<Record> change) {
        Consumer<UnaryOperator<Record>> sender = this.sender;
        addButton(name, suffix, width, () -> sender.accept(change));
    }

    // Labelled gui.stagebox.<section>.<name> and the suffix; width in quarters of a row
    private void addButton(String name, String suffix, int width, Runnable action) {
        if (column + width > 4) {
            nextRow();
        }
        add(Button.builder(Component.translatable("gui.stagebox." + section + "." + name).append(suffix),
                button -> action.run()).bounds(leftPos + 8 + column * 51, rowY, width * 51 - 2, 20).build());
        column += width;
    }

    // The record with its component `name` changed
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
        return minecraft.level.getBlockEntity(menu.getSpeakerPos()) instanceof StageBoxSpeakerBlockEntity speaker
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
