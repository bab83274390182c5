/*
 * Keeps per-world custom names for Stage Box devices and named groups of devices, stored through
 * the level's saved-data storage. Every successful change goes through changed(), which bumps an
 * in-memory revision counter and marks the data dirty so it gets written. Callers can compare
 * revision() to detect edits. Labels are checked by cleanName before use, and the counts of names,
 * groups and members are capped both when editing and when loading, so an oversized save is
 * trimmed rather than refused. Removing a block clears that position's name and group memberships.
 */
package com.example.stagebox.device;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Stable friendly names and global groups for traceable Stage Box devices. */
public final class StageBoxDeviceData extends SavedData {
    public static final int MAX_NAME_LENGTH = 32;
    public static final int MAX_GROUPS = 256;
    public static final int MAX_MEMBERS = 256;
    public static final int MAX_TOTAL_MEMBERS = 4_096;
    private static final int MAX_NAMES = 4_096;
    private static final String FILE_ID = "stagebox_devices";
    /**
     * The whole object is mapped to and from a single compound tag through load and save.
     */
    private static final SavedDataType<StageBoxDeviceData> TYPE = new SavedDataType<>(
            FILE_ID,
            StageBoxDeviceData::new,
            CompoundTag.CODEC.xmap(StageBoxDeviceData::load, StageBoxDeviceData::save),
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    /**
     * Only custom names are stored; devices without an entry fall back to the default label built
     * in name(). Entries keep first-insertion order, so saves list names in that order.
     */
    private final Map<StageBoxDeviceId, String> names = new LinkedHashMap<>();
    private final Map<UUID, Group> groups = new LinkedHashMap<>();
    /**
     * Not saved, so it restarts at zero on each load and only signals changes within one session.
     */
    private int revision;

    public static StageBoxDeviceData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /** Removes stale names and memberships when a traceable block disappears. */
    public static void onBlockRemoved(Level level, StageBoxDeviceId.Kind kind, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            // Uses get rather than computeIfAbsent, so breaking a block never creates the data
            // when none exists yet; client-side levels are ignored.
            StageBoxDeviceData data = serverLevel.getDataStorage().get(TYPE);
            if (data != null) data.removeDevice(new StageBoxDeviceId(kind, pos));
        }
    }

    public String name(StageBoxDeviceId id) {
        // Default label is the kind's label followed by the short position, so a device at 1, 64,
        // -3 shows as its label plus "1, 64, -3".
        return names.getOrDefault(id, id.kind().label() + " " + id.pos().toShortString());
    }

    /**
     * Returns an unmodifiable snapshot, so later group changes do not appear in a list already
     * handed out.
     */
    public List<Group> groups() { return List.copyOf(groups.values()); }

    /**
     * Null when no group has that UUID.
     */
    public Group group(UUID id) { return groups.get(id); }

    public int revision() { return revision; }

    private void changed() {
        revision++;
        setDirty();
    }

    public boolean renameDevice(StageBoxDeviceId id, String raw) {
        String name = cleanName(raw);
        if (name == null) return false;
        // Keep newly created IDs bounded; renaming/resetting an existing one is always valid.
        if (!names.containsKey(id) && names.size() >= MAX_NAMES) return false;
        // An empty label after stripping resets the device to its default name instead of storing
        // an empty string.
        if (name.isEmpty()) {
            names.remove(id);
        } else {
            names.put(id, name);
        }
        changed();
        return true;
    }

    /** Returns the new UUID, or {@code null} when the limits reject it. */
    public UUID createGroup(String raw, Set<StageBoxDeviceId> members) {
        String name = cleanName(raw);
        if (name == null || name.isEmpty()) return null;
        // Total cap example: with 4,000 members already grouped, a new group of 97 makes 4,097 and
        // is refused, while 96 fits exactly.
        if (groups.size() >= MAX_GROUPS
                || members.size() > MAX_MEMBERS
                || totalMembers() + members.size() > MAX_TOTAL_MEMBERS) return null;
        UUID id = UUID.randomUUID();
        // Members are copied into an immutable set, so the caller's set can change later without
        // affecting the stored group.
        groups.put(id, new Group(id, name, Set.copyOf(members)));
        changed();
        return id;
    }

    public boolean updateGroup(UUID id, String raw, Set<StageBoxDeviceId> members) {
        String name = cleanName(raw);
        Group previous = groups.get(id);
        // The old group's members are subtracted first, so a resize is judged as a replacement:
        // with 4,000 in total and an old group of 100, a new set of up to 196 is accepted.
        if (previous == null || name == null || name.isEmpty()
                || members.size() > MAX_MEMBERS
                || totalMembers() - previous.members().size() + members.size() > MAX_TOTAL_MEMBERS) return false;
        // Putting under the same key keeps the group's place in the map order.
        groups.put(id, new Group(id, name, Set.copyOf(members)));
        changed();
        return true;
    }

    public boolean deleteGroup(UUID id) {
        if (groups.remove(id) == null) return false;
        changed();
        return true;
    }

    private int totalMembers() {
        int total = 0;
        // Summed from scratch on every call; a device in several groups counts once per group.
        for (Group group : groups.values()) total += group.members().size();
        return total;
    }

