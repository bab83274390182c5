package com.example.stagebox.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.stagebox.StageBox;
import com.example.stagebox.StageBoxTestBase;
import com.example.stagebox.block.entity.StageLightBlockEntity;
import com.example.stagebox.client.renderer.PixelLightBatchRenderer;
import com.example.stagebox.client.renderer.StageBoxGeometryRenderState;
import com.example.stagebox.client.renderer.StageLightBlockEntityRenderer;
import com.example.stagebox.example.StageBoxExample;
import com.example.stagebox.network.StageBoxNetwork;
import com.example.stagebox.network.StageLightPackets;
import com.example.stagebox.pixel.PixelLightNetworkManager;
import com.example.stagebox.pixel.PixelLightSettings;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork.StageLightControlState;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.VertexRecorder;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class StageAndPixelLightTest extends StageBoxTestBase {
    private static final BlockPos SPEAKER = new BlockPos(3, 1, 0);
    private static final BlockPos LASER = new BlockPos(2, 2, 0);
    private static final BlockPos DISCO = new BlockPos(2, 1, -1);
    private static final BlockPos PIXEL = new BlockPos(1, 1, 0);

    // A speaker wired to a laser, a disco ball and a pixel light at PIXEL; then its screen is opened
    private void placeAndOpen() {
        use(SPEAKER, StageBox.STAGEBOX_SPEAKER.get());
        use(new BlockPos(2, 1, 0), StageBox.RED_SPEAKER_WIRE.get());
        use(LASER, StageBox.STAGE_LASER_LIGHT.get());
        use(DISCO, StageBox.DISCO_BALL_LIGHT.get());
        use(PIXEL, StageBox.PIXEL_LIGHT.get());
        tick(1);
        use(SPEAKER, null);
    }

    // The same with a song a.ogg in the music folder and a row of pixels from x -2 to PIXEL
    private void placeRowWithSongAndOpen() throws IOException {
        Files.createDirectories(gameDir.resolve("stagebox_music"));
        Files.createFile(gameDir.resolve("stagebox_music/a.ogg"));
        for (int x = -2; x <= 0; x++) {
            use(new BlockPos(x, 1, 0), StageBox.PIXEL_LIGHT.get());
        }
        placeAndOpen();
    }

    private static void press(String button, int times) {
        for (int i = 0; i < times; i++) {
            StageBoxExample.press("gui.stagebox." + button);
        }
    }

    private StageLightBlockEntity light(BlockPos pos) {
        return (StageLightBlockEntity) level.getBlockEntity(pos);
    }

    private PixelLightSettings group(int x) {
        return PixelLightNetworkManager.findComponent(level, new BlockPos(x, 1, 0)).settings(level);
    }

    // The client's pixel batch of a frame, as LevelRendererMixin extracts and submits it: a box of 24 vertices per lit pixel
    private static int drawnPixelVertices() {
        PixelLightBatchRenderer.extract(Minecraft.getInstance().level, new Camera(), new Frustum(), 0.0F);
        SubmitNodeStorage storage = new SubmitNodeStorage();
        PixelLightBatchRenderer.submit(new PoseStack(), storage);
        return storage.vertexCount();
    }

    @Test
    void screenSetsTheLightsAndSyncedOnesFollowPlayAndStop() throws Exception {
        placeRowWithSongAndOpen();
        // Stage-light targets: the network's lights, the laser, the disco ball
        press("light.colorRgb", 1);
        press("light.speedPercent +", 10);
        press("light.syncWithSpeaker", 1);
        press("light.next", 2);
        press("light.colorRgb", 4);
        press("pixel.syncWithSpeaker", 1);
        StageBoxExample.press("a.ogg");
        StageBoxExample.press("gui.stagebox.speaker.play");
        tick(1);
        StageLightBlockEntity laser = light(LASER);
        StageLightBlockEntity disco = light(DISCO);
        assertEquals(new StageLightControlState(false, true, 300, 100, 65, 128, 0xFF0000, 0, false), StageLightControlState.of(laser));
        assertTrue(laser.isActive() && !laser.isIndividuallyControlled());
        assertEquals(StageLightBlockEntity.RAINBOW_COLOR, disco.getColorRgb());
        assertTrue(disco.isActive() && disco.isIndividuallyControlled());
        assertEquals(List.of(-2, -1, 0, 1), PixelLightNetworkManager.findComponent(level, PIXEL).positions().stream().map(BlockPos::getX).toList());
        assertTrue(group(-2).active());
        assertEquals(4 * 24, drawnPixelVertices());

        StageBoxExample.press("gui.stagebox.speaker.stop");
        tick(1);
        assertFalse(laser.isActive() || disco.isActive() || group(-2).active());
        assertEquals(0, drawnPixelVertices());
    }

    @Test
    void onAVanillaTrackSyncedLightsStayOffAndAPixelHalfCutOffTheWireGoesOff() throws Exception {
        placeRowWithSongAndOpen();
        press("light.syncWithSpeaker", 1);
        press("pixel.syncWithSpeaker", 1);
        StageBoxExample.press("gui.stagebox.speaker.play");
        tick(1);
        press("light.speedPercent +", 1);
        assertFalse(light(LASER).isActive());
        assertTrue(group(-2).active());
        StageBoxExample.press("a.ogg");
        tick(1);
        assertTrue(light(LASER).isActive());

        player.gameMode.destroyBlock(new BlockPos(-1, 1, 0));
        tick(1);
        StageBoxExample.press("gui.stagebox.speaker.stop");
        tick(1);
        assertFalse(group(-2).active() || group(0).active());
    }

    // The laser set alone at its speed limit changes no value, yet the client learns it is no longer the network's
    @Test
    void aLightSetAloneAtItsLimitLeavesTheNetworksPressesToTheOther() {
        placeAndOpen();
        press("light.speedPercent +", 10);
        press("light.next", 1);
        press("light.speedPercent +", 1);
        press("light.next", 2);
        press("light.speedPercent -", 2);
        assertEquals(300, light(LASER).getSpeedPercent());
        assertEquals(250, light(DISCO).getSpeedPercent());
    }

    @Test
    void touchingPixelsShareTheGroupsSettingsAndKeepThemWhenSplit() {
        placeAndOpen();
        press("pixel.mode +", 2);
        press("pixel.mainColorRgb", 1);
        PixelLightSettings settings = group(1);
        assertEquals(PixelLightSettings.MODE_ALTERNATE, settings.mode());
        assertEquals(0xFF0000, settings.mainColorRgb());

        use(new BlockPos(0, 1, 0), StageBox.PIXEL_LIGHT.get());
        tick(1);
        assertEquals(settings, group(0));
        assertEquals(new BlockPos(0, 1, 0), PixelLightNetworkManager.findComponent(level, PIXEL).rootPos());

        use(new BlockPos(-1, 1, 0), StageBox.PIXEL_LIGHT.get());
        tick(1);
        player.gameMode.destroyBlock(new BlockPos(0, 1, 0));
        tick(1);
        assertEquals(List.of(PIXEL), PixelLightNetworkManager.findComponent(level, PIXEL).positions());
        assertEquals(settings, group(1));
        assertEquals(settings, group(-1));
    }

    @Test
    void networkSkipsIndividualLightsClampsValuesRefusesOtherLightsAndOnlyActiveLasersBeam() {
        placeAndOpen();
        BlockPos off = new BlockPos(-3, 1, -3);
        use(off, StageBox.STAGE_LASER_LIGHT.get());
        StageLightControlState discoState = new StageLightControlState(true, false, 50, 100, 65, 128, 0xFFFFFF, 0, false);
        StageLightControlState state = new StageLightControlState(true, false, 999, 150, -5, 1, 0x7FABCDEF, -1, true);
        StageBoxNetwork.sendToServer(new StageLightPackets.SingleStageLight(DISCO, discoState));
        StageBoxNetwork.sendToServer(new StageLightPackets.SingleStageLight(off, state));
        StageBoxNetwork.sendToServer(new StageLightPackets.NetworkStageLights(state));
        assertEquals(new StageLightControlState(true, false, 300, 100, 0, 32, 0xABCDEF, 0, true), StageLightControlState.of(light(LASER)));
        assertEquals(discoState, StageLightControlState.of(light(DISCO)));
        assertFalse(light(off).isActive() || light(off).isIndividuallyControlled());

        Map<RenderType, List<VertexRecorder.Vertex>> vertices = Minecraft.getInstance().renderBuffers().bufferSource().getVertices();
        vertices.clear();
        StageLightBlockEntityRenderer.clearPendingLaserBeams();
        StageLightBlockEntityRenderer renderer = new StageLightBlockEntityRenderer(null);
        for (BlockPos pos : List.of(LASER, DISCO, off)) {
            renderer.extractRenderState((StageLightBlockEntity) Minecraft.getInstance().level.getBlockEntity(pos),
                    renderer.createRenderState(), 0.0F, Vec3.ZERO, null);
        }
        StageLightBlockEntityRenderer.renderPendingLaserBeams(Vec3.ZERO);
        // Six beams of the laser, four corners each
        assertEquals(24, vertices.get(RenderTypes.lightning()).size());

        // On a stone floor, the disco ball's spots lie on the floor's top (local y 0 here), not inside the stone
        for (int x = -2; x <= 6; x++) {
            for (int z = -5; z <= 3; z++) {
                level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        StageBoxGeometryRenderState disco = renderer.createRenderState();
        renderer.extractRenderState((StageLightBlockEntity) Minecraft.getInstance().level.getBlockEntity(DISCO), disco, 0.0F, Vec3.ZERO, null);
        SubmitNodeStorage storage = new SubmitNodeStorage();
        renderer.submit(disco, new PoseStack(), storage, null);
        List<VertexRecorder.Vertex> spots = storage.getVertices().get(RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS));
        assertEquals(24 * 4, spots.size());
        for (int i = 0; i < spots.size(); i += 4) {
            assertTrue(spots.get(i).position.y + spots.get(i + 2).position.y > 0.0F);
        }
    }
}
