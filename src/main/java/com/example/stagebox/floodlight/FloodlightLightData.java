/*
 * Tracks which light positions each floodlight source projects, with reverse indexes by position
 * and by chunk, plus a per-chunk queue of positions that lost their last owner and still need
 * reconciling. replace is the only method that changes ownership and keeps all four maps
 * consistent; callers then read inChunk and call reconciled as each queued position is handled. A
 * position is either owned, meaning it is in owners and chunks, or pending cleanup, never both.
 * Only the projections and the pending list are saved; the indexes are rebuilt on load.
 */
package com.example.stagebox.floodlight;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Light blocks projected by floodlight sources, indexed by owner and chunk, with pending cleanup. */
public final class FloodlightLightData extends SavedData {
    private static final SavedDataType<FloodlightLightData> TYPE = new SavedDataType<>(
            "stagebox_floodlight_lights",
            FloodlightLightData::new,
            CompoundTag.CODEC.xmap(FloodlightLightData::load, FloodlightLightData::save),
            null);

    /**
     * Maps each source position to the immutable set of light positions it projects.
     */
    private final Map<BlockPos, Set<BlockPos>> projections = new HashMap<>();
    /**
     * Reverse index from a light position to every source projecting it; a position stays owned
     * until its last source drops it.
     */
    private final Map<BlockPos, Set<BlockPos>> owners = new HashMap<>();
    /**
     * Owned positions grouped by packed chunk coordinates, where the chunk is x and z shifted
     * right by 4, e.g. x = -1 gives chunk -1 and x = 17 gives chunk 1.
     */
    private final Map<Long, Set<BlockPos>> chunks = new HashMap<>();
    /**
     * Positions no longer owned by any source, grouped by chunk, until reconciled clears them.
     */
    private final Map<Long, Set<BlockPos>> pendingCleanup = new HashMap<>();

    public static FloodlightLightData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /** Returns every owned position that was affected by either the old or new projection. */
    public Set<BlockPos> replace(BlockPos source, Set<BlockPos> desired) {
        // Used as a map key, so a mutable position must be frozen first.
        source = source.immutable();
        // At most 48 light positions per source; load caps each stored list at 48 so rebuilding
        // never trips this.
        if (desired.size() > 48) {
            throw new IllegalArgumentException("Too many floodlight sources");
        }
        Set<BlockPos> previous = projections.getOrDefault(source, Set.of());
        // The union of old and new positions is returned even when nothing changes, so callers can
        // refresh both.
        Set<BlockPos> affected = new HashSet<>(previous);
        affected.addAll(desired);
        // Identical projections return before any map or dirty-state change.
        if (previous.equals(desired)) {
            return affected;
        }

        // Positions left without any owner are queued for cleanup.
        for (BlockPos pos : previous) {
            // Relies on owners holding an entry for each previously projected position, which
            // replace itself maintains.
            Set<BlockPos> currentOwners = owners.get(pos);
            currentOwners.remove(source);
            if (currentOwners.isEmpty()) {
                owners.remove(pos);
                long chunk = ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
                Set<BlockPos> positions = chunks.get(chunk);
                positions.remove(pos);
                if (positions.isEmpty()) {
                    chunks.remove(chunk);
                }
                pendingCleanup.computeIfAbsent(chunk, ignored -> new HashSet<>()).add(pos);
            }
        }

        // An empty desired set drops the source entirely, so hasSource turns false.
        if (desired.isEmpty()) {
            projections.remove(source);
        } else {
            Set<BlockPos> copy = Set.copyOf(desired);
            projections.put(source, copy);
            for (BlockPos pos : copy) {
                long chunk = ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
                // A position that becomes owned again leaves the cleanup queue, keeping owned and
                // pending apart.
                Set<BlockPos> cleanup = pendingCleanup.get(chunk);
                if (cleanup != null) {
                    cleanup.remove(pos);
                    if (cleanup.isEmpty()) {
                        pendingCleanup.remove(chunk);
                    }
                }
                owners.computeIfAbsent(pos, ignored -> new HashSet<>()).add(source);
                chunks.computeIfAbsent(chunk, ignored -> new HashSet<>()).add(pos);
            }
        }
        setDirty();
        return affected;
    }

