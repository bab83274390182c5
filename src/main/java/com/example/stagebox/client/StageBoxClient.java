/*
 * Connects the mod's client side to Forge client events. The outer class handles one-time
 * registration of block entity renderers, the spotlight layer on living entity renderers, the
 * speaker wire model wrapper, extra standalone models, a laser frame pass, particles, reload
 * listeners, tint handlers and menu screens. The nested ForgeEvents class drives the sound and
 * parrot managers every client tick and wipes client caches when a client level unloads.
 * ADDITIONAL_MODELS is built once when the class loads. It is registered as state definitions
 * before baking and read back through getAdditionalModel once models are baked.
 */
package com.example.stagebox.client;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.DjControllerBlock;
import com.example.stagebox.block.SpeakerWireBlock;
import com.example.stagebox.block.StageFloodlightBlock;
import com.example.stagebox.block.entity.SmokeMachineBlockEntity;
import com.example.stagebox.block.entity.SparkFountainBlockEntity;
import com.example.stagebox.block.entity.StageLedScreenBlockEntity;
import com.example.stagebox.client.model.DjControllerAnimatedModelReloadListener;
import com.example.stagebox.client.model.DjControllerGeometryLoader;
import com.example.stagebox.client.model.DjControllerPalette;
import com.example.stagebox.client.model.SpeakerWireBakedModel;
import com.example.stagebox.client.particle.SmokeMachineClientManager;
import com.example.stagebox.client.particle.SparkFountainClientManager;
import com.example.stagebox.client.particle.StageBoxSmokeParticle;
import com.example.stagebox.client.particle.StageBoxSparkParticle;
import com.example.stagebox.client.renderer.DjControllerBlockEntityRenderer;
import com.example.stagebox.client.renderer.LineArraySpeakerBlockEntityRenderer;
import com.example.stagebox.client.renderer.PixelLightBatchRenderer;
import com.example.stagebox.client.renderer.StageBoxLocateRenderer;
import com.example.stagebox.client.renderer.StageBoxSpeakerBlockEntityRenderer;
import com.example.stagebox.client.renderer.StageFloodlightBlockEntityRenderer;
import com.example.stagebox.client.renderer.StageLedScreenBlockEntityRenderer;
import com.example.stagebox.client.renderer.StageLightBlockEntityRenderer;
import com.example.stagebox.client.renderer.TrackingSpotlightBlockEntityRenderer;
import com.example.stagebox.client.renderer.TrackingSpotlightClientLighting;
import com.example.stagebox.client.renderer.TrackingSpotlightEntityLayer;
import com.example.stagebox.client.screen.GroupSwitchScreen;
import com.example.stagebox.client.screen.StageBoxSpeakerScreen;
import com.example.stagebox.client.screen.StageLedScreenScreen;
import com.example.stagebox.client.sound.StageBoxParrotDanceManager;
import com.example.stagebox.client.sound.StageBoxSpeakerSoundManager;
import com.example.stagebox.menu.GroupSwitchMenu;
import com.example.stagebox.menu.StageBoxSpeakerMenu;
import com.example.stagebox.menu.StageLedScreenMenu;
import com.example.stagebox.pixel.PixelLightNetworkManager;
import com.example.stagebox.speaker.SpeakerWireColors;
import com.mojang.blaze3d.framegraph.FramePass;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.FramePassManager;
import net.minecraftforge.client.event.AddFramePassEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "stagebox", value = Dist.CLIENT)
public final class StageBoxClient {
    private StageBoxClient() {
    }

