package com.example.stagebox;

import com.example.stagebox.example.StageBoxExample;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Loads the mod once per JVM, as Forge would, and gives each test a fresh world with one player facing south. */
public abstract class StageBoxTestBase {
    private static boolean loaded;

    @TempDir
    protected Path gameDir;
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;

    @BeforeEach
    void startWorld() {
        FMLPaths.loadAbsolutePaths(gameDir);
        if (!loaded) {
            StageBoxExample.loadMod();
            loaded = true;
        }
        server = new MinecraftServer();
        level = server.overworld();
        player = server.addPlayer("Dev");
        player.setPos(0.5, 1.0, -5.5);
    }

    @AfterEach
    void stopWorld() {
        server.stopServer();
    }

    protected void use(BlockPos pos, ItemLike item) {
        StageBoxExample.use(player, pos, item);
    }

    protected void tick(int ticks) {
        StageBoxExample.tick(server, ticks);
    }
}
