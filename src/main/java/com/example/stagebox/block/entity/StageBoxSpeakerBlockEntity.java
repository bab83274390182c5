package com.example.stagebox.block.entity;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.StageBoxSpeakerBlock;
import com.example.stagebox.menu.StageBoxSpeakerMenu;
import com.example.stagebox.speaker.StageBoxMusicLibrary;
import com.example.stagebox.speaker.StageBoxPlaybackState;
import com.example.stagebox.speaker.StageBoxSpeakerTracks;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/** A speaker's playback: a vanilla track or a library song, its state, volume and position. */
public class StageBoxSpeakerBlockEntity extends BlockEntity implements MenuProvider {
    private static final int DEFAULT_VOLUME = 50;
    private static final Set<StageBoxSpeakerBlockEntity> LOADED_SPEAKERS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    // Speakers whose playback changed, handed to their network at the level tick
    private static final Map<Level, Set<BlockPos>> PENDING_PLAYBACK_SYNCS = new WeakHashMap<>();

    private StageBoxPlaybackState playbackState = StageBoxPlaybackState.STOPPED;
    private int trackIndex;
    private String songPath = "";
    private int volumePercent = DEFAULT_VOLUME;
    private long playbackTicks;
    // On the client: the game time the last update arrived, from which a playing position counts on
    private long syncedAt;

    public StageBoxSpeakerBlockEntity(BlockPos pos, BlockState state) {
        super(StageBox.STAGEBOX_SPEAKER_BLOCK_ENTITY.get(), pos, state);
        this.trackIndex = StageBoxSpeakerTracks.getRandomTrackIndex(RandomSource.create());
    }

    @Override
    public void onLoad() {
        super.onLoad();
        LOADED_SPEAKERS.add(this);
    }

    @Override
    public void setRemoved() {
        LOADED_SPEAKERS.remove(this);
        super.setRemoved();
    }

    public void serverTick() {
        if (playbackState.isPlaying()) {
            playbackTicks++;
        }
        BlockState state = getBlockState();
        if (state.getValue(StageBoxSpeakerBlock.ACTIVE) != isActive()) {
            level.setBlock(worldPosition, state.setValue(StageBoxSpeakerBlock.ACTIVE, isActive()), Block.UPDATE_ALL);
        }
    }

    public StageBoxPlaybackState getPlaybackState() {
        return playbackState;
    }