    /**
     * Besides binding each block entity type to its renderer constructor, this gives the smoke
     * machine and spark fountain block entities their client tick callbacks, which route into the
     * particle managers.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        SmokeMachineBlockEntity.setClientTicker(SmokeMachineClientManager::processMachine);
        SparkFountainBlockEntity.setClientTicker(SparkFountainClientManager::processFountain);
        event.registerBlockEntityRenderer(StageBox.LINE_ARRAY_SPEAKER_BLOCK_ENTITY.get(), LineArraySpeakerBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(StageBox.STAGE_FLOODLIGHT_BLOCK_ENTITY.get(), StageFloodlightBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(StageBox.STAGEBOX_SPEAKER_BLOCK_ENTITY.get(), StageBoxSpeakerBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(StageBox.STAGE_LIGHT_BLOCK_ENTITY.get(), StageLightBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(StageBox.STAGE_LED_SCREEN_BLOCK_ENTITY.get(), StageLedScreenBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(StageBox.TRACKING_SPOTLIGHT_BLOCK_ENTITY.get(), TrackingSpotlightBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(StageBox.DJ_CONTROLLER_BLOCK_ENTITY.get(), DjControllerBlockEntityRenderer::new);
    }

    @SubscribeEvent
    public static void addEntityLayers(EntityRenderersEvent.AddLayers event) {
        // Walks every registered entity type and adds the layer only where the renderer is a
        // LivingEntityRenderer. A type with no renderer or a non-living one fails the instanceof
        // check and is skipped.
        for (EntityType<?> entityType : BuiltInRegistries.ENTITY_TYPE) {
            EntityRenderer<?, ?> renderer = event.getEntityRenderer(entityType);
            if (renderer instanceof LivingEntityRenderer<?, ?, ?> livingRenderer) {
                addSpotlightLayer(livingRenderer);
            }
        }
        // Player renderers are fetched per skin model type in this second loop, so each player
        // model variant gets its own spotlight layer.
        for (PlayerModelType skin : event.getModelTypes()) {
            EntityRenderer<?, ?> renderer = event.getPlayerRenderer(skin);
            if (renderer instanceof LivingEntityRenderer<?, ?, ?> livingRenderer) {
                addSpotlightLayer(livingRenderer);
            }
        }
    }

    /**
     * The wildcard generics cannot be matched to TrackingSpotlightEntityLayer's type parameters,
     * so both the renderer and the layer argument go through raw types, and the unchecked warnings
     * are suppressed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void addSpotlightLayer(LivingEntityRenderer<?, ?, ?> renderer) {
        ((LivingEntityRenderer) renderer).addLayer(new TrackingSpotlightEntityLayer((LivingEntityRenderer) renderer));
    }

    @SubscribeEvent
    public static void connectCableModels(ModelEvent.ModifyBakingResult event) {
        // Keyed by object identity, so every wire state that shares one baked model instance also
        // shares one wrapper. For example, 16 states pointing at the same model produce one
        // SpeakerWireBakedModel, not 16.
        Map<BlockStateModel, BlockStateModel> wrapped = new IdentityHashMap<>();
        Map<BlockState, BlockStateModel> models = event.getResults().blockStateModels();
        // Only states whose block is a SpeakerWireBlock are rewritten. Every other entry keeps its
        // original model.
        models.replaceAll((state, model) -> state.getBlock() instanceof SpeakerWireBlock
                ? wrapped.computeIfAbsent(model, SpeakerWireBakedModel::new)
                : model);
    }

    /**
     * Maps each extra model id to a state definition of its own, so the baker produces a model for
     * it without a real block. The map is filled once at class load and is immutable afterwards.
     */
    private static final Map<Identifier, StateDefinition<Block, BlockState>> ADDITIONAL_MODELS = createAdditionalModels();

    /**
     * Holds the two line array speaker models plus four parts (base, head, mount, lens) for every
     * floodlight tier, so three tiers would give 2 + 12 = 14 entries. Map.copyOf rejects null keys
     * or values, so an id helper returning null fails here during class initialisation.
     */
    private static Map<Identifier, StateDefinition<Block, BlockState>> createAdditionalModels() {
        Map<Identifier, StateDefinition<Block, BlockState>> models = new HashMap<>();
        addModel(models, LineArraySpeakerBlockEntityRenderer.CABINET);
        addModel(models, LineArraySpeakerBlockEntityRenderer.RIGGING);
        for (StageFloodlightBlock.Tier tier : StageFloodlightBlock.Tier.values()) {
            for (String part : new String[]{"base", "head", "mount", "lens"}) {
                addModel(models, StageFloodlightBlockEntityRenderer.model(part, tier));
            }
        }
        return Map.copyOf(models);
    }

    // Standalone state definition so the model is baked without a block of its own
    private static void addModel(Map<Identifier, StateDefinition<Block, BlockState>> models, Identifier id) {
        // With no properties added, the built definition holds exactly one state, which is what
        // any() later returns. Each id gets a fresh definition, so no two ids share a state.
        models.put(id, new StateDefinition.Builder<Block, BlockState>(Blocks.STONE).create(Block::defaultBlockState, BlockState::new));
    }

