package com.example.stagebox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.stagebox.block.DjControllerVariant;
import com.example.stagebox.client.model.DjControllerAnimatedModelReloadListener;
import com.example.stagebox.client.model.DjControllerPalette;
import com.example.stagebox.speaker.SpeakerWireColors;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.junit.jupiter.api.Test;

class StageBoxLoadingTest extends StageBoxTestBase {
    private static final List<String> BLOCKS = List.of("stagebox_speaker", "stagebox_speaker_part", "stage_laser_light",
            "disco_ball_light", "stage_led_screen", "stage_led_screen_part", "pixel_light", "tracking_spotlight",
            "smoke_machine", "spark_fountain", "dj_controller_part", "group_switch", "line_array_speaker",
            "stage_floodlight", "stage_floodlight_large", "stage_floodlight_xl", "stage_floodlight_mega", "floodlight_light",
            "array_rig_bar", "rigging_chain", "rigging_shackle", "truss_base_plate", "stage_deck", "stage_steps",
            "stage_cable_guard", "stage_flight_case", "stage_truss", "stage_truss_corner");
    private static final List<String> BLOCK_ENTITIES = List.of("stagebox_speaker", "stage_light", "stage_led_screen",
            "pixel_light", "tracking_spotlight", "smoke_machine", "spark_fountain", "dj_controller", "group_switch",
            "line_array_speaker", "stage_floodlight", "floodlight_light");
    private static final List<String> PARTS = List.of("stagebox_speaker_part", "stage_led_screen_part",
            "dj_controller_part", "floodlight_light");

    @Test
    void loadingRegistersEveryIdAndTheClientsHandlers() {
        for (String id : BLOCKS) {
            assertRegistered(ForgeRegistries.BLOCKS, id);
            if (!PARTS.contains(id)) {
                assertRegistered(ForgeRegistries.ITEMS, id);
            }
        }
        for (DyeColor color : StageBox.SPEAKER_WIRE_COLOR_ORDER) {
            assertRegistered(ForgeRegistries.BLOCKS, color.getName() + "_speaker_wire");
            assertRegistered(ForgeRegistries.ITEMS, color.getName() + "_speaker_wire");
        }
        for (DjControllerVariant variant : DjControllerVariant.values()) {
            assertRegistered(ForgeRegistries.BLOCKS, variant.getRegistryId());
            assertRegistered(ForgeRegistries.ITEMS, variant.getRegistryId());
        }
        BLOCK_ENTITIES.forEach(id -> assertRegistered(ForgeRegistries.BLOCK_ENTITY_TYPES, id));
        List.of("stagebox_speaker", "stage_led_screen", "group_switch").forEach(id -> assertRegistered(ForgeRegistries.MENU_TYPES, id));
        List.of("stagebox_smoke", "spark_particle").forEach(id -> assertRegistered(ForgeRegistries.PARTICLE_TYPES, id));
        assertNotNull(StageBox.STAGEBOX_TAB.get());

        Minecraft minecraft = Minecraft.getInstance();
        assertEquals(7, BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(minecraft.font)).size());
        for (var menu : List.of(StageBox.STAGEBOX_SPEAKER_MENU, StageBox.STAGE_LED_SCREEN_MENU, StageBox.GROUP_SWITCH_MENU)) {
            assertTrue(MenuScreens.getScreenFactory(menu.get(), minecraft, 0, Component.literal("")).isPresent());
        }
        assertNotNull(minecraft.particleEngine.createParticle(StageBox.SPARK_PARTICLE.get(), 0, 0, 0, 0, 0, 0));
        assertNotNull(minecraft.particleEngine.createParticle(StageBox.STAGEBOX_SMOKE_PARTICLE.get(), 0, 0, 0, 0, 0, 0));
        BlockState wire = StageBox.SPEAKER_WIRES.get(DyeColor.RED).get().defaultBlockState();
        assertEquals(SpeakerWireColors.getRgb(DyeColor.RED), minecraft.getBlockColors().getColor(wire, null, null, 0) & 0xFFFFFF);
        minecraft.reloadResourcePacks();
        assertTrue(DjControllerPalette.INSTANCE.color(DjControllerVariant.BLUE, 0) != 0);
        assertTrue(!DjControllerAnimatedModelReloadListener.current().isEmpty());
    }

    @Test
    void decorAndTrussBlocksFaceThePlayerAndBreak() {
        BlockPos pos = new BlockPos(0, 1, 0);
        for (Block block : List.of(StageBox.STAGE_DECK.get(), StageBox.RIGGING_CHAIN.get(), StageBox.STAGE_TRUSS.get(),
                StageBox.STAGE_TRUSS_CORNER.get())) {
            use(pos, block);
            BlockState placed = level.getBlockState(pos);
            assertEquals(block, placed.getBlock());
            assertEquals(Direction.NORTH, placed.getValue(HorizontalDirectionalBlock.FACING));
            player.gameMode.destroyBlock(pos);
            assertEquals(Blocks.AIR, level.getBlockState(pos).getBlock());
        }
        use(pos, StageBox.STAGE_DECK.get());
        assertEquals(0.5, level.getBlockState(pos).getShape(level, pos).bounds().maxY, 1e-9);
    }

    private static void assertRegistered(IForgeRegistry<?> registry, String id) {
        assertNotNull(registry.getValue(Identifier.fromNamespaceAndPath(StageBox.MODID, id)), id);
    }
}
