package com.example.stagebox.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.example.stagebox.StageBox;
import com.example.stagebox.StageBoxTestBase;
import com.example.stagebox.block.entity.StageLedScreenBlockEntity;
import com.example.stagebox.block.entity.StageLedScreenBlockEntity.LedGroupBounds;
import com.example.stagebox.block.entity.StageLedScreenBlockEntity.Settings;
import com.example.stagebox.client.renderer.StageBoxGeometryRenderState;
import com.example.stagebox.client.renderer.StageLedScreenBlockEntityRenderer;
import com.example.stagebox.example.StageBoxExample;
import com.example.stagebox.network.StageBoxDevicePackets;
import com.example.stagebox.network.StageBoxNetwork;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.VertexRecorder;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class StageLedScreenTest extends StageBoxTestBase {
    // A 3×2 wall facing north (x 0..2, y 1..2); seen from the front its bottom-left is the east end
    private static final BlockPos ROOT = new BlockPos(2, 1, 0);

    private void wall() {
        for (int y = 1; y <= 2; y++) {
            for (int x = 0; x <= 2; x++) {
                use(new BlockPos(x, y, 0), StageBox.STAGE_LED_SCREEN.get());
            }
        }
    }

    private StageLedScreenBlockEntity screen(int x, int y) {
        return (StageLedScreenBlockEntity) level.getBlockEntity(new BlockPos(x, y, 0));
    }

    @Test
    void wallShowsTheTextSetThroughItsScreenAcrossTheGroup() {
        // Facing south this time: the bottom-left is the west end and the top-right (2, 2)
        player.setYRot(180.0F);
        wall();
        use(new BlockPos(2, 2, 0), null);
        var screen = Minecraft.getInstance().screen;
        screen.renderables.stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst().orElseThrow()
                .setValue("HELLO STAGE");
        List<Button> plus = screen.renderables.stream()
                .filter(w -> w instanceof Button b && b.getMessage().getString().equals("+")).map(Button.class::cast).toList();
        for (int i = 0; i < 8; i++) {
            plus.get(2).onPress();
            if (i < 4) {
                plus.get(0).onPress();
            }
        }
        StageBoxExample.press("gui.stagebox.led_screen.save");

        var group = screen(2, 2).getCachedGroupInfo();
        assertEquals(new BlockPos(0, 1, 0), group.rootPos());
        assertEquals(6, group.groupSize());
        assertEquals(new LedGroupBounds(0, 0, 3, 2), group.bounds());
        StageLedScreenBlockEntity root = screen(0, 1);
        assertEquals("HELLO STAGE", root.getRenderedText());
        assertEquals(4, root.getMode());
        assertEquals(StageLedScreenBlockEntity.RAINBOW, root.getColorRgb());
        assertEquals("StageBox", screen(2, 2).getRenderedText());

        // The client's root draws one rainbow glyph quad per letter
        var renderer = (StageLedScreenBlockEntityRenderer) BlockEntityRenderers.createEntityRenderers(
                new BlockEntityRendererProvider.Context(Minecraft.getInstance().font)).get(StageBox.STAGE_LED_SCREEN_BLOCK_ENTITY.get());
        StageBoxGeometryRenderState state = renderer.createRenderState();
        renderer.extractRenderState((StageLedScreenBlockEntity) Minecraft.getInstance().level.getBlockEntity(root.getBlockPos()), state, 0,
                player.position(), null);
        SubmitNodeStorage storage = new SubmitNodeStorage();
        renderer.submit(state, new PoseStack(), storage, null);
        assertEquals(40, storage.vertexCount());
        List<VertexRecorder.Vertex> glyphs = storage.getVertices().values().iterator().next();
        assertNotEquals(glyphs.get(0).color, glyphs.get(4).color);
    }

    @Test
    void onlyAFullRectangleFacingOneWayIsAGroup() {
        wall();
        player.setYRot(-90.0F);
        use(new BlockPos(3, 1, 0), StageBox.STAGE_LED_SCREEN.get());
        assertEquals(1, screen(3, 1).getCachedGroupInfo().groupSize());
        assertEquals(6, screen(2, 1).getCachedGroupInfo().groupSize());

        player.gameMode.destroyBlock(new BlockPos(1, 2, 0));
        assertEquals(StageBox.STAGE_LED_SCREEN_PART.get(), level.getBlockState(new BlockPos(0, 2, 1)).getBlock());
        assertEquals(1, screen(0, 1).getCachedGroupInfo().groupSize());
        player.gameMode.destroyBlock(new BlockPos(0, 2, 0));
        player.gameMode.destroyBlock(new BlockPos(2, 2, 1));
        var row = screen(0, 1).getCachedGroupInfo();
        assertEquals(ROOT, row.rootPos());
        assertEquals(new LedGroupBounds(0, 0, 3, 1), row.bounds());
    }

    @Test
    void savesReachTheRootClampedAndOnlyWithTheMenuOpen() {
        wall();
        use(new BlockPos(1, 2, 0), null);
        StageBoxNetwork.sendToServer(new StageBoxDevicePackets.LedScreenSave(new Settings("A", 40, 500, 0x12345678, 0, 0, true)));
        StageLedScreenBlockEntity root = screen(2, 1);
        assertEquals(StageLedScreenBlockEntity.MODE_COUNT - 1, root.getMode());
        assertEquals(StageLedScreenBlockEntity.MAX_SPEED, root.getSpeedPercent());
        assertEquals(0x345678, root.getColorRgb());
        Minecraft.getInstance().screen.onClose();
        StageBoxNetwork.sendToServer(new StageBoxDevicePackets.LedScreenSave(Settings.defaults()));
        assertEquals("A", root.getRenderedText());
    }
}