    /**
     * Resolves the id's single state through the block model shaper, so it only gives real models
     * after baking has run with the definitions registered below. An id missing from
     * ADDITIONAL_MODELS makes get return null, and the any() call then throws.
     */
    public static BlockStateModel getAdditionalModel(Identifier id) {
        return Minecraft.getInstance().getModelManager().getBlockModelShaper().getBlockModel(ADDITIONAL_MODELS.get(id).any());
    }

    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterModelStateDefinitions event) {
        // Hands every id and definition pair to the model loader. This is what makes the ids in
        // ADDITIONAL_MODELS bakeable.
        ADDITIONAL_MODELS.forEach(event::register);
    }

    @SubscribeEvent
    public static void registerFramePass(AddFramePassEvent event) {
        // Adds a pass named late_laser that draws laser beams queued by
        // StageLightBlockEntityRenderer. It uses the camera position from the frame's render
        // state.
        event.addPass(StageBox.id("late_laser"), new FramePassManager.PassDefinition() {
            @Override
            public void extracts(LevelTargetBundle output, FramePass pass, DeltaTracker deltaTracker) {
                // Declares the main target as both read and written, and stores the handle the
                // pass returns back into output.main. Passes that run later therefore depend on
                // this pass's output.
                output.main = pass.readsAndWrites(output.main);
            }

            @Override
            public void executes(LevelRenderState frame) {
                StageLightBlockEntityRenderer.renderPendingLaserBeams(frame.cameraRenderState.pos);
            }
        });
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Binds each mod particle type to a provider built from its sprite set.
        event.registerSpriteSet(StageBox.STAGEBOX_SMOKE_PARTICLE.get(), StageBoxSmokeParticle.Provider::new);
        event.registerSpriteSet(StageBox.SPARK_PARTICLE.get(), StageBoxSparkParticle.Provider::new);
    }

    @SubscribeEvent
    public static void registerClientReloadListeners(RegisterClientReloadListenersEvent event) {
        // Registers the DJ controller animated models and palette so they reload with client
        // resources. color() below reads from the palette.
        event.registerReloadListener(DjControllerAnimatedModelReloadListener.INSTANCE);
        event.registerReloadListener(DjControllerPalette.INSTANCE);
    }

    @SubscribeEvent
    public static void registerDjGeometry(ModelEvent.RegisterGeometryLoaders event) {
        // Model JSON that names the dj_obj loader is built by DjControllerGeometryLoader.
        event.register(StageBox.id("dj_obj"), new DjControllerGeometryLoader());
    }

    @SubscribeEvent
    public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        // A negative tint index returns -1, meaning no tint. Any other index asks the palette for
        // the block's variant at that index. The cast is sound only because the handler is
        // registered just for the DJ controller blocks listed below.
        event.register(
                (state, getter, pos, index) -> index < 0
                        ? -1
                        : DjControllerPalette.INSTANCE.color(((DjControllerBlock) state.getBlock()).getVariant(), index),
                StageBox.DJ_CONTROLLER_BLOCKS.stream().map(Supplier::get).toArray(Block[]::new));
        event.register(
                (state, getter, pos, index) -> {
                    // Tint index 1 is always 0xB87333, whatever the wire's colour. Index 0 takes
                    // the wire's own colour from SpeakerWireColors. Any other index, or a block
                    // that is not a SpeakerWireBlock, gets 0xFFFFFF.
                    if (index == 1) {
                        return 0xB87333;
                    }
                    if (index != 0 || !(state.getBlock() instanceof SpeakerWireBlock wire)) {
                        return 0xFFFFFF;
                    }
                    return SpeakerWireColors.getRgb(wire.getColor());
                },
                StageBox.SPEAKER_WIRES.values().stream().map(RegistryObject::get).toArray(SpeakerWireBlock[]::new));
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the screen registrations on the main thread after parallel setup. The
        // explicit casts fix the menu and screen types for each constructor lambda.
        event.enqueueWork(() -> {
            MenuScreens.register(StageBox.GROUP_SWITCH_MENU.get(), (MenuScreens.ScreenConstructor<GroupSwitchMenu, GroupSwitchScreen>) (menu, inventory, title) -> new GroupSwitchScreen(menu, inventory, title));
            MenuScreens.register(StageBox.STAGEBOX_SPEAKER_MENU.get(), (MenuScreens.ScreenConstructor<StageBoxSpeakerMenu, StageBoxSpeakerScreen>) (menu, inventory, title) -> new StageBoxSpeakerScreen(menu, inventory, title));
            MenuScreens.register(StageBox.STAGE_LED_SCREEN_MENU.get(), (MenuScreens.ScreenConstructor<StageLedScreenMenu, StageLedScreenScreen>) (menu, inventory, title) -> new StageLedScreenScreen(menu, inventory, title));
        });
    }

    @Mod.EventBusSubscriber(modid = "stagebox", value = Dist.CLIENT)
    public static final class ForgeEvents {
        private ForgeEvents() {
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
            StageBoxSpeakerSoundManager.tick();
            StageBoxParrotDanceManager.tick();
        }

        @SubscribeEvent
        public static void onLevelUnload(LevelEvent.Unload event) {
            // Only client-side levels are handled, so a server level unloading in the same process
            // leaves client state alone.
            if (event.getLevel() instanceof Level level && level.isClientSide()) {
                // Some clears are global, such as sounds, parrots, locate markers and pending
                // laser beams. The others remove only the unloading level's entries, so no lights,
                // particles or screen group data from that level linger into the next one.
                StageBoxSpeakerSoundManager.clearAll();
                StageBoxParrotDanceManager.clear();
                PixelLightBatchRenderer.clear(level);
                PixelLightNetworkManager.clearLevel(level);
                TrackingSpotlightClientLighting.clear(level);
                SmokeMachineClientManager.clear(level);
                SparkFountainClientManager.clear(level);
                StageLedScreenBlockEntity.invalidateGroupCache(level);
                StageBoxLocateRenderer.clear();
                StageLightBlockEntityRenderer.clearPendingLaserBeams();
            }
        }
    }
}