    public boolean isActive() {
        return playbackState.isPlaying();
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    /** The selected library song, empty when a vanilla track is selected. */
    public String getPlayingSongPath() {
        return songPath;
    }

    public int getVolumePercent() {
        return volumePercent;
    }

    public float getVolumeScale() {
        return volumePercent / 100.0F;
    }

    public long getPlaybackTicks() {
        return level != null && level.isClientSide() && isActive() ? playbackTicks + level.getGameTime() - syncedAt : playbackTicks;
    }

    public Component getSelectionName() {
        return songPath.isEmpty() ? StageBoxSpeakerTracks.getTrackName(trackIndex) : Component.literal(songPath);
    }

    public void play() {
        setPlaybackState(StageBoxPlaybackState.PLAYING);
    }

    public void pause() {
        if (playbackState.isPlaying()) {
            setPlaybackState(StageBoxPlaybackState.PAUSED);
        }
    }

    public void stop() {
        playbackTicks = 0;
        setPlaybackState(StageBoxPlaybackState.STOPPED);
    }

    public void changeTrack(int step) {
        trackIndex = Math.floorMod(trackIndex + step, StageBoxSpeakerTracks.getTrackCount());
        songPath = "";
        playbackTicks = 0;
        queuePlaybackSync();
        changed();
    }

    /** Selects a library song; a path the library does not hold changes nothing. */
    public void selectSong(String path) {
        if (StageBoxMusicLibrary.resolveSong(path) != null) {
            songPath = path;
            playbackTicks = 0;
            queuePlaybackSync();
            changed();
        }
    }

    public void changeVolume(int step) {
        volumePercent = Mth.clamp(volumePercent + step, 0, 100);
        changed();
    }

    private void setPlaybackState(StageBoxPlaybackState state) {
        if (state != playbackState) {
            playbackState = state;
            queuePlaybackSync();
        }
        changed();
    }

    // Synced devices follow the playback, and stage lights whether a library song plays, on the next tick
    private void queuePlaybackSync() {
        PENDING_PLAYBACK_SYNCS.computeIfAbsent(level, ignored -> new HashSet<>()).add(worldPosition);
    }

    private void changed() {
        setChanged();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.stagebox.stagebox_speaker");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new StageBoxSpeakerMenu(containerId, worldPosition, null, true);
    }

    public StageBoxSpeakerMenu createDjMenu(int containerId, Inventory inventory, BlockPos djPos) {
        return new StageBoxSpeakerMenu(containerId, worldPosition, djPos, true);
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        tag.putString("PlaybackState", playbackState.name());
        tag.putInt("TrackIndex", trackIndex);
        tag.putString("SongPath", songPath);
        tag.putInt("VolumePercent", volumePercent);
        tag.putLong("PlaybackTicks", playbackTicks);
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        playbackState = StageBoxPlaybackState.byName(tag.getStringOr("PlaybackState", ""), StageBoxPlaybackState.STOPPED);
        trackIndex = StageBoxSpeakerTracks.clampTrackIndex(tag.getIntOr("TrackIndex", trackIndex));
        songPath = tag.getStringOr("SongPath", "");
        volumePercent = Mth.clamp(tag.getIntOr("VolumePercent", DEFAULT_VOLUME), 0, 100);
        playbackTicks = tag.getLongOr("PlaybackTicks", 0L);
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    public void handleUpdateTag(ValueInput tag, HolderLookup.Provider registries) {
        loadWithComponents(tag);
        syncedAt = level == null ? 0L : level.getGameTime();
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void onDataPacket(Connection net, ValueInput input, HolderLookup.Provider registries) {
        handleUpdateTag(input, registries);
    }

    public static List<StageBoxSpeakerBlockEntity> getLoadedSpeakers(@Nullable Level level) {
        List<StageBoxSpeakerBlockEntity> speakers = new ArrayList<>();
        synchronized (LOADED_SPEAKERS) {
            for (StageBoxSpeakerBlockEntity speaker : LOADED_SPEAKERS) {
                if (!speaker.isRemoved() && speaker.getLevel() == level) {
                    speakers.add(speaker);
                }
            }
        }
        return speakers;
    }

    public static void processPendingDevicePlaybackSyncs(Level level) {
        Set<BlockPos> pending = PENDING_PLAYBACK_SYNCS.remove(level);
        if (pending == null) {
            return;
        }
        for (BlockPos pos : pending) {
            if (level.getBlockEntity(pos) instanceof StageBoxSpeakerBlockEntity speaker) {
                speaker.syncNetworkPlayback();
            }
        }
        // DJ controllers and stage lights follow their network's first speaker
        DjControllerBlockEntity.handleNetworkChanged(level);
        StageLightBlockEntity.handleNetworkChanged(level);
    }

    private void syncNetworkPlayback() {
        boolean active = isActive();
        StageBoxSpeakerWireNetwork.ConnectedNetworkSnapshot network = StageBoxSpeakerWireNetwork.findConnectedNetwork(this);
        for (BlockPos rootPos : network.pixelLightRoots()) {
            if (level.getBlockEntity(rootPos) instanceof PixelLightBlockEntity root) {
                PixelLightBlockEntity.applySpeakerSyncForGroup(root, worldPosition, active);
            }
        }
        network.smokeMachines().forEach(machine -> machine.applySpeakerSync(worldPosition, active));
        network.sparkFountains().forEach(fountain -> fountain.applySpeakerSync(worldPosition, active));
        network.floodlights().forEach(floodlight -> floodlight.applySpeakerSync(worldPosition, active));
        network.trackingSpotlights().forEach(spotlight -> spotlight.applySpeakerSync(worldPosition, active));
    }

    public static void clearLevelState(Level level) {
        PENDING_PLAYBACK_SYNCS.remove(level);
    }
}
