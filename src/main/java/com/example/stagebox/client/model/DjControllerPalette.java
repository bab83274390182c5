/*
 * Builds a colour palette for each DJ controller variant by reading the diffuse-colour (Kd) lines
 * of that variant's .mtl file during resource reload, turning each into a packed opaque ARGB int.
 * prepare fills a map with one int array per variant, and apply swaps it into a volatile field
 * that color() reads by variant and line order. Unlike a lenient loader, a missing file or
 * unreadable line is not caught here and propagates out of prepare. Until the first apply the map
 * is empty, so every color() call throws.
 */
package com.example.stagebox.client.model;

import com.example.stagebox.StageBox;
import com.example.stagebox.block.DjControllerVariant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class DjControllerPalette extends SimplePreparableReloadListener<Map<DjControllerVariant, int[]>> {
    public static final DjControllerPalette INSTANCE = new DjControllerPalette();
    /**
     * Volatile so the map swapped in by apply is seen by threads calling color(); empty until the
     * first reload completes.
     */
    private volatile Map<DjControllerVariant, int[]> palettes = Map.of();

    public int color(final DjControllerVariant variant, final int index) {
        final int[] colors = this.palettes.get(variant);
        // Throws rather than returning a default; index counts Kd lines in file order, so index 0
        // is the first Kd line of that variant's .mtl.
        if (colors == null || index < 0 || index >= colors.length) {
            throw new IllegalArgumentException("Missing DJ material palette: " + variant + "/" + index);
        }
        return colors[index];
    }

    @Override
    protected Map<DjControllerVariant, int[]> prepare(final ResourceManager manager, final ProfilerFiller profiler) {
        final EnumMap<DjControllerVariant, int[]> result = new EnumMap<>(DjControllerVariant.class);
        for (final DjControllerVariant variant : DjControllerVariant.values()) {
            // Gives the file name suffix: ORIGINAL reads dj_controller_original.mtl, and any other
            // constant uses its lower-cased name, so a constant FOO would read
            // dj_controller_foo.mtl.
            final String suffix = variant == DjControllerVariant.ORIGINAL ? "original" : variant.name().toLowerCase(Locale.ROOT);
            final ArrayList<Integer> colors = new ArrayList<>();
            // orElseThrow raises NoSuchElementException for an absent file; it is not caught
            // below, so it leaves prepare.
            try (final BufferedReader reader = manager.getResource(StageBox.id("models/block/dj_controller_" + suffix + ".mtl"))
                    .orElseThrow()
                    .openAsReader()) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // A blank line trims and splits to a single empty string, so parts[0] is ""
                    // and the line is skipped like any non-Kd line.
                    final String[] parts = line.trim().split("\\s+");
                    if (!parts[0].equals("Kd")) {
                        continue;
                    }
                    // Each channel is scaled to 0 to 255 and truncated, e.g. Kd 1.0 0.5 0.0 gives
                    // r=255, g=127 (127.5 truncated) and b=0, packed below as 0xFFFF7F00.
                    final int r = (int) (Float.parseFloat(parts[1]) * 255F);
                    final int g = (int) (Float.parseFloat(parts[2]) * 255F);
                    final int b = (int) (Float.parseFloat(parts[3]) * 255F);
                    // The alpha byte is always set to 0xFF, so every palette entry is fully
                    // opaque.
                    colors.add(0xFF000000 | (r << 16) | (g << 8) | b);
                }
            } catch (final IOException error) {
                throw new UncheckedIOException(error);
            }
            result.put(variant, colors.stream().mapToInt(Integer::intValue).toArray());
        }
        return Map.copyOf(result);
    }

    @Override
    protected void apply(
            final Map<DjControllerVariant, int[]> palettes,
            final ResourceManager manager,
            final ProfilerFiller profiler
    ) {
        this.palettes = palettes;
    }
}
