/*
 * Loads the animated DJ controller model during resource reload from two resources, a JSON
 * descriptor and a raw binary blob, and publishes the result through a static field that callers
 * read with current(). prepare locates both resources, parses the JSON, reads every byte of the
 * binary and hands both to DjControllerAnimatedModel.decode. Any I/O or runtime failure along the
 * way is logged and replaced by the empty model, so a bad resource never aborts the reload. apply,
 * which the reload framework runs after prepare, then swaps in whatever prepare returned.
 */
package com.example.stagebox.client.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

public final class DjControllerAnimatedModelReloadListener
        extends SimplePreparableReloadListener<DjControllerAnimatedModel> {
    /**
     * The only instance, since the constructor is private; this is the object to register as a
     * reload listener.
     */
    public static final DjControllerAnimatedModelReloadListener INSTANCE =
            new DjControllerAnimatedModelReloadListener();

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Identifier MODEL_JSON = Identifier.fromNamespaceAndPath(
            "stagebox",
            "models/dj/dj_controller.mesh.json"
    );
    private static final Identifier MODEL_BINARY = Identifier.fromNamespaceAndPath(
            "stagebox",
            "models/dj/dj_controller.mesh.bin"
    );
    /**
     * Volatile because apply writes it while render code may read it through current() on another
     * thread; it starts as the empty model so current() never returns null before the first
     * reload.
     */
    private static volatile DjControllerAnimatedModel current = DjControllerAnimatedModel.empty();

    private DjControllerAnimatedModelReloadListener() {
    }

    public static DjControllerAnimatedModel current() {
        return current;
    }

    @Override
    protected DjControllerAnimatedModel prepare(
            ResourceManager resourceManager,
            ProfilerFiller profiler
    ) {
        // Paired with the pop in the finally block, so the profiler section is closed on success,
        // on a caught failure and on return.
        profiler.push("stagebox_dj_animated_model");
        try {
            // A missing resource becomes an IOException so it lands in the same catch as read
            // errors instead of needing its own path.
            Resource jsonResource = resourceManager.getResource(MODEL_JSON)
                    .orElseThrow(() -> new IOException("Missing " + MODEL_JSON));
            Resource binaryResource = resourceManager.getResource(MODEL_BINARY)
                    .orElseThrow(() -> new IOException("Missing " + MODEL_BINARY));
            JsonObject json;
            try (InputStream stream = jsonResource.open();
                 Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }
            byte[] binary;
            try (InputStream stream = binaryResource.open()) {
                binary = stream.readAllBytes();
            }
            return DjControllerAnimatedModel.decode(json, binary);
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Failed to load StageBox animated DJ model", exception);
            return DjControllerAnimatedModel.empty();
        } finally {
            profiler.pop();
        }
    }

    @Override
    protected void apply(
            DjControllerAnimatedModel prepared,
            ResourceManager resourceManager,
            ProfilerFiller profiler
    ) {
        // Assigned unconditionally, so a failed reload replaces any previously loaded model with
        // the empty one rather than keeping the old one.
        current = prepared;
        if (!prepared.isEmpty()) {
            LOGGER.info("Loaded StageBox animated DJ platter/EQ model cache");
        }
    }
}
