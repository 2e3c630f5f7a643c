package com.hp.thermalshockreforged.client.vfx;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.util.GsonHelper;

import org.joml.Matrix4f;
import org.jspecify.annotations.Nullable;

/**
 * One VFX effect, read from {@code assets/<namespace>/vfx/<path>.json}: how many ticks it lasts
 * (20 unless given) and the scene nodes it draws. Animated values are tracks of keyframes, each written as
 * {@code [tick, values...]}; between keyframes a value is interpolated linearly, and before the
 * first or after the last it holds.
 */
final class VfxDefinition {

    final int lifetime;
    final List<Node> nodes;

    private VfxDefinition(int lifetime, List<Node> nodes) {
        this.lifetime = lifetime;
        this.nodes = nodes;
    }

    static VfxDefinition parse(JsonObject json) {
        int lifetime = GsonHelper.getAsInt(json, "lifetime", 20);
        List<Node> nodes = new ArrayList<>();
        for (JsonElement element : GsonHelper.getAsJsonArray(json, "nodes")) {
            nodes.add(new Node(element.getAsJsonObject(), lifetime));
        }
        return new VfxDefinition(lifetime, List.copyOf(nodes));
    }

    /**
     * One textured quad or ring. The blend, filter and depth fields pick the batch it is drawn
     * in; the tracks place and colour it over time.
     */
    static final class Node {
        final Identifier texture;
        /** 0 normal, 1 translucent, 2 add, 3 reverse subtract, 4 multiply. */
        final int blend;
        final boolean linear;
        final boolean depthTest;
        /** Four corners in Z order, or null for the unit square. */
        final float @Nullable [][] positions;
        /** u, v, width, height. */
        final float[] uv;
        /** 0 or 3 camera-facing (3 rolls with the node), 1 axis-locked, 2 plane. */
        final int billboard;
        /** One RGBA tint (0..255) per corner, or null for none. */
        final float @Nullable [][] cornerColors;
        /** Set for a ring; a node without one is a sprite. */
        final @Nullable Ring ring;
        /** Ticks of the effect during which the node shows, from start up to but not including end. */
        final int start;
        final int end;
        private final Track offset;
        /** Degrees about X, Y and Z, applied in that order. */
        private final Track rotation;
        private final Track scale;
        /** RGBA, 0..255. */
        final Track color;

        private Node(JsonObject json, int lifetime) {
            this.texture = Identifier.parse(GsonHelper.getAsString(json, "texture"));
            this.blend = GsonHelper.getAsInt(json, "blend", 1);
            this.linear = GsonHelper.getAsBoolean(json, "linear", false);
            this.depthTest = GsonHelper.getAsBoolean(json, "depth_test", true);
            this.positions = json.has("positions") ? floats(json.getAsJsonArray("positions")) : null;
            this.uv = json.has("uv") ? floats(json.getAsJsonArray("uv"), 4) : new float[]{0, 0, 1, 1};
            this.billboard = GsonHelper.getAsInt(json, "billboard", 0);
            this.cornerColors = json.has("corner_colors") ? floats(json.getAsJsonArray("corner_colors")) : null;
            this.ring = json.has("ring") ? new Ring(json.getAsJsonObject("ring")) : null;
            this.start = GsonHelper.getAsInt(json, "start", 0);
            // A node without an end shows until the effect ends.
            this.end = GsonHelper.getAsInt(json, "end", lifetime);
            this.offset = Track.read(json, "offset", 0, 0, 0);
            this.rotation = Track.read(json, "rotation", 0, 0, 0);
            this.scale = Track.read(json, "scale", 1, 1, 1);
            this.color = Track.read(json, "color", 255, 255, 255, 255);
        }

        boolean shows(float time) {
            return time >= this.start && time < this.end;
        }

        /** Offset, then rotation, then scale, at the given effect time. */
        Matrix4f matrix(float time) {
            float[] offset = this.offset.sample(time);
            float[] rotation = this.rotation.sample(time);
            float[] scale = this.scale.sample(time);
            return new Matrix4f()
                .translate(offset[0], offset[1], offset[2])
                .rotateXYZ((float) Math.toRadians(rotation[0]), (float) Math.toRadians(rotation[1]),
                    (float) Math.toRadians(rotation[2]))
                .scale(scale[0], scale[1], scale[2]);
        }
    }

