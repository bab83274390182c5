package com.example.stagebox.speaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.stagebox.StageBox;
import com.example.stagebox.StageBoxTestBase;
import com.example.stagebox.block.DjControllerBlock;
import com.example.stagebox.block.SpeakerWireBlock;
import com.example.stagebox.block.entity.DjControllerBlockEntity;
import com.example.stagebox.block.entity.SmokeMachineBlockEntity;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.client.model.DjControllerAnimatedModel;
import com.example.stagebox.client.model.DjControllerAnimatedModelReloadListener;
import com.example.stagebox.client.screen.StageBoxSpeakerScreen;
import com.example.stagebox.example.StageBoxExample;
import com.example.stagebox.light.StageBoxEmitterLighting;
import com.example.stagebox.smoke.SmokeMachineSettings;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

class StageBoxSpeakerWireNetworkTest extends StageBoxTestBase {
    private static final BlockPos DJ = new BlockPos(0, 1, 0);
    private static final BlockPos WIRE = new BlockPos(2, 1, 0);
    private static final BlockPos SPEAKER = new BlockPos(3, 1, 0);

    private void placeRow() {
        use(SPEAKER, StageBox.STAGEBOX_SPEAKER.get());
        use(WIRE, StageBox.RED_SPEAKER_WIRE.get());
        use(DJ, StageBox.DJ_CONTROLLER.get());
    }

    @Test
    void djOpensTheSpeakerItReachesAndLightsWhileItPlays() {
        placeRow();
        tick(1);
        use(DJ, null);
        assertEquals(SPEAKER, ((StageBoxSpeakerScreen) Minecraft.getInstance().screen).getMenu().getSpeakerPos());
        StageBoxExample.press("gui.stagebox.speaker.play");
        tick(2);
        assertTrue(level.getBlockState(DJ).getValue(DjControllerBlock.ACTIVE));
    }

    @Test
    void wiresJoinByColourAndCuttingThemDisconnects() {
        placeRow();
        BlockPos lower = new BlockPos(6, 0, 0);
        BlockPos light = new BlockPos(2, 3, 0);
        BlockPos smoke = new BlockPos(2, 1, 1);
        use(new BlockPos(5, 1, 0), StageBox.RED_SPEAKER_WIRE.get());
        use(new BlockPos(5, 0, 0), StageBox.RED_SPEAKER_WIRE.get());
        use(lower, StageBox.STAGEBOX_SPEAKER.get());
        use(WIRE.above(), StageBox.BLUE_SPEAKER_WIRE.get());
        use(light, StageBox.STAGE_LASER_LIGHT.get());
        use(smoke, StageBox.SMOKE_MACHINE.get());
        tick(1);
        assertFalse(level.getBlockState(WIRE).getValue(SpeakerWireBlock.getProperty(Direction.UP)));
        List<StageBoxSpeakerBlockEntity> speakers = StageBoxSpeakerWireNetwork.findConnectedSpeakersFromDj(level, DJ);
        assertEquals(List.of(lower, SPEAKER), speakers.stream().map(StageBoxSpeakerBlockEntity::getBlockPos).toList());
        var network = StageBoxSpeakerWireNetwork.findConnectedNetwork(speakers.get(1));
        assertTrue(network.stageLights().isEmpty());
        assertEquals(1, network.smokeMachines().size());

        SmokeMachineBlockEntity machine = network.smokeMachines().get(0);
        SmokeMachineSettings d = SmokeMachineSettings.defaults();
        speakers.get(0).play();
        machine.applySettings(new SmokeMachineSettings(false, true, d.mode(), d.densityPercent(), d.outputSpeedPercent(),
                d.spreadPercent(), d.risePercent(), d.lifetimeTicks(), d.frequencyPercent()), lower, true);
        tick(1);
        DjControllerBlockEntity controller = (DjControllerBlockEntity) level.getBlockEntity(DJ);
        assertEquals(lower, controller.getControllerSpeakerPos());
        assertTrue(machine.getSettings().active());

        player.gameMode.destroyBlock(WIRE);
        tick(1);
        assertFalse(controller.isNetworkConnected());
        assertNull(controller.getControllerSpeakerPos());
        assertFalse(machine.getSettings().active());

        BlockPos wing = new BlockPos(-1, 1, 0);
        level.setBlock(wing, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        StageBoxEmitterLighting.queueDjRepair(level, DJ);
        tick(1);
        assertEquals(StageBox.DJ_CONTROLLER_PART.get(), level.getBlockState(wing).getBlock());
    }

    @Test
    void placeholderMeshDecodesAndClipsSampleBetweenKeys() {
        Minecraft.getInstance().reloadResourcePacks();
        DjControllerAnimatedModel model = DjControllerAnimatedModelReloadListener.current();
        float[] t = new float[3];
        model.animation("stagebox_power_on").sampleTranslation(0, 0.15F, false, t);
        assertEquals(1.38F, t[1], 1e-5);
        model.animation("stagebox_power_on").sampleTranslation(0, 9F, false, t);
        assertEquals(1.4F, t[1], 1e-5);
        Quaternionf q = new Quaternionf();
        model.animation("stagebox_on_loop").sampleRotation(0, 5F, true, q);
        assertEquals(Math.sqrt(0.5), q.y, 1e-5);
    }
}
