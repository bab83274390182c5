/*
 * Keeps a line-array speaker cabinet's placement transform, saves it and sends it to clients, and
 * caches collision shapes built from it. The constructor takes the transform from the block
 * state's tilt. Loading replaces it with the stored "CabinetTransform" compound, or falls back to
 * tilt again when that key is absent. getLocalCollision rebuilds the local shape and the
 * world-offset shape only when the transform or the facing has changed since the last build.
 * getWorldCollision reads through it, so both shapes always come from the same build. Entries in
 * LineArrayCollisionIndex follow level assignment, revival and removal.
 */
package com.example.stagebox.block.entity;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.LineArraySpeakerBlock;
import com.example.stagebox.linearray.LineArrayCollision;
import com.example.stagebox.linearray.LineArrayCollisionIndex;
import com.example.stagebox.linearray.LineArrayTransform;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class LineArraySpeakerBlockEntity extends BlockEntity {
    /**
     * Created fresh for every instance and never written by saveAdditional, so a reloaded entity
     * gets a new token.
     */
    private final UUID editorToken = UUID.randomUUID();
    private LineArrayTransform transform;

    /**
     * Cache key for the two shapes below; it starts null, so the first getLocalCollision call
     * always builds.
     */
    private LineArrayTransform collisionTransform;
    private Direction collisionFacing;
    private VoxelShape localCollision;
    private VoxelShape worldCollision;

    public LineArraySpeakerBlockEntity(BlockPos pos, BlockState state) {
        super(StageBox.LINE_ARRAY_SPEAKER_BLOCK_ENTITY.get(), pos, state);
        // Stays in use until loadAdditional replaces it with saved data.
        this.transform = legacyTransform(state);
    }

    // Builds a transform from the block state's tilt property (5 units per tilt step)
    private static LineArrayTransform legacyTransform(BlockState state) {
        return new LineArrayTransform(0.0F, -state.getValue(LineArraySpeakerBlock.TILT) * 5, 0.0F, 0.0F, 0.0F, 0.0F);
    }

    public AABB getRenderBoundingBox() {
        // Inflating the unit cube at the block by 4 on every side gives a 9×9×9 box centred on the
        // block.
        return new AABB(this.worldPosition).inflate(4.0D);
    }

    public UUID getEditorToken() {
        return this.editorToken;
    }

    public LineArrayTransform getTransform() {
        return this.transform;
    }

    public VoxelShape getLocalCollision() {
        Direction facing = this.getBlockState().getValue(LineArraySpeakerBlock.FACING);
        // Equality is checked against the values the cache was built from, so a new transform
        // instance that is equal to the old one does not force a rebuild.
        if (!this.transform.equals(this.collisionTransform) || facing != this.collisionFacing) {
            this.localCollision = LineArrayCollision.shape(facing, this.transform);
            // The world shape is the local shape offset by the block's coordinates, and it is
            // rebuilt at the same moment so the two never disagree.
            this.worldCollision = this.localCollision.move(this.worldPosition.getX(), this.worldPosition.getY(), this.worldPosition.getZ());
            this.collisionTransform = this.transform;
            this.collisionFacing = facing;
        }
        return this.localCollision;
    }

    public VoxelShape getWorldCollision() {
        // Called only to refresh the cache if it is stale.
        this.getLocalCollision();
        return this.worldCollision;
    }

    @Override
    public void setLevel(Level level) {
        // The entry is removed before the level is replaced and added after, so the index only
        // sees this entity once the new level is set.
        LineArrayCollisionIndex.remove(this);
        super.setLevel(level);
        LineArrayCollisionIndex.add(this);
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        // Re-registers an entity that was marked removed and has now been revived.
        LineArrayCollisionIndex.add(this);
    }

    @Override
    public void setRemoved() {
        LineArrayCollisionIndex.remove(this);
        super.setRemoved();
    }

    public void setTransform(LineArrayTransform transform) {
        // An equal transform returns early, which avoids marking the chunk dirty and sending an
        // update.
        if (this.transform.equals(transform)) {
            return;
        }

        this.transform = transform;
        this.setChanged();
        // Only the server pushes the change; flag 3 notifies neighbours and clients, who then
        // receive getUpdatePacket's data.
        if (this.level != null && !this.level.isClientSide()) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("CabinetTransform", CompoundTag.CODEC, this.transform.save());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // The key is read twice: once to test that it is present and once to decode it.
        this.transform = input.read("CabinetTransform", CompoundTag.CODEC).isPresent()
                ? LineArrayTransform.load(input.read("CabinetTransform", CompoundTag.CODEC).orElseThrow())
                : legacyTransform(this.getBlockState());
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, so clients receive CabinetTransform.
        return this.saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
