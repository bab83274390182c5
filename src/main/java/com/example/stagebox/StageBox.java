package com.example.stagebox;

import com.example.stagebox.block.DjControllerBlock;
import com.example.stagebox.block.DjControllerPartBlock;
import com.example.stagebox.block.DjControllerVariant;
import com.example.stagebox.block.FloodlightLightBlock;
import com.example.stagebox.block.GroupSwitchBlock;
import com.example.stagebox.block.LineArraySpeakerBlock;
import com.example.stagebox.block.PixelLightBlock;
import com.example.stagebox.block.SmokeMachineBlock;
import com.example.stagebox.block.SparkFountainBlock;
import com.example.stagebox.block.SpeakerWireBlock;
import com.example.stagebox.block.StageBoxSpeakerBlock;
import com.example.stagebox.block.StageBoxSpeakerPartBlock;
import com.example.stagebox.block.StageDecorBlock;
import com.example.stagebox.block.StageFloodlightBlock;
import com.example.stagebox.block.StageLedScreenBlock;
import com.example.stagebox.block.StageLedScreenPartBlock;
import com.example.stagebox.block.StageLightBlock;
import com.example.stagebox.block.StageTrussBlock;
import com.example.stagebox.block.StageTrussCornerBlock;
import com.example.stagebox.block.TrackingSpotlightBlock;
import com.example.stagebox.block.entity.DjControllerBlockEntity;
import com.example.stagebox.block.entity.FloodlightLightBlockEntity;
import com.example.stagebox.block.entity.GroupSwitchBlockEntity;
import com.example.stagebox.block.entity.LineArraySpeakerBlockEntity;
import com.example.stagebox.block.entity.PixelLightBlockEntity;
import com.example.stagebox.block.entity.SmokeMachineBlockEntity;
import com.example.stagebox.block.entity.SparkFountainBlockEntity;
import com.example.stagebox.block.entity.StageBoxSpeakerBlockEntity;
import com.example.stagebox.block.entity.StageFloodlightBlockEntity;
import com.example.stagebox.block.entity.StageLedScreenBlockEntity;
import com.example.stagebox.block.entity.StageLightBlockEntity;
import com.example.stagebox.block.entity.TrackingSpotlightBlockEntity;
import com.example.stagebox.floodlight.StageFloodlightLighting;
import com.example.stagebox.light.StageBoxEmitterLighting;
import com.example.stagebox.light.StageLightType;
import com.example.stagebox.menu.GroupSwitchMenu;
import com.example.stagebox.menu.StageBoxSpeakerMenu;
import com.example.stagebox.menu.StageLedScreenMenu;
import com.example.stagebox.network.FixtureEditorPackets;
import com.example.stagebox.network.StageBoxNetwork;
import com.example.stagebox.pixel.PixelLightNetworkManager;
import com.example.stagebox.speaker.StageBoxMusicLibrary;
import com.example.stagebox.speaker.StageBoxSpeakerWireNetwork;
import com.mojang.logging.LogUtils;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(StageBox.MODID)
public class StageBox {
    public static final String MODID = "stagebox";
    private static final Logger LOGGER = LogUtils.getLogger();

