// Stand-in for the host (Forge): the mod's loading context; load() plays the loader's part after the mod's constructor.
package net.minecraftforge.fml.javafmlmod;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.AddFramePassEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class FMLJavaModLoadingContext {
    private final BusGroup modBusGroup = BusGroup.create("modBusGroup");
    private final List<ModConfig> configs = new ArrayList<>();

    public BusGroup getModBusGroup() {
        return modBusGroup;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        configs.add(new ModConfig(type, spec));
    }

    /** Forge's part once the mod is constructed, on a client: subscribers, registration, setup and client events. */
    public void load(Class<?>... eventBusSubscribers) {
        for (Class<?> subscriber : eventBusSubscribers) {
            modBusGroup.register(MethodHandles.lookup(), subscriber);
        }
        ForgeRegistry.postRegisterEvents(modBusGroup);
        for (ModConfig config : configs) {
            ModConfigEvent.Loading.getBus(modBusGroup).post(new ModConfigEvent.Loading(config));
        }
        FMLCommonSetupEvent.getBus(modBusGroup).post(new FMLCommonSetupEvent());

        Minecraft minecraft = Minecraft.getInstance();
        RegisterColorHandlersEvent.Block.getBus(modBusGroup).post(new RegisterColorHandlersEvent.Block(minecraft.getBlockColors()));
        RegisterParticleProvidersEvent.getBus(modBusGroup).post(new RegisterParticleProvidersEvent(minecraft.particleEngine));
        RegisterClientReloadListenersEvent.getBus(modBusGroup).post(new RegisterClientReloadListenersEvent(minecraft.getResourceManager()));
        ModelEvent.RegisterGeometryLoaders.getBus(modBusGroup).post(new ModelEvent.RegisterGeometryLoaders());
        // No model files are read: extra state definitions are not baked, and every block state gets the missing model.
        ModelEvent.RegisterModelStateDefinitions.getBus(modBusGroup).post(new ModelEvent.RegisterModelStateDefinitions());
        Map<BlockState, BlockStateModel> models = new HashMap<>();
        for (Block block : ForgeRegistries.BLOCKS.getValues()) {
            block.getStateDefinition().getPossibleStates().forEach(state -> models.put(state, minecraft.getModelManager().getMissingBlockStateModel()));
        }
        ModelEvent.ModifyBakingResult.getBus(modBusGroup).post(new ModelEvent.ModifyBakingResult(new ModelBakery.BakingResult(models)));
        minecraft.getModelManager().getBlockModelShaper().replaceCache(models);
        EntityRenderersEvent.RegisterRenderers.getBus(modBusGroup).post(new EntityRenderersEvent.RegisterRenderers());
        EntityRenderersEvent.AddLayers.getBus(modBusGroup).post(new EntityRenderersEvent.AddLayers());
        AddFramePassEvent.getBus(modBusGroup).post(new AddFramePassEvent());
        FMLClientSetupEvent.getBus(modBusGroup).post(new FMLClientSetupEvent());
    }
}
