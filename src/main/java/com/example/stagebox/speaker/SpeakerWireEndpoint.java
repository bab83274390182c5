package com.example.stagebox.speaker;

import com.example.stagebox.block.StageFloodlightBlock;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/// Bends a wire arm so that its end meets a floodlight's cable port: the back of the floodlight's base,
/// higher for bigger tiers. `offset` moves the arm's end (on the block face) onto the port; the arm's
/// vertices move in proportion to their distance from the wire's centre.
public record SpeakerWireEndpoint(Vec3 offset) {
    public static SpeakerWireEndpoint floodlight(StageFloodlightBlock.Tier tier, Direction floodlightFacing, Direction arm) {
        double portHeight = 0.125 + 0.0625 * tier.ordinal();
        return new SpeakerWireEndpoint(new Vec3(
                0.5 * (arm.getStepX() - floodlightFacing.getStepX()),
                0.5 * (arm.getStepY() - floodlightFacing.getStepY()) + portHeight - 0.5,
                0.5 * (arm.getStepZ() - floodlightFacing.getStepZ())));
    }

    public Vec3 transform(Direction arm, float x, float y, float z) {
        double along = arm.getStepX() * (x - 0.5) + arm.getStepY() * (y - 0.5) + arm.getStepZ() * (z - 0.5);
        double t = Math.max(0.0, Math.min(1.0, along * 2.0));
        return new Vec3(x + offset.x * t, y + offset.y * t, z + offset.z * t);
    }
}