    /**
     * Marks a change only if a name or at least one membership was actually dropped, so removing
     * an unknown device leaves the revision and dirty state untouched.
     */
    public void removeDevice(StageBoxDeviceId id) {
        boolean changed = names.remove(id) != null;
        // Loops over a snapshot of the groups because entries are replaced inside the loop.
        for (Group group : List.copyOf(groups.values())) {
            if (!group.members().contains(id)) continue;
            // Stored member sets are immutable, so a mutable copy is edited and then frozen again
            // into a new Group.
            Set<StageBoxDeviceId> members = new LinkedHashSet<>(group.members());
            members.remove(id);
            groups.put(group.id(), new Group(group.id(), group.name(), Set.copyOf(members)));
            changed = true;
        }
        if (changed) changed();
    }

    /** Validates a label; returns the stripped text, or {@code null} when it is rejected. */
    public static String cleanName(String raw) {
        // Length is checked on the raw text before stripping, so surrounding spaces count toward
        // the limit: 30 letters padded with two spaces on each side make 34 characters and are
        // rejected.
        if (raw == null || raw.length() > MAX_NAME_LENGTH) return null;
        String stripped = raw.strip();
        for (int i = 0; i < stripped.length(); i++) {
            char character = stripped.charAt(i);
            // A single bad character rejects the whole label rather than being removed from it.
            if (Character.isISOControl(character) || character == '\u00a7') return null;
        }
        return stripped;
    }

    private static StageBoxDeviceData load(CompoundTag tag) {
        StageBoxDeviceData data = new StageBoxDeviceData();
        ListTag names = tag.getListOrEmpty("Names");
        // Entries past the name cap are dropped, and any entry with an unreadable device or an
        // invalid or empty label is skipped.
        for (int i = 0; i < names.size() && data.names.size() < MAX_NAMES; i++) {
            CompoundTag entry = names.getCompoundOrEmpty(i);
            StageBoxDeviceId id = readDevice(entry);
            String name = cleanName(entry.getStringOr("Name", ""));
            if (id != null && name != null && !name.isEmpty()) data.names.put(id, name);
        }
        ListTag groups = tag.getListOrEmpty("Groups");
        int members = 0;
        for (int i = 0; i < groups.size() && data.groups.size() < MAX_GROUPS; i++) {
            CompoundTag entry = groups.getCompoundOrEmpty(i);
            // Groups without a readable UUID or a valid non-empty name are skipped.
            if (entry.read("Id", UUIDUtil.CODEC).isEmpty()) continue;
            String name = cleanName(entry.getStringOr("Name", ""));
            if (name == null || name.isEmpty()) continue;
            Set<StageBoxDeviceId> memberSet = new LinkedHashSet<>();
            ListTag memberList = entry.getListOrEmpty("Members");
            // Members are capped per group and by the running total of earlier groups, so once
            // 4,096 members are loaded, later groups still load but with no members.
            for (int j = 0; j < memberList.size() && memberSet.size() < MAX_MEMBERS
                    && members + memberSet.size() < MAX_TOTAL_MEMBERS; j++) {
                StageBoxDeviceId id = readDevice(memberList.getCompoundOrEmpty(j));
                if (id != null) memberSet.add(id);
            }
            // The UUID is read again here; the earlier check ensures it is present, so orElseThrow
            // cannot fire.
            UUID id = entry.read("Id", UUIDUtil.CODEC).orElseThrow();
            data.groups.put(id, new Group(id, name, Set.copyOf(memberSet)));
            members += memberSet.size();
        }
        return data;
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag names = new ListTag();
        this.names.forEach((id, name) -> {
            CompoundTag entry = writeDevice(id);
            entry.putString("Name", name);
            names.add(entry);
        });
        tag.put("Names", names);
        ListTag groups = new ListTag();
        for (Group group : this.groups.values()) {
            CompoundTag entry = new CompoundTag();
            entry.store("Id", UUIDUtil.CODEC, group.id());
            entry.putString("Name", group.name());
            ListTag members = new ListTag();
            for (StageBoxDeviceId member : group.members()) members.add(writeDevice(member));
            entry.put("Members", members);
            groups.add(entry);
        }
        tag.put("Groups", groups);
        return tag;
    }

    private static CompoundTag writeDevice(StageBoxDeviceId id) {
        CompoundTag tag = new CompoundTag();
        // The kind is stored by its enum constant name, which readDevice resolves with valueOf,
        // and the position is stored as BlockPos's packed long.
        tag.putString("Kind", id.kind().name());
        tag.putLong("Pos", id.pos().asLong());
        return tag;
    }

    private static StageBoxDeviceId readDevice(CompoundTag tag) {
        // A missing or wrongly typed Pos yields null rather than a device at the fallback
        // position.
        if (!(tag.get("Pos") instanceof LongTag)) return null;
        try {
            return new StageBoxDeviceId(StageBoxDeviceId.Kind.valueOf(tag.getStringOr("Kind", "")),
                    BlockPos.of(tag.getLongOr("Pos", 0L)));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * An immutable snapshot of a group; updates replace the whole record rather than editing it.
     */
    public record Group(UUID id, String name, Set<StageBoxDeviceId> members) {}
}
