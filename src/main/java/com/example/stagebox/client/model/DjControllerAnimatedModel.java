package com.example.stagebox.client.model;

import com.example.stagebox.block.DjControllerVariant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/// The DJ controller's animated parts, decoded from `dj_controller.mesh.json` and `.mesh.bin`.
///
/// The JSON object holds:
/// - `translate` [x, y, z], `scale`, `rotationY` (degrees): the model's placement in the block;
/// - `nodes`: [{`t`: [x, y, z], `r`: [qx, qy, qz, qw], `s`: [x, y, z]}] rest poses, indexed from 0;
/// - `parts`: [{`node`, `platter` (optional, false), `primitives`: [{`material`, `offset`, `triangles`}]}];
///   a primitive's geometry is in the binary file: little-endian float32 values, from float index `offset`,
///   `triangles` * 9 position floats (xyz per vertex) followed by as many normal floats;
/// - `palettes`: {variant registry id: [[r, g, b, a, emissive (0/1)] per material index]} with 0..255 values;
/// - `clips`: {name: [{`node`, `path` (translation, rotation or scale), `times`: [s...], `values`: [3 or 4 per key]}]};
///   a channel is interpolated linearly between its keys (rotation normalised), held before the first and after
///   the last key; a looping sample wraps time by the clip's last key time.
public record DjControllerAnimatedModel(
        float translateX,
        float translateY,
        float translateZ,
        float modelScale,
        float rotationYDegrees,
        List<AnimatedPart> animatedParts,
        Map<String, AnimationClip> clips,
        Map<String, Palette> palettes) {
    private static final String OFF_CLIP = "stagebox_off";

    public static DjControllerAnimatedModel empty() {
        return new DjControllerAnimatedModel(0, 0, 0, 1, 0, List.of(), Map.of(), Map.of());
    }

    public boolean isEmpty() {
        return animatedParts.isEmpty();
    }

    public @Nullable AnimationClip animation(String clipName) {
        return clips.get(clipName);
    }

    public @Nullable Palette palette(DjControllerVariant variant) {
        return palettes.get(variant.getRegistryId());
    }

    public static DjControllerAnimatedModel decode(JsonObject json, byte[] binary) {
        FloatBuffer data = ByteBuffer.wrap(binary).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
        List<Node> nodes = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("nodes")) {
            JsonObject node = element.getAsJsonObject();
            nodes.add(new Node(nodes.size(), floats(node.getAsJsonArray("t")), floats(node.getAsJsonArray("r")),
                    floats(node.getAsJsonArray("s"))));
        }
        Map<String, AnimationClip> clips = new HashMap<>();
        for (Map.Entry<String, JsonElement> clip : json.getAsJsonObject("clips").entrySet()) {
            clips.put(clip.getKey(), new AnimationClip(clip.getValue().getAsJsonArray()));
        }
        List<AnimatedPart> parts = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("parts")) {
            JsonObject part = element.getAsJsonObject();
            List<CompiledPrimitive> primitives = new ArrayList<>();
            for (JsonElement primitive : part.getAsJsonArray("primitives")) {
                JsonObject object = primitive.getAsJsonObject();
                int offset = object.get("offset").getAsInt();
                int count = object.get("triangles").getAsInt() * 9;
                float[] positions = new float[count];
                float[] normals = new float[count];
                data.get(offset, positions).get(offset + count, normals);
                primitives.add(new CompiledPrimitive(object.get("material").getAsInt(), positions, normals));
            }
            boolean platter = part.has("platter") && part.get("platter").getAsBoolean();
            parts.add(new AnimatedPart(platter, nodes.get(part.get("node").getAsInt()), primitives, clips.get(OFF_CLIP)));
        }
        Map<String, Palette> palettes = new HashMap<>();
        for (Map.Entry<String, JsonElement> palette : json.getAsJsonObject("palettes").entrySet()) {
            JsonArray materials = palette.getValue().getAsJsonArray();
            int[][] rgbae = new int[materials.size()][5];
            for (int i = 0; i < rgbae.length; i++) {
                for (int c = 0; c < 5; c++) {
                    rgbae[i][c] = materials.get(i).getAsJsonArray().get(c).getAsInt();
                }
            }
            palettes.put(palette.getKey(), new Palette(rgbae));
        }
        float[] translate = floats(json.getAsJsonArray("translate"));
        return new DjControllerAnimatedModel(translate[0], translate[1], translate[2], json.get("scale").getAsFloat(),
                json.get("rotationY").getAsFloat(), parts, clips, palettes);
    }

    private static float[] floats(JsonArray array) {
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.get(i).getAsFloat();
        }
        return values;
    }

    public static final class Node {
        public final int index;
        public final float tx, ty, tz;
        public final float qx, qy, qz, qw;
        public final float sx, sy, sz;

        Node(int index, float[] t, float[] q, float[] s) {
            this.index = index;
            this.tx = t[0];
            this.ty = t[1];
            this.tz = t[2];
            this.qx = q[0];
            this.qy = q[1];
            this.qz = q[2];
            this.qw = q[3];
            this.sx = s[0];
            this.sy = s[1];
            this.sz = s[2];
        }
    }

    public static final class AnimatedPart {
        public final boolean platter;
        public final Node root;
        public final List<CompiledPrimitive> primitives;
        /// The pose the OFF clip ends in.
        public final float offTx, offTy, offTz;
        public final float offQx, offQy, offQz, offQw;
        public final float offSx, offSy, offSz;

        AnimatedPart(boolean platter, Node root, List<CompiledPrimitive> primitives, @Nullable AnimationClip off) {
            this.platter = platter;
            this.root = root;
            this.primitives = primitives;
            float[] t = {root.tx, root.ty, root.tz};
            Quaternionf q = new Quaternionf(root.qx, root.qy, root.qz, root.qw);
            float[] s = {root.sx, root.sy, root.sz};
            if (off != null) {
                off.sampleTranslation(root.index, Float.MAX_VALUE, false, t);
                off.sampleRotation(root.index, Float.MAX_VALUE, false, q);
                off.sampleScale(root.index, Float.MAX_VALUE, false, s);
            }
            this.offTx = t[0];
            this.offTy = t[1];
            this.offTz = t[2];
            this.offQx = q.x;
            this.offQy = q.y;
            this.offQz = q.z;
            this.offQw = q.w;
            this.offSx = s[0];
            this.offSy = s[1];
            this.offSz = s[2];
        }
    }

    public static final class CompiledPrimitive {
        public final int materialIndex;
        public final float[] positions;
        public final float[] normals;

        CompiledPrimitive(int materialIndex, float[] positions, float[] normals) {
            this.materialIndex = materialIndex;
            this.positions = positions;
            this.normals = normals;
        }
    }

    public record Palette(int[][] rgbae) {
        public int red(int material) {
            return rgbae[material][0];
        }

        public int green(int material) {
            return rgbae[material][1];
        }

        public int blue(int material) {
            return rgbae[material][2];
        }

        public int alpha(int material) {
            return rgbae[material][3];
        }

        public boolean isEmissive(int material) {
            return rgbae[material][4] != 0;
        }
    }

    public static final class AnimationClip {
        private final Map<String, Channel> channels = new HashMap<>();
        private float duration;

        AnimationClip(JsonArray json) {
            for (JsonElement element : json) {
                JsonObject channel = element.getAsJsonObject();
                float[] times = floats(channel.getAsJsonArray("times"));
                channels.put(channel.get("path").getAsString() + channel.get("node").getAsInt(),
                        new Channel(times, floats(channel.getAsJsonArray("values"))));
                duration = Math.max(duration, times[times.length - 1]);
            }
        }

        public void sampleTranslation(int nodeIndex, float timeSeconds, boolean loop, float[] out3) {
            sample("translation" + nodeIndex, timeSeconds, loop, out3);
        }

        public void sampleScale(int nodeIndex, float timeSeconds, boolean loop, float[] out3) {
            sample("scale" + nodeIndex, timeSeconds, loop, out3);
        }

        public void sampleRotation(int nodeIndex, float timeSeconds, boolean loop, Quaternionf out) {
            float[] q = new float[4];
            if (sample("rotation" + nodeIndex, timeSeconds, loop, q)) {
                out.set(q[0], q[1], q[2], q[3]).normalize();
            }
        }

        private boolean sample(String key, float time, boolean loop, float[] out) {
            Channel channel = channels.get(key);
            if (channel == null) {
                return false;
            }
            if (loop && duration > 0) {
                time %= duration;
            }
            float[] times = channel.times;
            int last = times.length - 1;
            int key0 = 0;
            while (key0 < last && times[key0 + 1] <= time) {
                key0++;
            }
            int key1 = Math.min(key0 + 1, last);
            float span = times[key1] - times[key0];
            float f = span > 0 ? Math.max(0, Math.min(1, (time - times[key0]) / span)) : 0;
            int width = channel.values.length / times.length;
            for (int i = 0; i < out.length; i++) {
                float a = channel.values[key0 * width + i];
                out[i] = a + (channel.values[key1 * width + i] - a) * f;
            }
            return true;
        }
    }

    private record Channel(float[] times, float[] values) {
    }
}
