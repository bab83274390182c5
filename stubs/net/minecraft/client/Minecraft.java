// Stand-in for the host (Minecraft): the client singleton (no window, GL or audio device). tick() runs one client tick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final ModelManager modelManager = new ModelManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final BlockColors blockColors = new BlockColors();
    private final ReloadableResourceManager resourceManager = new ReloadableResourceManager();

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.added();
            screen.init(this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        }
    }

    public void tick() {
        if (this.screen != null) {
            this.screen.tick();
        }
        if (this.level != null) {
            this.level.tickEntities();
            if (this.player != null) {
                this.gameRenderer.getMainCamera().setup(this.level, this.player, false, false, 1.0F);
                this.level.animateTick(this.player.getBlockX(), this.player.getBlockY(), this.player.getBlockZ());
            }
            this.particleEngine.tick();
            this.level.tick(() -> true);
        }
        this.soundManager.tick(false);
        TickEvent.ClientTickEvent.Post.BUS.post(TickEvent.ClientTickEvent.Post.INSTANCE);
    }

    public CompletableFuture<Void> reloadResourcePacks() {
        this.resourceManager.reloadAll();
        return CompletableFuture.completedFuture(null);
    }

    public ReloadableResourceManager getResourceManager() {
        return this.resourceManager;
    }

    public SoundManager getSoundManager() {
        return this.soundManager;
    }

    public ModelManager getModelManager() {
        return this.modelManager;
    }

    public AtlasManager getAtlasManager() {
        return this.atlasManager;
    }

    public RenderBuffers renderBuffers() {
        return this.renderBuffers;
    }

    public BlockColors getBlockColors() {
        return this.blockColors;
    }

    public Window getWindow() {
        return this.window;
    }

    @Nullable
    public Entity getCameraEntity() {
        return this.player;
    }
}
