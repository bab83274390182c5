package com.example.stagebox.block.entity;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.StageLedScreenBlock;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/** An LED screen: its text settings, and the group of screens (a full rectangle facing one way) it belongs to. */
public class StageLedScreenBlockEntity extends BlockEntity {
    public static final int RAINBOW = 0x1000000;
    public static final int MODE_COUNT = 12;
    public static final int MAX_SPEED = 100;
    public static final int MIN_TEXT_SCALE = 20;
    public static final int MAX_TEXT_SCALE = 400;
    public static final int MAX_TEXT_LENGTH = 256;
    // Per level: the group of every screen asked for so far; dropped whenever a screen is placed or removed
    private static final Map<Level, Map<BlockPos, LedScreenGroupInfo>> GROUPS = Collections.synchronizedMap(new WeakHashMap<>());
    private static long renderCacheVersion;

    private Settings settings = Settings.defaults();

    public StageLedScreenBlockEntity(BlockPos pos, BlockState state) {
        super(StageBox.STAGE_LED_SCREEN_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        invalidateGroupCache(level);
    }

    @Override
    public void setRemoved() {
        if (level != null) {
            invalidateGroupCache(level);
        }
        super.setRemoved();
    }

    public Settings getSettings() {
        return settings;
    }

    public String getRenderedText() {
        return settings.text();
    }

    public int getMode() {
        return settings.mode();
    }

    public int getSpeedPercent() {
        return settings.speedPercent();
    }

    public int getColorRgb() {
        return settings.colorRgb();
    }

    public int getTextScalePercent() {
        return settings.textScalePercent();
    }

    public int getBrightnessPercent() {
        return settings.brightnessPercent();
    }

    public boolean isScreenOn() {
        return settings.screenOn();
    }

    public void applySettings(Settings requested) {
        settings = requested;
        setChanged();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /** The screen whose settings the group shows (this one when it is alone). */
    public StageLedScreenBlockEntity groupRoot() {
        LedScreenGroupInfo group = getCachedGroupInfo();
        return group != null && level.getBlockEntity(group.rootPos()) instanceof StageLedScreenBlockEntity root ? root : this;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putString("Text", settings.text());
        output.putInt("Mode", settings.mode());
        output.putInt("SpeedPercent", settings.speedPercent());
        output.putInt("ColorRgb", settings.colorRgb());
        output.putInt("TextScalePercent", settings.textScalePercent());
        output.putInt("BrightnessPercent", settings.brightnessPercent());
        output.putBoolean("ScreenOn", settings.screenOn());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        Settings defaults = Settings.defaults();
        settings = new Settings(
                input.getStringOr("Text", defaults.text()),
                input.getIntOr("Mode", defaults.mode()),
                input.getIntOr("SpeedPercent", defaults.speedPercent()),
                input.getIntOr("ColorRgb", defaults.colorRgb()),
                input.getIntOr("TextScalePercent", defaults.textScalePercent()),
                input.getIntOr("BrightnessPercent", defaults.brightnessPercent()),
                input.getBooleanOr("ScreenOn", defaults.screenOn()));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Nullable
    public LedScreenGroupInfo getCachedGroupInfo() {
        if (level == null) {
            return null;
        }
        Map<BlockPos, LedScreenGroupInfo> groups = GROUPS.computeIfAbsent(level, key -> new HashMap<>());
        LedScreenGroupInfo group = groups.get(worldPosition);
        return group != null ? group : findGroup(level, worldPosition, getBlockState().getValue(StageLedScreenBlock.FACING), groups);
    }

    // The screens joined to this one through screens of the same facing, in its plane; one group if they fill a rectangle
    private static LedScreenGroupInfo findGroup(Level level, BlockPos start, Direction facing, Map<BlockPos, LedScreenGroupInfo> cache) {
        Direction side = StageLedScreenBlock.getHorizontalDirection(facing);
        Direction[] steps = {Direction.UP, Direction.DOWN, side, side.getOpposite()};
        Set<BlockPos> found = new HashSet<>(Set.of(start));
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(found);
        int minColumn = 0, maxColumn = 0, minRow = 0, maxRow = 0;
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            int column = (pos.getX() - start.getX()) * side.getStepX() + (pos.getZ() - start.getZ()) * side.getStepZ();
            int row = pos.getY() - start.getY();
            minColumn = Math.min(minColumn, column);
            maxColumn = Math.max(maxColumn, column);
            minRow = Math.min(minRow, row);
            maxRow = Math.max(maxRow, row);
            for (Direction step : steps) {
                BlockPos next = pos.relative(step);
                BlockState state = level.getBlockState(next);
                if (state.getBlock() instanceof StageLedScreenBlock && state.getValue(StageLedScreenBlock.FACING) == facing
                        && found.add(next)) {
                    queue.add(next);
                }
            }
        }
        int width = maxColumn - minColumn + 1;
        int height = maxRow - minRow + 1;
        if (found.size() != width * height) {
            found = Set.of(start);
            minColumn = minRow = 0;
            width = height = 1;
        }
        BlockPos root = start.relative(side, minColumn).above(minRow);
        BlockPos far = root.relative(side, width - 1).above(height - 1);
        // Panel-local units of the root (columns run toward -x there); y is the text's centre line
        LedScreenGroupInfo group = new LedScreenGroupInfo(root, facing, new LedGroupBounds(0, 0, width, height), found.size(),
                new LedTextViewport(1 - width, height / 2.0F, width, height), new AABB(root).minmax(new AABB(far)).inflate(0.5));
        for (BlockPos pos : found) {
            cache.put(pos, group);
        }
        return group;
    }

    public static void invalidateGroupCache(Level level) {
        GROUPS.remove(level);
        renderCacheVersion++;
    }

    public static long getRenderCacheVersion() {
        return renderCacheVersion;
    }

    public static int clampSpeed(int speedPercent) {
        return Mth.clamp(speedPercent, 0, MAX_SPEED);
    }

    /** The screen's settings; the canonical constructor clamps each value. */
    public record Settings(String text, int mode, int speedPercent, int colorRgb, int textScalePercent,
                           int brightnessPercent, boolean screenOn) {
        public Settings {
            text = text.length() > MAX_TEXT_LENGTH ? text.substring(0, MAX_TEXT_LENGTH) : text;
            mode = Mth.clamp(mode, 0, MODE_COUNT - 1);
            speedPercent = clampSpeed(speedPercent);
            colorRgb = colorRgb == RAINBOW ? RAINBOW : colorRgb & 0xFFFFFF;
            textScalePercent = Mth.clamp(textScalePercent, MIN_TEXT_SCALE, MAX_TEXT_SCALE);
            brightnessPercent = Mth.clamp(brightnessPercent, 0, 100);
        }

        public static Settings defaults() {
            return new Settings("StageBox", 0, 50, 0xFFFFFF, 100, 100, true);
        }
    }

    public record LedScreenGroupInfo(BlockPos rootPos, Direction facing, LedGroupBounds bounds, int groupSize,
                                     LedTextViewport textViewport, AABB renderBounds) {
        public boolean isRoot(BlockPos pos) {
            return rootPos.equals(pos);
        }
    }

    /** Text area in the root's panel-local block units. */
    public record LedTextViewport(float x, float y, float width, float height) {
    }

    /** Columns and rows relative to the root. */
    public record LedGroupBounds(int minColumn, int minRow, int width, int height) {
    }
}