    public boolean desired(BlockPos pos) {
        return owners.containsKey(pos);
    }

    /**
     * Returns a copy so callers can hold it while ownership changes.
     */
    public Set<BlockPos> ownersAt(BlockPos pos) {
        return Set.copyOf(owners.getOrDefault(pos, Set.of()));
    }

    public Set<BlockPos> projection(BlockPos source) {
        // Returns the stored immutable set, or an empty set for unknown sources.
        return projections.getOrDefault(source, Set.of());
    }

    public boolean hasSource(BlockPos source) {
        return projections.containsKey(source);
    }

    /** Sources located in the given chunk. */
    public Set<BlockPos> sourcesInChunk(long chunk) {
        // Sources have no chunk index, so this scans every projecting source.
        Set<BlockPos> sources = new HashSet<>();
        for (BlockPos source : projections.keySet()) {
            if (ChunkPos.asLong(source.getX() >> 4, source.getZ() >> 4) == chunk) {
                sources.add(source);
            }
        }
        return sources;
    }

    /** Owned and pending-cleanup positions in the given chunk. */
    public Set<BlockPos> inChunk(long chunk) {
        // Builds a fresh set joining the owned and queued positions for the chunk; callers may
        // modify it.
        Set<BlockPos> positions = new HashSet<>(chunks.getOrDefault(chunk, Set.of()));
        positions.addAll(pendingCleanup.getOrDefault(chunk, Set.of()));
        return positions;
    }

    public void reconciled(BlockPos pos) {
        long chunk = ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
        Set<BlockPos> positions = pendingCleanup.get(chunk);
        // Only a position that was actually queued marks the data dirty; owned or unknown
        // positions are ignored.
        if (positions != null && positions.remove(pos)) {
            if (positions.isEmpty()) {
                pendingCleanup.remove(chunk);
            }
            setDirty();
        }
    }

    private static FloodlightLightData load(CompoundTag tag) {
        FloodlightLightData data = new FloodlightLightData();
        ListTag entries = tag.getListOrEmpty("Projections");
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.getCompoundOrEmpty(i);
            BlockPos source = BlockPos.of(entry.getLongOr("Source", 0L));
            Set<BlockPos> positions = new HashSet<>();
            long[] stored = entry.getLongArray("Lights").orElse(new long[0]);
            for (int j = 0; j < stored.length && positions.size() < 48; j++) {
                BlockPos pos = BlockPos.of(stored[j]);
                // Lights equal to the source or farther than 60 blocks away (3600 is 60 squared)
                // are dropped, and at most 48 are kept so replace accepts them.
                if (!pos.equals(source) && pos.distSqr(source) <= 3600.0) {
                    positions.add(pos);
                }
            }
            // Rebuilding through replace restores owners and chunks from the projections alone.
            data.replace(source, positions);
        }
        for (long packed : tag.getLongArray("PendingCleanup").orElse(new long[0])) {
            BlockPos pos = BlockPos.of(packed);
            // Pending entries that a loaded projection owns are dropped, keeping owned positions
            // out of the queue.
            if (!data.desired(pos)) {
                data.pendingCleanup.computeIfAbsent(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4),
                        ignored -> new HashSet<>()).add(pos);
            }
        }
        return data;
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag entries = new ListTag();
        for (Map.Entry<BlockPos, Set<BlockPos>> entry : projections.entrySet()) {
            CompoundTag projection = new CompoundTag();
            projection.putLong("Source", entry.getKey().asLong());
            // Lights are saved as packed block longs; the chunk groupings are not written because
            // load recomputes them.
            projection.putLongArray("Lights", entry.getValue().stream().mapToLong(BlockPos::asLong).toArray());
            entries.add(projection);
        }
        tag.put("Projections", entries);
        // Pending cleanup is flattened across all chunks into one long array.
        tag.putLongArray("PendingCleanup", pendingCleanup.values().stream()
                .flatMap(Collection::stream).mapToLong(BlockPos::asLong).toArray());
        return tag;
    }
}