    public static final DyeColor[] SPEAKER_WIRE_COLOR_ORDER = {
            DyeColor.BLACK,
            DyeColor.RED,
            DyeColor.BLUE,
            DyeColor.GREEN,
            DyeColor.YELLOW,
            DyeColor.WHITE,
            DyeColor.ORANGE,
            DyeColor.PINK,
            DyeColor.PURPLE,
            DyeColor.CYAN,
            DyeColor.LIME,
            DyeColor.LIGHT_BLUE,
            DyeColor.MAGENTA,
            DyeColor.GRAY,
            DyeColor.LIGHT_GRAY,
            DyeColor.BROWN
    };
    public static final Map<DyeColor, RegistryObject<Block>> SPEAKER_WIRES = new EnumMap<>(DyeColor.class);
    public static final Map<DyeColor, RegistryObject<Item>> SPEAKER_WIRE_ITEMS = new EnumMap<>(DyeColor.class);

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MODID);
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MODID);
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    public static final RegistryObject<Block> STAGEBOX_SPEAKER = BLOCKS.register(
            "stagebox_speaker",
            () -> new StageBoxSpeakerBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("stagebox_speaker"))
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(2.0F, 6.0F)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(StageBoxSpeakerBlock.ACTIVE) ? 8 : 0)
                    .sound(SoundType.WOOD))
    );
    public static final RegistryObject<Block> STAGEBOX_SPEAKER_PART = BLOCKS.register(
            "stagebox_speaker_part",
            () -> new StageBoxSpeakerPartBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("stagebox_speaker_part"))
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(2.0F, 6.0F)
                    .noOcclusion()
                    .sound(SoundType.WOOD))
    );
    public static final RegistryObject<Block> STAGE_LASER_LIGHT = BLOCKS.register(
            "stage_laser_light",
            () -> new StageLightBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("stage_laser_light"))
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(1.5F, 4.0F)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(StageLightBlock.ACTIVE) ? 10 : 0)
                    .sound(SoundType.METAL),
                    StageLightType.LASER)
    );
    public static final RegistryObject<Block> DISCO_BALL_LIGHT = BLOCKS.register(
            "disco_ball_light",
            () -> new StageLightBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("disco_ball_light"))
                    .mapColor(MapColor.METAL)
                    .strength(1.5F, 4.0F)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(StageLightBlock.ACTIVE) ? 8 : 0)
                    .sound(SoundType.METAL),
                    StageLightType.DISCO_BALL)
    );
    public static final RegistryObject<Block> STAGE_LED_SCREEN = BLOCKS.register(
            "stage_led_screen",
            () -> new StageLedScreenBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("stage_led_screen"))
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(1.8F, 6.0F)
                    .noOcclusion()
                    .lightLevel(state -> 2)
                    .sound(SoundType.METAL))
    );
    public static final RegistryObject<Block> STAGE_LED_SCREEN_PART = BLOCKS.register(
            "stage_led_screen_part",
            () -> new StageLedScreenPartBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("stage_led_screen_part"))
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(1.8F, 6.0F)
                    .noOcclusion()
                    .sound(SoundType.METAL))
    );
    public static final RegistryObject<Block> PIXEL_LIGHT = BLOCKS.register(
            "pixel_light",
            () -> new PixelLightBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("pixel_light"))
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(0.8F, 3.0F)
                    .noOcclusion()
                    .sound(SoundType.GLASS))
    );
    public static final RegistryObject<Block> TRACKING_SPOTLIGHT = BLOCKS.register(
            "tracking_spotlight",
            () -> new TrackingSpotlightBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("tracking_spotlight"))
                    .mapColor(MapColor.METAL)
                    .strength(1.8F, 5.0F)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(TrackingSpotlightBlock.ACTIVE) ? 8 : 0)
                    .sound(SoundType.METAL))
    );
    public static final RegistryObject<Block> SMOKE_MACHINE = BLOCKS.register(
            "smoke_machine",
            () -> new SmokeMachineBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("smoke_machine"))
                    .mapColor(MapColor.METAL)
                    .strength(1.8F, 5.0F)
                    .noOcclusion()
                    .sound(SoundType.METAL))
    );
    public static final RegistryObject<Block> BLACK_SPEAKER_WIRE = registerSpeakerWire(DyeColor.BLACK);
    public static final RegistryObject<Block> RED_SPEAKER_WIRE = registerSpeakerWire(DyeColor.RED);
    public static final RegistryObject<Block> BLUE_SPEAKER_WIRE = registerSpeakerWire(DyeColor.BLUE);
    public static final RegistryObject<Block> GREEN_SPEAKER_WIRE = registerSpeakerWire(DyeColor.GREEN);
    public static final RegistryObject<Block> YELLOW_SPEAKER_WIRE = registerSpeakerWire(DyeColor.YELLOW);
    public static final RegistryObject<Block> WHITE_SPEAKER_WIRE = registerSpeakerWire(DyeColor.WHITE);
    public static final RegistryObject<Block> ORANGE_SPEAKER_WIRE = registerSpeakerWire(DyeColor.ORANGE);
    public static final RegistryObject<Block> PINK_SPEAKER_WIRE = registerSpeakerWire(DyeColor.PINK);
    public static final RegistryObject<Block> PURPLE_SPEAKER_WIRE = registerSpeakerWire(DyeColor.PURPLE);
    public static final RegistryObject<Block> CYAN_SPEAKER_WIRE = registerSpeakerWire(DyeColor.CYAN);
    public static final RegistryObject<Block> LIME_SPEAKER_WIRE = registerSpeakerWire(DyeColor.LIME);
    public static final RegistryObject<Block> LIGHT_BLUE_SPEAKER_WIRE = registerSpeakerWire(DyeColor.LIGHT_BLUE);
    public static final RegistryObject<Block> MAGENTA_SPEAKER_WIRE = registerSpeakerWire(DyeColor.MAGENTA);
    public static final RegistryObject<Block> GRAY_SPEAKER_WIRE = registerSpeakerWire(DyeColor.GRAY);
    public static final RegistryObject<Block> LIGHT_GRAY_SPEAKER_WIRE = registerSpeakerWire(DyeColor.LIGHT_GRAY);
    public static final RegistryObject<Block> BROWN_SPEAKER_WIRE = registerSpeakerWire(DyeColor.BROWN);
    public static final RegistryObject<Block> SPARK_FOUNTAIN = BLOCKS.register(
            "spark_fountain",
            () -> new SparkFountainBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("spark_fountain"))
                    .mapColor(MapColor.METAL)
                    .strength(1.8F, 5.0F)
                    .noOcclusion()
                    .sound(SoundType.METAL))
    );
    public static final RegistryObject<Block> DJ_CONTROLLER = registerDjControllerBlock(DjControllerVariant.ORIGINAL);
    public static final RegistryObject<Block> DJ_CONTROLLER_BLUE = registerDjControllerBlock(DjControllerVariant.BLUE);
    public static final RegistryObject<Block> DJ_CONTROLLER_CYAN = registerDjControllerBlock(DjControllerVariant.CYAN);
    public static final RegistryObject<Block> DJ_CONTROLLER_GREEN = registerDjControllerBlock(DjControllerVariant.GREEN);
    public static final RegistryObject<Block> DJ_CONTROLLER_ORANGE = registerDjControllerBlock(DjControllerVariant.ORANGE);
    public static final RegistryObject<Block> DJ_CONTROLLER_PINK = registerDjControllerBlock(DjControllerVariant.PINK);
    public static final RegistryObject<Block> DJ_CONTROLLER_PURPLE = registerDjControllerBlock(DjControllerVariant.PURPLE);
    public static final RegistryObject<Block> DJ_CONTROLLER_RED = registerDjControllerBlock(DjControllerVariant.RED);
    public static final RegistryObject<Block> DJ_CONTROLLER_WHITE = registerDjControllerBlock(DjControllerVariant.WHITE);
    public static final RegistryObject<Block> DJ_CONTROLLER_YELLOW = registerDjControllerBlock(DjControllerVariant.YELLOW);
    public static final List<RegistryObject<Block>> DJ_CONTROLLER_BLOCKS = List.of(
            DJ_CONTROLLER,
            DJ_CONTROLLER_BLUE,
            DJ_CONTROLLER_CYAN,
            DJ_CONTROLLER_GREEN,
            DJ_CONTROLLER_ORANGE,
            DJ_CONTROLLER_PINK,
            DJ_CONTROLLER_PURPLE,
            DJ_CONTROLLER_RED,
            DJ_CONTROLLER_WHITE,
            DJ_CONTROLLER_YELLOW
    );
    public static final RegistryObject<Block> DJ_CONTROLLER_PART = BLOCKS.register(
            "dj_controller_part",
            () -> new DjControllerPartBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("dj_controller_part"))
                    .mapColor(MapColor.METAL)
                    .strength(1.8F, 5.0F)
                    .noOcclusion()
                    .sound(SoundType.METAL))
    );
    public static final RegistryObject<Block> GROUP_SWITCH = BLOCKS.register(
            "group_switch",
            () -> new GroupSwitchBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("group_switch"))
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(1.8F, 5.0F)
                    .noOcclusion()
                    .sound(SoundType.METAL))
    );
    public static final RegistryObject<Block> LINE_ARRAY_SPEAKER = BLOCKS.register(
            "line_array_speaker",
            () -> new LineArraySpeakerBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("line_array_speaker"))
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(1.8F, 5.0F)
                    .noOcclusion()
                    .sound(SoundType.METAL))
    );
    public static final RegistryObject<Block> STAGE_FLOODLIGHT = deviceBlock("stage_floodlight", StageFloodlightBlock::new);
    /* ---- Stage floodlight — three larger tiers ---- */
    public static final RegistryObject<Block> STAGE_FLOODLIGHT_LARGE = floodlight("stage_floodlight_large", StageFloodlightBlock.Tier.LARGE);
    public static final RegistryObject<Block> STAGE_FLOODLIGHT_XL = floodlight("stage_floodlight_xl", StageFloodlightBlock.Tier.XL);
    public static final RegistryObject<Block> STAGE_FLOODLIGHT_MEGA = floodlight("stage_floodlight_mega", StageFloodlightBlock.Tier.MEGA);
    /* ---- Invisible, non-colliding light block used by the floodlights ---- */
    public static final RegistryObject<Block> FLOODLIGHT_LIGHT = BLOCKS.register("floodlight_light",
            () -> new FloodlightLightBlock(BlockBehaviour.Properties.of()
                    .setId(BLOCKS.key("floodlight_light"))
                    .noCollision()
                    .noOcclusion()
                    .replaceable()
                    .forceSolidOff()
                    .noTerrainParticles()
                    .isValidSpawn((state, level, pos, type) -> false)
                    .noLootTable()
                    .lightLevel(state -> 12)
                    .pushReaction(PushReaction.DESTROY)));
    /* ---- Stage decor, rigging and truss blocks ---- */
    public static final RegistryObject<Block> ARRAY_RIG_BAR = decor("array_rig_bar", StageDecorBlock.Kind.ARRAY_RIG_BAR);
    public static final RegistryObject<Block> RIGGING_CHAIN = decor("rigging_chain", StageDecorBlock.Kind.RIGGING_CHAIN);
    public static final RegistryObject<Block> RIGGING_SHACKLE = decor("rigging_shackle", StageDecorBlock.Kind.RIGGING_SHACKLE);
    public static final RegistryObject<Block> STAGE_TRUSS = deviceBlock("stage_truss", StageTrussBlock::new);
    public static final RegistryObject<Block> STAGE_TRUSS_CORNER = deviceBlock("stage_truss_corner", StageTrussCornerBlock::new);
    public static final RegistryObject<Block> TRUSS_BASE_PLATE = decor("truss_base_plate", StageDecorBlock.Kind.TRUSS_BASE_PLATE);
    public static final RegistryObject<Block> STAGE_DECK = decor("stage_deck", StageDecorBlock.Kind.STAGE_DECK);
    public static final RegistryObject<Block> STAGE_STEPS = decor("stage_steps", StageDecorBlock.Kind.STAGE_STEPS);
    public static final RegistryObject<Block> STAGE_CABLE_GUARD = decor("stage_cable_guard", StageDecorBlock.Kind.STAGE_CABLE_GUARD);
    public static final RegistryObject<Block> STAGE_FLIGHT_CASE = decor("stage_flight_case", StageDecorBlock.Kind.STAGE_FLIGHT_CASE);
    public static final RegistryObject<Item> STAGEBOX_SPEAKER_ITEM = ITEMS.register(
            "stagebox_speaker",
            () -> new BlockItem(STAGEBOX_SPEAKER.get(), new Item.Properties()
                    .setId(ITEMS.key("stagebox_speaker")))
    );
    public static final RegistryObject<Item> STAGE_LASER_LIGHT_ITEM = ITEMS.register(
            "stage_laser_light",
            () -> new BlockItem(STAGE_LASER_LIGHT.get(), new Item.Properties()
                    .setId(ITEMS.key("stage_laser_light")))
    );
    public static final RegistryObject<Item> DISCO_BALL_LIGHT_ITEM = ITEMS.register(
            "disco_ball_light",
            () -> new BlockItem(DISCO_BALL_LIGHT.get(), new Item.Properties()
                    .setId(ITEMS.key("disco_ball_light")))
    );
    public static final RegistryObject<Item> STAGE_LED_SCREEN_ITEM = ITEMS.register(
            "stage_led_screen",
            () -> new BlockItem(STAGE_LED_SCREEN.get(), new Item.Properties()
                    .setId(ITEMS.key("stage_led_screen")))
    );
    public static final RegistryObject<Item> PIXEL_LIGHT_ITEM = ITEMS.register(
            "pixel_light",
            () -> new BlockItem(PIXEL_LIGHT.get(), new Item.Properties()
                    .setId(ITEMS.key("pixel_light")))
    );
    public static final RegistryObject<Item> TRACKING_SPOTLIGHT_ITEM = ITEMS.register(
            "tracking_spotlight",
            () -> new BlockItem(TRACKING_SPOTLIGHT.get(), new Item.Properties()
                    .setId(ITEMS.key("tracking_spotlight")))
    );
    public static final RegistryObject<Item> SMOKE_MACHINE_ITEM = ITEMS.register(
            "smoke_machine",
            () -> new BlockItem(SMOKE_MACHINE.get(), new Item.Properties()
                    .setId(ITEMS.key("smoke_machine")))
    );
    public static final RegistryObject<Item> SPARK_FOUNTAIN_ITEM = ITEMS.register(
            "spark_fountain",
            () -> new BlockItem(SPARK_FOUNTAIN.get(), new Item.Properties()
                    .setId(ITEMS.key("spark_fountain")))
    );
    public static final RegistryObject<Item> DJ_CONTROLLER_ITEM = registerDjControllerItem(DjControllerVariant.ORIGINAL, DJ_CONTROLLER);
    public static final RegistryObject<Item> DJ_CONTROLLER_BLUE_ITEM = registerDjControllerItem(DjControllerVariant.BLUE, DJ_CONTROLLER_BLUE);
    public static final RegistryObject<Item> DJ_CONTROLLER_CYAN_ITEM = registerDjControllerItem(DjControllerVariant.CYAN, DJ_CONTROLLER_CYAN);
    public static final RegistryObject<Item> DJ_CONTROLLER_GREEN_ITEM = registerDjControllerItem(DjControllerVariant.GREEN, DJ_CONTROLLER_GREEN);
    public static final RegistryObject<Item> DJ_CONTROLLER_ORANGE_ITEM = registerDjControllerItem(DjControllerVariant.ORANGE, DJ_CONTROLLER_ORANGE);
    public static final RegistryObject<Item> DJ_CONTROLLER_PINK_ITEM = registerDjControllerItem(DjControllerVariant.PINK, DJ_CONTROLLER_PINK);
    public static final RegistryObject<Item> DJ_CONTROLLER_PURPLE_ITEM = registerDjControllerItem(DjControllerVariant.PURPLE, DJ_CONTROLLER_PURPLE);
    public static final RegistryObject<Item> DJ_CONTROLLER_RED_ITEM = registerDjControllerItem(DjControllerVariant.RED, DJ_CONTROLLER_RED);
    public static final RegistryObject<Item> DJ_CONTROLLER_WHITE_ITEM = registerDjControllerItem(DjControllerVariant.WHITE, DJ_CONTROLLER_WHITE);
    public static final RegistryObject<Item> DJ_CONTROLLER_YELLOW_ITEM = registerDjControllerItem(DjControllerVariant.YELLOW, DJ_CONTROLLER_YELLOW);
    public static final List<RegistryObject<Item>> DJ_CONTROLLER_ITEMS = List.of(
            DJ_CONTROLLER_ITEM,
            DJ_CONTROLLER_BLUE_ITEM,
            DJ_CONTROLLER_CYAN_ITEM,
            DJ_CONTROLLER_GREEN_ITEM,
            DJ_CONTROLLER_ORANGE_ITEM,
            DJ_CONTROLLER_PINK_ITEM,
            DJ_CONTROLLER_PURPLE_ITEM,
            DJ_CONTROLLER_RED_ITEM,
            DJ_CONTROLLER_WHITE_ITEM,
            DJ_CONTROLLER_YELLOW_ITEM
    );
    public static final RegistryObject<Item> GROUP_SWITCH_ITEM = blockItem("group_switch", GROUP_SWITCH);
    public static final RegistryObject<Item> LINE_ARRAY_SPEAKER_ITEM =
            blockItem("line_array_speaker", LINE_ARRAY_SPEAKER);
    public static final RegistryObject<Item> STAGE_FLOODLIGHT_ITEM =
            blockItem("stage_floodlight", STAGE_FLOODLIGHT);
    public static final RegistryObject<Item> STAGE_FLOODLIGHT_LARGE_ITEM =
            blockItem("stage_floodlight_large", STAGE_FLOODLIGHT_LARGE);
    public static final RegistryObject<Item> STAGE_FLOODLIGHT_XL_ITEM =
            blockItem("stage_floodlight_xl", STAGE_FLOODLIGHT_XL);
    public static final RegistryObject<Item> STAGE_FLOODLIGHT_MEGA_ITEM =
            blockItem("stage_floodlight_mega", STAGE_FLOODLIGHT_MEGA);
    public static final List<RegistryObject<Item>> STAGE_DECOR_ITEMS = List.of(
            blockItem("array_rig_bar", ARRAY_RIG_BAR),
            blockItem("rigging_chain", RIGGING_CHAIN),
            blockItem("rigging_shackle", RIGGING_SHACKLE),
            blockItem("stage_truss", STAGE_TRUSS),
            blockItem("stage_truss_corner", STAGE_TRUSS_CORNER),
            blockItem("truss_base_plate", TRUSS_BASE_PLATE),
            blockItem("stage_deck", STAGE_DECK),
            blockItem("stage_steps", STAGE_STEPS),
            blockItem("stage_cable_guard", STAGE_CABLE_GUARD),
            blockItem("stage_flight_case", STAGE_FLIGHT_CASE));

    public static final RegistryObject<BlockEntityType<StageBoxSpeakerBlockEntity>> STAGEBOX_SPEAKER_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "stagebox_speaker",
                    () -> new BlockEntityType<>(
                            StageBoxSpeakerBlockEntity::new,
                            Set.of(STAGEBOX_SPEAKER.get())
                    )
            );
    public static final RegistryObject<BlockEntityType<StageLightBlockEntity>> STAGE_LIGHT_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "stage_light",
                    () -> new BlockEntityType<>(
                            StageLightBlockEntity::new,
                            Set.of(STAGE_LASER_LIGHT.get(), DISCO_BALL_LIGHT.get())
                    )
            );
    public static final RegistryObject<BlockEntityType<StageLedScreenBlockEntity>> STAGE_LED_SCREEN_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "stage_led_screen",
                    () -> new BlockEntityType<>(
                            StageLedScreenBlockEntity::new,
                            Set.of(STAGE_LED_SCREEN.get())
                    )
            );
    public static final RegistryObject<BlockEntityType<PixelLightBlockEntity>> PIXEL_LIGHT_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "pixel_light",
                    () -> new BlockEntityType<>(
                            PixelLightBlockEntity::new,
                            Set.of(PIXEL_LIGHT.get())
                    )
            );
    public static final RegistryObject<BlockEntityType<TrackingSpotlightBlockEntity>> TRACKING_SPOTLIGHT_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "tracking_spotlight",
                    () -> new BlockEntityType<>(
                            TrackingSpotlightBlockEntity::new,
                            Set.of(TRACKING_SPOTLIGHT.get())
                    )
            );
    public static final RegistryObject<BlockEntityType<SmokeMachineBlockEntity>> SMOKE_MACHINE_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "smoke_machine",
                    () -> new BlockEntityType<>(
                            SmokeMachineBlockEntity::new,
                            Set.of(SMOKE_MACHINE.get())
                    )
            );
    public static final RegistryObject<BlockEntityType<SparkFountainBlockEntity>> SPARK_FOUNTAIN_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "spark_fountain",
                    () -> new BlockEntityType<>(
                            SparkFountainBlockEntity::new,
                            Set.of(SPARK_FOUNTAIN.get())
                    )
            );
    public static final RegistryObject<BlockEntityType<DjControllerBlockEntity>> DJ_CONTROLLER_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "dj_controller",
                    () -> new BlockEntityType<>(
                            DjControllerBlockEntity::new,
                            Set.of(
                                    DJ_CONTROLLER.get(),
                                    DJ_CONTROLLER_BLUE.get(),
                                    DJ_CONTROLLER_CYAN.get(),
                                    DJ_CONTROLLER_GREEN.get(),
                                    DJ_CONTROLLER_ORANGE.get(),
                                    DJ_CONTROLLER_PINK.get(),
                                    DJ_CONTROLLER_PURPLE.get(),
                                    DJ_CONTROLLER_RED.get(),
                                    DJ_CONTROLLER_WHITE.get(),
                                    DJ_CONTROLLER_YELLOW.get()
                            )
                    )
            );
    public static final RegistryObject<BlockEntityType<GroupSwitchBlockEntity>> GROUP_SWITCH_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "group_switch",
                    () -> new BlockEntityType<>(
                            GroupSwitchBlockEntity::new,
                            Set.of(GROUP_SWITCH.get())
                    )
            );
    public static final RegistryObject<BlockEntityType<LineArraySpeakerBlockEntity>> LINE_ARRAY_SPEAKER_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "line_array_speaker",
                    () -> new BlockEntityType<>(
                            LineArraySpeakerBlockEntity::new,
                            Set.of(LINE_ARRAY_SPEAKER.get())
                    )
            );
    public static final RegistryObject<BlockEntityType<StageFloodlightBlockEntity>> STAGE_FLOODLIGHT_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "stage_floodlight",
                    () -> new BlockEntityType<>(
                            StageFloodlightBlockEntity::new,
                            Set.of(STAGE_FLOODLIGHT.get(),
                                    STAGE_FLOODLIGHT_LARGE.get(),
                                    STAGE_FLOODLIGHT_XL.get(),
                                    STAGE_FLOODLIGHT_MEGA.get())
                    )
            );
    public static final RegistryObject<BlockEntityType<FloodlightLightBlockEntity>> FLOODLIGHT_LIGHT_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register(
                    "floodlight_light",
                    () -> new BlockEntityType<>(
                            FloodlightLightBlockEntity::new,
                            Set.of(FLOODLIGHT_LIGHT.get())
                    )
            );
    public static final RegistryObject<SimpleParticleType> STAGEBOX_SMOKE_PARTICLE =
            PARTICLE_TYPES.register(
                    "stagebox_smoke",
                    () -> new SimpleParticleType(false)
            );
    public static final RegistryObject<SimpleParticleType> SPARK_PARTICLE =
            PARTICLE_TYPES.register(
                    "spark_particle",
                    () -> new SimpleParticleType(false)
            );
    public static final RegistryObject<MenuType<StageBoxSpeakerMenu>> STAGEBOX_SPEAKER_MENU =
            MENU_TYPES.register(
                    "stagebox_speaker",
                    () -> IForgeMenuType.create(StageBoxSpeakerMenu::new)
            );
    public static final RegistryObject<MenuType<StageLedScreenMenu>> STAGE_LED_SCREEN_MENU =
            MENU_TYPES.register(
                    "stage_led_screen",
                    () -> IForgeMenuType.create(StageLedScreenMenu::new)
            );
    public static final RegistryObject<MenuType<GroupSwitchMenu>> GROUP_SWITCH_MENU =
            MENU_TYPES.register(
                    "group_switch",
                    () -> IForgeMenuType.create(GroupSwitchMenu::new)
            );

    public static final RegistryObject<CreativeModeTab> STAGEBOX_TAB =
            CREATIVE_MODE_TABS.register(
                    "stagebox_tab",
                    () -> CreativeModeTab.builder()
                            .title(Component.translatable("itemGroup.stagebox.stagebox_tab"))
                            .withTabsBefore(CreativeModeTabs.BUILDING_BLOCKS)
                            .icon(() -> STAGEBOX_SPEAKER_ITEM.get().getDefaultInstance())
                            .displayItems((params, output) -> {
                                output.accept(STAGEBOX_SPEAKER_ITEM.get());
                                output.accept(STAGE_LASER_LIGHT_ITEM.get());
                                output.accept(DISCO_BALL_LIGHT_ITEM.get());
                                output.accept(STAGE_LED_SCREEN_ITEM.get());
                                output.accept(PIXEL_LIGHT_ITEM.get());
                                output.accept(TRACKING_SPOTLIGHT_ITEM.get());
                                output.accept(SMOKE_MACHINE_ITEM.get());
                                output.accept(SPARK_FOUNTAIN_ITEM.get());
                                output.accept(GROUP_SWITCH_ITEM.get());
                                output.accept(LINE_ARRAY_SPEAKER_ITEM.get());
                                output.accept(STAGE_FLOODLIGHT_ITEM.get());
                                output.accept(STAGE_FLOODLIGHT_LARGE_ITEM.get());
                                output.accept(STAGE_FLOODLIGHT_XL_ITEM.get());
                                output.accept(STAGE_FLOODLIGHT_MEGA_ITEM.get());
                                STAGE_DECOR_ITEMS.forEach(item -> output.accept(item.get()));
                                for (RegistryObject<Item> djControllerItem : DJ_CONTROLLER_ITEMS) {
                                    output.accept(djControllerItem.get());
                                }
                                for (DyeColor color : SPEAKER_WIRE_COLOR_ORDER) {
                                    output.accept(SPEAKER_WIRE_ITEMS.get(color).get());
                                }
                            })
                            .build()
            );

    public StageBox(FMLJavaModLoadingContext context) {
        BusGroup modEventBus = context.getModBusGroup();

        ModConfigEvent.Loading.getBus(modEventBus).addListener(Config::onLoad);
        ModConfigEvent.Reloading.getBus(modEventBus).addListener(Config::onLoad);
        FMLCommonSetupEvent.getBus(modEventBus).addListener(this::commonSetup);

        StageBoxNetwork.register();

        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        MENU_TYPES.register(modEventBus);
        PARTICLE_TYPES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        ServerStartingEvent.BUS.addListener(this::onServerStarting);
        TickEvent.LevelTickEvent.Post.BUS.addListener(this::onLevelTick);
        ChunkEvent.Load.BUS.addListener(this::onChunkLoad);
        LevelEvent.Unload.BUS.addListener(this::onLevelUnload);
        PlayerInteractEvent.RightClickBlock.BUS.addListener(this::onFixtureUse);
        BuildCreativeModeTabContentsEvent.BUS.addListener(this::addCreative);

        context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(StageBoxMusicLibrary::ensureMusicDirectory);
        LOGGER.info("StageBox Mod da khoi dong!");
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.BUILDING_BLOCKS) {
            event.accept(STAGEBOX_SPEAKER_ITEM);
            event.accept(STAGE_LASER_LIGHT_ITEM);
            event.accept(DISCO_BALL_LIGHT_ITEM);
            event.accept(STAGE_LED_SCREEN_ITEM);
            event.accept(PIXEL_LIGHT_ITEM);
            event.accept(TRACKING_SPOTLIGHT_ITEM);
            event.accept(SMOKE_MACHINE_ITEM);
            event.accept(SPARK_FOUNTAIN_ITEM);
            event.accept(GROUP_SWITCH_ITEM);
            event.accept(LINE_ARRAY_SPEAKER_ITEM);
            event.accept(STAGE_FLOODLIGHT_ITEM);
            event.accept(STAGE_FLOODLIGHT_LARGE_ITEM);
            event.accept(STAGE_FLOODLIGHT_XL_ITEM);
            event.accept(STAGE_FLOODLIGHT_MEGA_ITEM);
            STAGE_DECOR_ITEMS.forEach(event::accept);
            for (RegistryObject<Item> djControllerItem : DJ_CONTROLLER_ITEMS) {
                event.accept(djControllerItem);
            }
            for (DyeColor color : SPEAKER_WIRE_COLOR_ORDER) {
                event.accept(SPEAKER_WIRE_ITEMS.get(color).get());
            }
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("StageBox server starting!");
    }

    @SubscribeEvent
    public void onLevelTick(TickEvent.LevelTickEvent.Post event) {
        if (!event.level().isClientSide()) {
            PixelLightNetworkManager.processPendingTopologyChanges(event.level());
            StageBoxSpeakerWireNetwork.processPendingNetworkChanges(event.level());
            StageBoxSpeakerBlockEntity.processPendingDevicePlaybackSyncs(event.level());
            if (event.level() instanceof ServerLevel serverLevel) {
                StageBoxEmitterLighting.process(serverLevel);
                // Server-side processing of queued floodlight lighting updates.
                StageFloodlightLighting.processPending(serverLevel);
            }
        }
    }

    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)
                || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }

        // Hand the loaded chunk to the floodlight lighting manager.
        StageFloodlightLighting.onChunkLoad(serverLevel, chunk);

        for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
            if (blockEntity instanceof StageBoxSpeakerBlockEntity || blockEntity instanceof DjControllerBlockEntity) {
                StageBoxEmitterLighting.queue(serverLevel, blockEntity.getBlockPos());
            }
        }
    }

    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            StageFloodlightLighting.clearLevel(serverLevel);
            StageBoxEmitterLighting.clear(serverLevel);
            PixelLightNetworkManager.clearLevel(serverLevel);
            StageBoxSpeakerWireNetwork.clearLevel(serverLevel);
            StageBoxSpeakerBlockEntity.clearLevelState(serverLevel);
            StageLedScreenBlockEntity.invalidateGroupCache(serverLevel);
        }
    }

    // Sneak + right-click (main hand) on a line array speaker or a floodlight
    // opens the fixture editor for players who may build; spectators are excluded.
    @SubscribeEvent
    public boolean onFixtureUse(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (event.getHand() != InteractionHand.MAIN_HAND
                || !player.isShiftKeyDown()
                || player.isSpectator()
                || !player.mayBuild()) {
            return false;
        }

        Level level = event.getLevel();
        BlockState state = level.getBlockState(event.getPos());
        if (!state.is(LINE_ARRAY_SPEAKER.get())
                && !(state.getBlock() instanceof com.example.stagebox.block.StageFloodlightBlock)) {
            return false;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            FixtureEditorPackets.open(serverPlayer, event.getPos());
        }
        event.setCancellationResult(level.isClientSide()
                ? InteractionResult.SUCCESS
                : InteractionResult.CONSUME);
        return true;
    }

    /* ---- Registry helpers ---- */

    private static RegistryObject<Block> deviceBlock(String id,
            Function<BlockBehaviour.Properties, Block> factory) {
        return BLOCKS.register(id, () -> factory.apply(BlockBehaviour.Properties.of()
                .setId(BLOCKS.key(id))
                .mapColor(MapColor.METAL)
                .strength(1.8F, 5.0F)
                .noOcclusion()
                .sound(SoundType.METAL)));
    }

    private static RegistryObject<Block> floodlight(String id, StageFloodlightBlock.Tier tier) {
        return BLOCKS.register(id, () -> new StageFloodlightBlock(BlockBehaviour.Properties.of()
                .setId(BLOCKS.key(id))
                .mapColor(MapColor.METAL)
                .strength(1.8F, 5.0F)
                .noOcclusion()
                .sound(SoundType.METAL), tier));
    }

    private static RegistryObject<Block> decor(String id, StageDecorBlock.Kind kind) {
        return BLOCKS.register(id, () -> new StageDecorBlock(BlockBehaviour.Properties.of()
                .setId(BLOCKS.key(id))
                .mapColor(MapColor.METAL)
                .strength(1.8F, 5.0F)
                .noOcclusion()
                .sound(SoundType.METAL), kind));
    }

    private static RegistryObject<Item> blockItem(String id, RegistryObject<Block> block) {
        return ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties().setId(ITEMS.key(id))));
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }

    private static RegistryObject<Block> registerSpeakerWire(DyeColor color) {
        String id = color.getName() + "_speaker_wire";
        RegistryObject<Block> block = BLOCKS.register(
                id,
                () -> new SpeakerWireBlock(BlockBehaviour.Properties.of()
                        .setId(BLOCKS.key(id))
                        .mapColor(MapColor.COLOR_BLACK)
                        .strength(0.2F, 0.2F)
                        .noOcclusion()
                        .sound(SoundType.WOOL), color)
        );
        SPEAKER_WIRES.put(color, block);
        SPEAKER_WIRE_ITEMS.put(
                color,
                ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties().setId(ITEMS.key(id))))
        );
        return block;
    }

    private static RegistryObject<Block> registerDjControllerBlock(DjControllerVariant variant) {
        return BLOCKS.register(
                variant.getRegistryId(),
                () -> new DjControllerBlock(BlockBehaviour.Properties.of()
                        .setId(BLOCKS.key(variant.getRegistryId()))
                        .mapColor(MapColor.METAL)
                        .strength(1.8F, 5.0F)
                        .noOcclusion()
                        .lightLevel(state -> state.getValue(DjControllerBlock.ACTIVE) ? 8 : 0)
                        .sound(SoundType.METAL), variant)
        );
    }

    private static RegistryObject<Item> registerDjControllerItem(DjControllerVariant variant,
                                                                 RegistryObject<Block> block) {
        return ITEMS.register(
                variant.getRegistryId(),
                () -> new BlockItem(block.get(), new Item.Properties()
                        .setId(ITEMS.key(variant.getRegistryId())))
        );
    }
}
