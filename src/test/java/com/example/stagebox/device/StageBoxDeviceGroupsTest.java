package com.example.stagebox.device;

import static com.example.stagebox.example.StageBoxExample.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.stagebox.StageBox;
import com.example.stagebox.StageBoxTestBase;
import com.example.stagebox.block.GroupSwitchBlock;
import com.example.stagebox.block.entity.SmokeMachineBlockEntity;
import com.example.stagebox.block.entity.SparkFountainBlockEntity;
import com.example.stagebox.client.screen.GroupSwitchScreen;
import com.example.stagebox.device.StageBoxDeviceId.Kind;
import com.example.stagebox.network.StageBoxDevicePackets;
import com.example.stagebox.network.StageBoxNetwork;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class StageBoxDeviceGroupsTest extends StageBoxTestBase {
    // The speaker's red wire runs west along z=0; the devices and the switch sit south of it
    private static final BlockPos SPEAKER = new BlockPos(0, 1, 0);
    private static final BlockPos SWITCH = new BlockPos(-3, 1, 1);
    private static final StageBoxDeviceId SMOKE = new StageBoxDeviceId(Kind.SMOKE_MACHINE, new BlockPos(-1, 1, 1));
    private static final StageBoxDeviceId SPARK = new StageBoxDeviceId(Kind.SPARK_FOUNTAIN, new BlockPos(-2, 1, 1));
    private static final StageBoxDeviceId FAR = new StageBoxDeviceId(Kind.SMOKE_MACHINE, new BlockPos(5, 1, 3));

    private void build() {
        use(SPEAKER, StageBox.STAGEBOX_SPEAKER.get());
        for (int x = -1; x >= -3; x--) {
            use(new BlockPos(x, 1, 0), StageBox.RED_SPEAKER_WIRE.get());
        }
        use(SMOKE.pos(), StageBox.SMOKE_MACHINE.get());
        use(SPARK.pos(), StageBox.SPARK_FOUNTAIN.get());
        use(FAR.pos(), StageBox.SMOKE_MACHINE.get());
        use(SWITCH, StageBox.GROUP_SWITCH.get());
    }

    private List<EditBox> openSpeaker() {
        use(SPEAKER, null);
        return Minecraft.getInstance().screen.renderables.stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
    }

    private StageBoxDeviceData data() {
        return StageBoxDeviceData.get(level);
    }

    private boolean on(StageBoxDeviceId id) {
        return level.getBlockEntity(id.pos()) instanceof SmokeMachineBlockEntity smoke ? smoke.getSettings().active()
                : ((SparkFountainBlockEntity) level.getBlockEntity(id.pos())).getSettings().active();
    }

    private List<String> messages() {
        return player.messages.stream().map(Component::getString).toList();
    }

    @Test
    void speakerScreenRenamesAndGroupsItsDevices() {
        build();
        List<EditBox> boxes = openSpeaker();
        boxes.get(0).setValue("Fog left");
        press("gui.stagebox.devices.rename");
        boxes.get(1).setValue("Effects");
        press("gui.stagebox.devices.member");
        press(">");
        press("gui.stagebox.devices.member");
        // the marks and the typed name stay through a page change
        press("gui.stagebox.speaker.next_page");
        press("gui.stagebox.speaker.previous_page");
        press("gui.stagebox.devices.save_group");

        assertEquals("Fog left", data().name(SMOKE));
        StageBoxDeviceData.Group group = data().groups().get(0);
        assertEquals("Effects", group.name());
        assertEquals(Set.of(SMOKE, SPARK), group.members());
        player.closeContainer();
        assertEquals("Fog left", openSpeaker().get(0).getValue());
    }

    @Test
    void switchLinkedToAGroupTurnsItsDevicesOnAndOff() {
        build();
        data().createGroup("Effects", Set.of(SMOKE, SPARK));
        player.setShiftKeyDown(true);
        use(SWITCH, null);
        press("[ ] Effects");
        press("gui.stagebox.group_switch.save");
        player.setShiftKeyDown(false);

        use(SWITCH, null);
        assertTrue(on(SMOKE) && on(SPARK) && level.getBlockState(SWITCH).getValue(GroupSwitchBlock.ON));
        use(SWITCH, null);
        assertFalse(on(SMOKE) || on(SPARK) || level.getBlockState(SWITCH).getValue(GroupSwitchBlock.ON));
    }

    @Test
    void switchWithoutSpeakerOrReachableGroupOnlyTellsThePlayer() {
        build();
        BlockPos lone = new BlockPos(5, 1, 0);
        use(lone, StageBox.GROUP_SWITCH.get());
        use(lone, null);
        use(SWITCH, null);
        UUID far = data().createGroup("Far", Set.of(FAR));
        player.setShiftKeyDown(true);
        use(SWITCH, null);
        assertTrue(((GroupSwitchScreen) Minecraft.getInstance().screen).getMenu().getData().groups().isEmpty());
        StageBoxNetwork.sendToServer(new StageBoxDevicePackets.GroupSwitchLink(List.of(far)));
        player.setShiftKeyDown(false);
        use(SWITCH, null);

        assertEquals(List.of("gui.stagebox.group_switch.disconnected", "gui.stagebox.group_switch.setup_hint",
                "gui.stagebox.group_switch.invalid", "gui.stagebox.group_switch.setup_hint"), messages());
        assertFalse(on(FAR) || level.getBlockState(lone).getValue(GroupSwitchBlock.ON)
                || level.getBlockState(SWITCH).getValue(GroupSwitchBlock.ON));
    }

    @Test
    void badNamesAndUnreachableDevicesAreRefusedAndRemovedDevicesForgotten() {
        build();
        List<EditBox> boxes = openSpeaker();
        boxes.get(0).setValue("Fog\u00a7cleft");
        press("gui.stagebox.devices.rename");
        press("gui.stagebox.devices.save_group");
        StageBoxNetwork.sendToServer(new StageBoxDevicePackets.Rename(FAR, "Far"));
        assertEquals(List.of("gui.stagebox.devices.refused", "gui.stagebox.devices.refused", "gui.stagebox.devices.refused"),
                messages());
        assertEquals("Smoke Machine -1, 1, 1", data().name(SMOKE));
        assertEquals("Smoke Machine 5, 1, 3", data().name(FAR));
        assertTrue(data().groups().isEmpty());

        data().renameDevice(SMOKE, "Fog left");
        data().createGroup("Effects", Set.of(SMOKE, SPARK));
        player.gameMode.destroyBlock(SMOKE.pos());
        assertEquals(Set.of(SPARK), data().groups().get(0).members());
        assertEquals("Smoke Machine -1, 1, 1", data().name(SMOKE));
    }
}
