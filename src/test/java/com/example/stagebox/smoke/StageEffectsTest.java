package com.example.stagebox.smoke;

import static com.example.stagebox.example.StageBoxExample.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.stagebox.StageBox;
import com.example.stagebox.StageBoxTestBase;
import com.example.stagebox.block.SmokeMachineBlock;
import com.example.stagebox.block.entity.SmokeMachineBlockEntity;
import com.example.stagebox.block.entity.SparkFountainBlockEntity;
import com.example.stagebox.client.particle.StageBoxSmokeParticle;
import com.example.stagebox.client.particle.StageBoxSparkParticle;
import com.example.stagebox.network.EffectPackets;
import com.example.stagebox.network.StageBoxNetwork;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.DyeColor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StageEffectsTest extends StageBoxTestBase {
    private static final BlockPos SPEAKER = new BlockPos(0, 1, 0);
    private static final BlockPos WIRE = new BlockPos(-1, 1, 0);
    private static final BlockPos SMOKE = new BlockPos(-2, 1, 0);
    private static final BlockPos SPARK = new BlockPos(-1, 1, 1);

    // A speaker wired to a smoke machine and a spark fountain, its screen open
    @BeforeEach
    void wireAndOpen() {
        use(SPEAKER, StageBox.STAGEBOX_SPEAKER_ITEM.get());
        use(SMOKE, StageBox.SMOKE_MACHINE_ITEM.get());
        use(SPARK, StageBox.SPARK_FOUNTAIN_ITEM.get());
        use(WIRE, StageBox.SPEAKER_WIRE_ITEMS.get(DyeColor.RED).get());
        tick(1);
        use(SPEAKER, null);
    }

    @Test
    void fromTheScreenAMachineGoesActiveAndTheClientEmitsSmoke() {
        press("gui.stagebox.smoke.active");
        assertTrue(smoke().getSettings().active());
        assertTrue(level.getBlockState(SMOKE).getValue(SmokeMachineBlock.ACTIVE));
        tick(1);
        assertFalse(particles(StageBoxSmokeParticle.class).isEmpty());
    }

    @Test
    void aFountainsSparksCarryItsColour() {
        // From its default orange: red, then green
        press("gui.stagebox.spark.color");
        press("gui.stagebox.spark.color");
        press("gui.stagebox.spark.active");
        tick(1);
        List<StageBoxSparkParticle> sparks = particles(StageBoxSparkParticle.class);
        assertFalse(sparks.isEmpty());
        sparks.forEach(spark -> assertEquals(0x00FF00, spark.getColor() & 0xFFFFFF));
    }

    // The trial: smoke density 100, a green fountain 6 high, both synced, then play and stop
    @Test
    void syncedDevicesFollowPlayAndStopAndTurnOffWhenTheSpeakerIsCutOff() {
        for (int i = 0; i < 5; i++) {
            press("gui.stagebox.smoke.densityPercent +");
        }
        press("gui.stagebox.spark.heightBlocks +");
        press("gui.stagebox.spark.heightBlocks +");
        press("gui.stagebox.spark.color");
        press("gui.stagebox.spark.color");
        press("gui.stagebox.smoke.syncWithSpeaker");
        press("gui.stagebox.spark.syncWithSpeaker");
        assertEquals(100, smoke().getSettings().densityPercent());
        assertEquals(6, spark().getSettings().heightBlocks());
        assertFalse(smoke().getSettings().active() || spark().getSettings().active());

        press("gui.stagebox.speaker.play");
        tick(20);
        assertTrue(smoke().getSettings().active() && spark().getSettings().active());
        assertFalse(particles(StageBoxSmokeParticle.class).isEmpty());
        assertTrue(particles(StageBoxSparkParticle.class).stream().anyMatch(spark -> spark.getPos().y > SPARK.getY() + 2));
        particles(StageBoxSparkParticle.class).forEach(spark -> assertEquals(0x00FF00, spark.getColor() & 0xFFFFFF));

        // Stopped, they are inactive and emit nothing: the last particles die out
        press("gui.stagebox.speaker.stop");
        tick(200);
        assertFalse(smoke().getSettings().active() || spark().getSettings().active());
        assertTrue(Minecraft.getInstance().particleEngine.getParticles().isEmpty());

        press("gui.stagebox.speaker.play");
        tick(1);
        assertTrue(smoke().getSettings().active());
        player.gameMode.destroyBlock(WIRE);
        tick(1);
        assertFalse(smoke().getSettings().active() || spark().getSettings().active());
        assertFalse(level.getBlockState(SMOKE).getValue(SmokeMachineBlock.ACTIVE));
    }

    @Test
    void settingsOutOfRangeAreClampedAndADeviceOffTheNetworkIsRefused() {
        for (int i = 0; i < 6; i++) {
            press("gui.stagebox.smoke.densityPercent +");
            press("gui.stagebox.spark.heightBlocks -");
        }
        press("gui.stagebox.smoke.mode -");
        assertEquals(100, smoke().getSettings().densityPercent());
        assertEquals(0, smoke().getSettings().mode());
        assertEquals(1, spark().getSettings().heightBlocks());

        BlockPos away = new BlockPos(-4, 1, 3);
        use(away, StageBox.SMOKE_MACHINE_ITEM.get());
        StageBoxNetwork.sendToServer(new EffectPackets.SmokeSettings(away, SmokeMachineSettings.defaults().withActive(true)));
        assertFalse(((SmokeMachineBlockEntity) level.getBlockEntity(away)).getSettings().active());
        // Without the speaker's menu open, not even a wired machine is set
        player.closeContainer();
        StageBoxNetwork.sendToServer(new EffectPackets.SmokeSettings(SMOKE, SmokeMachineSettings.defaults().withActive(true)));
        assertFalse(smoke().getSettings().active());
    }

    private SmokeMachineBlockEntity smoke() {
        return (SmokeMachineBlockEntity) level.getBlockEntity(SMOKE);
    }

    private SparkFountainBlockEntity spark() {
        return (SparkFountainBlockEntity) level.getBlockEntity(SPARK);
    }

    private static <T extends Particle> List<T> particles(Class<T> type) {
        return Minecraft.getInstance().particleEngine.getParticles().stream().filter(type::isInstance).map(type::cast).toList();
    }
}
