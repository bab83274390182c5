package com.example.stagebox.spotlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.stagebox.StageBox;
import com.example.stagebox.StageBoxTestBase;
import com.example.stagebox.block.entity.TrackingSpotlightBlockEntity;
import com.example.stagebox.client.renderer.TrackingSpotlightClientLighting;
import com.example.stagebox.example.StageBoxExample;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class TrackingSpotlightTest extends StageBoxTestBase {
    private static final BlockPos SPOTLIGHT = new BlockPos(1, 1, 0);
    private ServerPlayer other;
    private TrackingSpotlightBlockEntity spotlight;

    // A spotlight wired to a speaker and switched on from the speaker's screen; Other stands 6 blocks west of it
    private void placeAndSwitchOn() {
        BlockPos speaker = new BlockPos(3, 1, 0);
        use(speaker, StageBox.STAGEBOX_SPEAKER.get());
        use(new BlockPos(2, 1, 0), StageBox.RED_SPEAKER_WIRE.get());
        use(SPOTLIGHT, StageBox.TRACKING_SPOTLIGHT.get());
        tick(1);
        use(speaker, null);
        press("active");
        spotlight = (TrackingSpotlightBlockEntity) level.getBlockEntity(SPOTLIGHT);
        other = server.addPlayer("Other");
        other.setPos(-4.5, 1.0, 0.5);
    }

    private static void press(String button) {
        StageBoxExample.press("gui.stagebox.spotlight." + button);
    }

    private UUID targetAfterRefresh() {
        tick(TrackingSpotlightBlockEntity.TARGET_REFRESH_INTERVAL_TICKS);
        return spotlight.getResolvedTargetUuid();
    }

    private static TrackingSpotlightBlockEntity clientSpotlight() {
        return (TrackingSpotlightBlockEntity) Minecraft.getInstance().level.getBlockEntity(SPOTLIGHT);
    }

    @Test
    void nearestModeTargetsTheNearerPlayerAndTheHeadTurnsTowardIt() {
        placeAndSwitchOn();
        player.setPos(1.5, 1.0, -9.5);
        assertEquals(other.getUUID(), targetAfterRefresh());
        // Facing north, the head pans toward -90 (west), 3 degrees a tick at the default rotation speed
        float pan = clientSpotlight().getRenderPan(1.0F);
        assertTrue(pan < 0.0F && pan >= -30.0F, "pan " + pan);
        tick(1);
        assertEquals(pan - 3.0F, clientSpotlight().getRenderPan(1.0F), 1e-3);

        player.setPos(1.5, 1.0, -4.5);
        assertEquals(other.getUUID(), targetAfterRefresh());
        player.setPos(1.5, 1.0, -2.5);
        assertEquals(player.getUUID(), targetAfterRefresh());
    }

    @Test
    void spectatorsAndFarPlayersAreNoTargetsSelectedModeFollowsTheChosenAndFixedModeClears() {
        placeAndSwitchOn();
        player.setPos(1.5, 1.0, -2.5);
        player.setGameMode(GameType.SPECTATOR);
        assertEquals(other.getUUID(), targetAfterRefresh());
        other.setPos(-40.5, 1.0, 0.5);
        assertNull(targetAfterRefresh());

        player.setGameMode(GameType.SURVIVAL);
        press("mode +");
        press("player");
        press("player");
        assertEquals("Other", spotlight.getSettings().selectedTargetName());
        assertNull(targetAfterRefresh());
        other.setPos(-4.5, 1.0, 0.5);
        assertEquals(other.getUUID(), targetAfterRefresh());

        press("mode -");
        press("mode -");
        assertEquals(TrackingSpotlightMode.FIXED.ordinal(), spotlight.getSettings().mode());
        assertNull(spotlight.getResolvedTargetUuid());
    }

    @Test
    void anEntityInTheBeamIsBrightenedAndOneOutsideIsNot() {
        placeAndSwitchOn();
        player.setPos(1.5, 1.0, -9.5);
        tick(40);
        TrackingSpotlightClientLighting.prepareFrame(1.0F);
        Player lit = Minecraft.getInstance().level.players().get(1);
        Player unlit = Minecraft.getInstance().player;
        // As EntityRendererMixin calls them
        assertEquals(0xF0, TrackingSpotlightClientLighting.adjustPackedLight(lit, 1.0F, 0));
        assertEquals(0xFF000000 | spotlight.getSettings().colorRgb(), TrackingSpotlightClientLighting.getEntityHighlightColor(lit, 1.0F));
        assertEquals(0, TrackingSpotlightClientLighting.adjustPackedLight(unlit, 1.0F, 0));
        assertEquals(0, TrackingSpotlightClientLighting.getEntityHighlightColor(unlit, 1.0F));
    }
}