    /**
     * The arc of a ring node: three rows (outer, center, inner) swept from startAngle to endAngle
     * in vertexCount segments, fading in and out over the given degrees.
     */
    static final class Ring {
        final int billboard;
        final int vertexCount;
        final float startAngle;
        final float endAngle;
        final float startFade;
        final float endFade;
        /** Outer radius, outer height, inner radius, inner height, center row ratio. */
        final Track shape;
        final Track outerColor;
        final Track centerColor;
        final Track innerColor;

        private Ring(JsonObject json) {
            this.billboard = GsonHelper.getAsInt(json, "billboard", 0);
            this.vertexCount = GsonHelper.getAsInt(json, "vertex_count", 32);
            this.startAngle = GsonHelper.getAsFloat(json, "start_angle", 0);
            this.endAngle = GsonHelper.getAsFloat(json, "end_angle", 360);
            this.startFade = GsonHelper.getAsFloat(json, "start_fade", 0);
            this.endFade = GsonHelper.getAsFloat(json, "end_fade", 0);
            this.shape = Track.read(json, "shape", 1, 0, 0.5f, 0, 0.5f);
            this.outerColor = Track.read(json, "outer_color", 255, 255, 255, 255);
            this.centerColor = Track.read(json, "center_color", 255, 255, 255, 255);
            this.innerColor = Track.read(json, "inner_color", 255, 255, 255, 255);
        }
    }

    /**
     * Keyframes of one animated value, sorted by tick.
     */
    static final class Track {
        /** Each key is the tick followed by the values. */
        private final float[][] keys;

        private Track(float[][] keys) {
            this.keys = keys;
        }

        /**
         * A missing track holds its default for the whole effect. A track given as a plain array
         * of values holds those.
         */
        static Track read(JsonObject json, String name, float... fallback) {
            if (!json.has(name)) {
                return constant(fallback);
            }
            JsonArray array = json.getAsJsonArray(name);
            if (!array.isEmpty() && array.get(0).isJsonPrimitive()) {
                return constant(floats(array, fallback.length));
            }
            float[][] keys = floats(array);
            Arrays.sort(keys, (a, b) -> Float.compare(a[0], b[0]));
            return new Track(keys);
        }

        private static Track constant(float[] values) {
            float[] key = new float[values.length + 1];
            System.arraycopy(values, 0, key, 1, values.length);
            return new Track(new float[][]{key});
        }

        /** A fresh array, so callers may change it. */
        float[] sample(float time) {
            float[] first = this.keys[0];
            float[] out = new float[first.length - 1];
            if (time <= first[0] || this.keys.length == 1) {
                System.arraycopy(first, 1, out, 0, out.length);
                return out;
            }
            for (int i = 1; i < this.keys.length; i++) {
                float[] from = this.keys[i - 1];
                float[] to = this.keys[i];
                if (time < to[0]) {
                    // Example: keys at ticks 0 and 10 with values 0 and 4 give 1 at tick 2.5.
                    float t = (time - from[0]) / (to[0] - from[0]);
                    for (int v = 0; v < out.length; v++) {
                        out[v] = from[v + 1] + (to[v + 1] - from[v + 1]) * t;
                    }
                    return out;
                }
            }
            float[] last = this.keys[this.keys.length - 1];
            System.arraycopy(last, 1, out, 0, out.length);
            return out;
        }
    }

    private static float[][] floats(JsonArray rows) {
        float[][] out = new float[rows.size()][];
        for (int i = 0; i < out.length; i++) {
            JsonArray row = rows.get(i).getAsJsonArray();
            out[i] = floats(row, row.size());
        }
        return out;
    }

    private static float[] floats(JsonArray row, int length) {
        if (row.size() != length) {
            throw new IllegalArgumentException("Expected " + length + " numbers, got " + row);
        }
        float[] out = new float[length];
        for (int i = 0; i < length; i++) {
            out[i] = row.get(i).getAsFloat();
        }
        return out;
    }
}
