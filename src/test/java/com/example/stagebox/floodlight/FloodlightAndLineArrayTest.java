package com.example.stagebox.floodlight;

import static com.example.stagebox.example.StageBoxExample.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.stagebox.StageBox;
import com.example.stagebox.StageBoxTestBase;
import com.example.stagebox.block.StageFloodlightBlock;
import com.example.stagebox.block.entity.LineArraySpeakerBlockEntity;
import com.example.stagebox.client.StageBoxClient;
import com.example.stagebox.client.screen.FixtureEditorScreen;
import com.example.stagebox.linearray.LineArrayTransform;
import com.example.stagebox.network.FixtureEditorPackets;
import com.example.stagebox.network.StageBoxNetwork;
import com.example.stagebox.speaker.SpeakerWireEndpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModelPart;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.block.model.SimpleModelWrapper;
import net.minecraft.client.renderer.block.model.SingleVariant;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FloodlightAndLineArrayTest extends StageBoxTestBase {
    private static final BlockPos FLOOD = new BlockPos(0, 6, 0);
    private static final BlockPos SPEAKER = new BlockPos(2, 1, 0);
    private static final BlockPos CABINET = new BlockPos(0, 1, -2);
    private static final String SAVE = "screen.stagebox.fixture_editor.save";

    // A floor at y 0, a wall 20 blocks north, and a speaker wired up to where the floodlight goes
    @BeforeEach
    void build() {
        for (int x = -6; x <= 6; x++) {
            for (int z = -21; z <= 1; z++) {
                level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
            for (int y = 1; y <= 12; y++) {
                level.setBlock(new BlockPos(x, y, -20), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        use(SPEAKER, StageBox.STAGEBOX_SPEAKER_ITEM.get());
        for (int y = 1; y <= 6; y++) {
            use(new BlockPos(1, y, 0), StageBox.SPEAKER_WIRE_ITEMS.get(DyeColor.RED).get());
        }
    }

    // The trial: a large floodlight 6 blocks up aimed 45 degrees down, then a mega one
    @Test
    void anAimedFloodlightLightsTheFloorUntilSwitchedOffOrBroken() {
        Set<BlockPos> large = switchOn(StageBox.STAGE_FLOODLIGHT_LARGE_ITEM.get(), "-45");
        assertFalse(large.isEmpty());
        large.forEach(pos -> assertTrue(pos.getY() == 1 && pos.getZ() < 0, pos::toShortString));
        // A block put in place of a light block is left alone
        BlockPos taken = large.iterator().next();
        use(taken, StageBox.STAGE_FLIGHT_CASE.get());
        player.gameMode.destroyBlock(FLOOD);
        tick(1);
        assertTrue(lights().isEmpty());
        assertEquals(StageBox.STAGE_FLIGHT_CASE.get(), level.getBlockState(taken).getBlock());
        player.gameMode.destroyBlock(taken);

        assertTrue(switchOn(StageBox.STAGE_FLOODLIGHT_MEGA_ITEM.get(), "-45").size() > large.size());
        press("gui.stagebox.floodlight.active");
        tick(1);
        assertTrue(lights().isEmpty());
    }

    @Test
    void aLargerTierReachesFartherWithinTheLimits() {
        assertTrue(switchOn(StageBox.STAGE_FLOODLIGHT_ITEM.get(), "0").isEmpty());
        player.gameMode.destroyBlock(FLOOD);
        Set<BlockPos> large = switchOn(StageBox.STAGE_FLOODLIGHT_LARGE_ITEM.get(), "0");
        assertFalse(large.isEmpty());
        large.forEach(pos -> assertEquals(-19, pos.getZ()));
        player.gameMode.destroyBlock(FLOOD);
        Set<BlockPos> mega = switchOn(StageBox.STAGE_FLOODLIGHT_MEGA_ITEM.get(), "0");
        assertTrue(mega.size() > large.size() && mega.size() <= 48);
        mega.forEach(pos -> assertTrue(pos.distSqr(FLOOD) <= 60 * 60));
    }

    // The trial: yaw 30 and y 0.5, previewed before saving; saved, the collision box moves up half a block
    @Test
    void savingALineArrayTransformInTheEditorMovesItsCollision() {
        use(CABINET, StageBox.LINE_ARRAY_SPEAKER_ITEM.get());
        double minY = collision().minY;
        edit(CABINET, "Yaw", "30", "Y", "0.5");
        LineArraySpeakerBlockEntity client = (LineArraySpeakerBlockEntity) Minecraft.getInstance().level.getBlockEntity(CABINET);
        assertEquals(new LineArrayTransform(30.0F, 0.0F, 0.0F, 0.0F, 0.5F, 0.0F), FixtureEditorScreen.preview(client));
        assertEquals(minY, collision().minY);
        press(SAVE);
        assertEquals(new LineArrayTransform(30.0F, 0.0F, 0.0F, 0.0F, 0.5F, 0.0F), cabinet().getTransform());
        assertEquals(minY + 0.5, collision().minY, 1e-6);
        assertEquals(cabinet().getTransform(), FixtureEditorScreen.preview(client));
    }

    @Test
    void theEditorClampsATransformAndAWrongTokenChangesNothing() {
        use(CABINET, StageBox.LINE_ARRAY_SPEAKER_ITEM.get());
        edit(CABINET, "Yaw", "400", "X", "-3", "Y", "2");
        press(SAVE);
        LineArrayTransform clamped = new LineArrayTransform(180.0F, 0.0F, 0.0F, -1.0F, 1.0F, 0.0F);
        assertEquals(clamped, cabinet().getTransform());
        StageBoxNetwork.sendToServer(new FixtureEditorPackets.Save(CABINET, UUID.randomUUID(), 0, 0, 0, 0, 0, 0));
        assertEquals(clamped, cabinet().getTransform());
    }

    // The trial: a wire with a floodlight on its east side bends its east arm onto the port, not its west arm
    @Test
    void aWireArmBesideAFloodlightEndsAtItsCablePort() {
        BlockPos wire = new BlockPos(-2, 1, 0);
        BlockPos floodlight = new BlockPos(-1, 1, 0);
        use(floodlight, StageBox.STAGE_FLOODLIGHT_LARGE_ITEM.get());
        use(wire, StageBox.SPEAKER_WIRE_ITEMS.get(DyeColor.RED).get());
        ClientLevel client = Minecraft.getInstance().level;
        BlockState state = client.getBlockState(wire);
        BakedQuad east = quad(0.5F, 1.0F);
        BakedQuad west = quad(0.0F, 0.5F);
        // The wire's model as the client's baking hook wraps it, around a part holding the two quads
        Map<BlockState, BlockStateModel> models = new HashMap<>(Map.of(state,
                new SingleVariant(new SimpleModelWrapper(List.of(east, west), true, null))));
        StageBoxClient.connectCableModels(new ModelEvent.ModifyBakingResult(new ModelBakery.BakingResult(models)));
        BlockStateModel model = models.get(state);
        List<BlockModelPart> parts = new ArrayList<>();
        model.collectParts(RandomSource.create(), parts, model.getModelData(client, wire, state, ModelData.EMPTY),
                ChunkSectionLayer.SOLID);

        Vec3 offset = SpeakerWireEndpoint.floodlight(StageFloodlightBlock.Tier.LARGE,
                client.getBlockState(floodlight).getValue(StageFloodlightBlock.FACING), Direction.EAST).offset();
        List<BakedQuad> quads = parts.get(0).getQuads(null);
        assertEquals(new Vector3f(1.0F, 0.5F, 0.4375F).add((float) offset.x, (float) offset.y, (float) offset.z),
                quads.get(0).position(1));
        assertEquals(west, quads.get(1));
    }

    // A flat quad along the x axis from one x to another, through the wire's centre
    private static BakedQuad quad(float fromX, float toX) {
        return new BakedQuad(new Vector3f(fromX, 0.5F, 0.4375F), new Vector3f(toX, 0.5F, 0.4375F),
                new Vector3f(toX, 0.5F, 0.5625F), new Vector3f(fromX, 0.5F, 0.5625F), 0, 0, 0, 0, -1, Direction.UP, null,
                true, 0, true);
    }

    // Places the floodlight, aims it with the fixture editor and switches it on from the speaker's screen
    private Set<BlockPos> switchOn(ItemLike floodlight, String pitch) {
        use(FLOOD, floodlight);
        edit(FLOOD, "Pitch", pitch);
        press(SAVE);
        use(SPEAKER, null);
        press("gui.stagebox.floodlight.active");
        tick(1);
        return lights();
    }

    // Sneak + right-click opens the fixture editor; fields are set, not saved
    private void edit(BlockPos pos, String... fieldsAndValues) {
        player.setShiftKeyDown(true);
        use(pos, null);
        player.setShiftKeyDown(false);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            String field = fieldsAndValues[i];
            Minecraft.getInstance().screen.renderables.stream()
                    .filter(widget -> widget instanceof EditBox box && box.getMessage().getString().equals(field))
                    .map(EditBox.class::cast).findFirst().orElseThrow().setValue(fieldsAndValues[i + 1]);
        }
    }

    private Set<BlockPos> lights() {
        Set<BlockPos> lights = new HashSet<>();
        for (int x = -6; x <= 6; x++) {
            for (int y = 1; y <= 12; y++) {
                for (int z = -21; z <= 1; z++) {
                    if (level.getBlockState(new BlockPos(x, y, z)).is(StageBox.FLOODLIGHT_LIGHT.get())) {
                        lights.add(new BlockPos(x, y, z));
                    }
                }
            }
        }
        return lights;
    }

    private LineArraySpeakerBlockEntity cabinet() {
        return (LineArraySpeakerBlockEntity) level.getBlockEntity(CABINET);
    }

    private AABB collision() {
        return level.getBlockState(CABINET).getCollisionShape(level, CABINET).bounds();
    }
}
