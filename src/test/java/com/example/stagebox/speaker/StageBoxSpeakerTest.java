package com.example.stagebox.speaker;

import static com.example.stagebox.example.StageBoxExample.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.stagebox.StageBox;
import com.example.stagebox.StageBoxTestBase;
import com.example.stagebox.block.StageBoxSpeakerBlock;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.client.sound.StageBoxOggAudioStream;
import com.example.stagebox.client.sound.StageBoxParrotDanceManager;
import com.example.stagebox.menu.StageBoxSpeakerMenu;
import com.example.stagebox.network.StageBoxNetwork;
import com.example.stagebox.network.StageBoxNetwork.SpeakerControl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.storage.TagValueInput;

import org.junit.jupiter.api.Test;

class StageBoxSpeakerTest extends StageBoxTestBase {
    private static final BlockPos POS = new BlockPos(0, 1, 0);
    private static final String KEY = "gui.stagebox.speaker.";
    private final Minecraft mc = Minecraft.getInstance();
    private final SoundManager sounds = mc.getSoundManager();

    @Test
    void aPickedSongPlaysLoudAndLitAndStreamsOnTheClientUntilStopped() throws IOException {
        songs("a.ogg", "b.ogg");
        player.setYRot(90.0F);
        openSpeaker(POS);
        press("b.ogg");
        press(KEY + "play");
        for (int i = 0; i < 4; i++) {
            press(KEY + "volume_up");
        }
        tick(40);
        assertEquals(Direction.EAST, level.getBlockState(POS).getValue(StageBoxSpeakerBlock.FACING));
        assertTrue(level.getBlockState(POS).getValue(StageBoxSpeakerBlock.ACTIVE));
        StageBoxSpeakerBlockEntity client = (StageBoxSpeakerBlockEntity) mc.level.getBlockEntity(POS);
        assertEquals(List.of("b.ogg", 90), List.of(client.getPlayingSongPath(), client.getVolumePercent()));
        assertEquals(40, client.getPlaybackTicks(), 1);
        assertTrue(sounds.getStream(sounds.getPlaying().get(0)) instanceof StageBoxOggAudioStream stream
                && stream.read(4096).hasRemaining());
        mc.particleEngine.clearParticles();
        mc.tick();
        assertEquals(3, mc.particleEngine.getParticles().size());
        Parrot parrot = new Parrot(EntityType.PARROT, mc.level);
        parrot.setPos(0.5, 1.0, 0.5);
        assertTrue(StageBoxParrotDanceManager.isStageBoxMusicNearby(parrot));

        press(KEY + "stop");
        tick(1);
        assertFalse(level.getBlockState(POS).getValue(StageBoxSpeakerBlock.ACTIVE));
        assertTrue(sounds.getPlaying().isEmpty());
    }

    @Test
    void pauseKeepsThePositionThroughSaveAndLoadAndOnlyOpenMenusSelectLibrarySongs() throws IOException {
        songs("a.ogg");
        Files.copy(gameDir.resolve("stagebox_music/a.ogg"), gameDir.resolve("outside.ogg"));
        openSpeaker(POS);
        press("a.ogg");
        press(KEY + "volume_down");
        press(KEY + "play");
        tick(10);
        press(KEY + "pause");
        StageBoxSpeakerBlockEntity speaker = (StageBoxSpeakerBlockEntity) level.getBlockEntity(POS);
        long position = speaker.getPlaybackTicks();
        for (String path : List.of("../outside.ogg", "missing.ogg")) {
            StageBoxNetwork.sendToServer(new SpeakerControl(SpeakerControl.Action.SELECT_SONG, path));
        }
        player.closeContainer();
        StageBoxNetwork.sendToServer(new SpeakerControl(SpeakerControl.Action.PLAY, ""));
        tick(10);
        assertTrue(position > 0);
        assertFalse(level.getBlockState(POS).getValue(StageBoxSpeakerBlock.ACTIVE));
        assertTrue(sounds.getPlaying().isEmpty());

        CompoundTag tag = speaker.saveWithoutMetadata(level.registryAccess());
        StageBoxSpeakerBlockEntity loaded = new StageBoxSpeakerBlockEntity(POS, speaker.getBlockState());
        loaded.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
        for (StageBoxSpeakerBlockEntity entity : List.of(speaker, loaded)) {
            assertEquals(List.of(StageBoxPlaybackState.PAUSED, "a.ogg", 40, position, speaker.getTrackIndex()),
                    List.of(entity.getPlaybackState(), entity.getPlayingSongPath(), entity.getVolumePercent(),
                            entity.getPlaybackTicks(), entity.getTrackIndex()));
        }
    }

    @Test
    void theMenuOpensFromTheSpeakerAndFromConnectedAndDisconnectedDjs() {
        BlockPos dj = new BlockPos(0, 1, 0);
        BlockPos wire = new BlockPos(2, 1, 0);
        BlockPos speaker = new BlockPos(3, 1, 0);
        openSpeaker(speaker);
        assertMenu(speaker, null, true);
        use(wire, StageBox.SPEAKER_WIRE_ITEMS.get(DyeColor.RED).get());
        use(dj, StageBox.DJ_CONTROLLER_ITEMS.get(0).get());
        tick(1);
        use(dj, null);
        assertMenu(speaker, dj, true);
        player.gameMode.destroyBlock(wire);
        tick(1);
        use(dj, null);
        assertMenu(dj, dj, false);
    }

    @Test
    void breakingThePartRemovesThePlayingSpeaker() {
        openSpeaker(POS);
        press(KEY + "play");
        tick(1);
        assertEquals(1, sounds.getPlaying().size());
        player.gameMode.destroyBlock(POS.relative(Direction.EAST));
        tick(1);
        assertTrue(level.getBlockState(POS).isAir() && level.getBlockEntity(POS) == null && mc.level.getBlockState(POS).isAir());
        assertTrue(sounds.getPlaying().isEmpty());
    }

    private void songs(String... names) throws IOException {
        Path music = Files.createDirectories(gameDir.resolve("stagebox_music"));
        for (String name : names) {
            Files.copy(getClass().getResourceAsStream("tone.ogg"), music.resolve(name));
        }
    }

    private void openSpeaker(BlockPos pos) {
        use(pos, StageBox.STAGEBOX_SPEAKER_ITEM.get());
        use(pos, null);
    }

    private void assertMenu(BlockPos speaker, BlockPos dj, boolean connected) {
        StageBoxSpeakerMenu menu = (StageBoxSpeakerMenu) mc.player.containerMenu;
        assertEquals(Arrays.asList(speaker, dj, connected), Arrays.asList(menu.getSpeakerPos(), menu.getDjPos(), menu.isConnected()));
    }
}
