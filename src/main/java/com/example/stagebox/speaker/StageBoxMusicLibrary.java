package com.example.stagebox.speaker;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/** The `.ogg` songs in the game directory's `stagebox_music` folder, named by their path relative to it. */
public final class StageBoxMusicLibrary {
    private static final Logger LOGGER = LogUtils.getLogger();

    private StageBoxMusicLibrary() {
    }

    public static Path getMusicDirectory() {
        return FMLPaths.GAMEDIR.get().resolve("stagebox_music").toAbsolutePath().normalize();
    }

    public static void ensureMusicDirectory() {
        try {
            Files.createDirectories(getMusicDirectory());
        } catch (IOException e) {
            LOGGER.warn("Could not create the StageBox music folder {}", getMusicDirectory(), e);
        }
    }

    public static List<String> listSongs() {
        Path directory = getMusicDirectory();
        if (!Files.isDirectory(directory)) {
            return List.of();
        }
        try (Stream<Path> files = Files.walk(directory)) {
            return files.filter(file -> Files.isRegularFile(file) && file.toString().endsWith(".ogg"))
                    .map(file -> directory.relativize(file).toString().replace('\\', '/'))
                    .sorted()
                    .toList();
        } catch (IOException e) {
            LOGGER.warn("Could not list the StageBox music folder {}", directory, e);
            return List.of();
        }
    }

    /** The file of a song path, or null when the path does not name an `.ogg` file inside the folder. */
    @Nullable
    public static Path resolveSong(String songPath) {
        Path directory = getMusicDirectory();
        try {
            Path file = directory.resolve(songPath).normalize();
            return songPath.endsWith(".ogg") && file.startsWith(directory) && Files.isRegularFile(file) ? file : null;
        } catch (InvalidPathException e) {
            return null;
        }
    }
}
