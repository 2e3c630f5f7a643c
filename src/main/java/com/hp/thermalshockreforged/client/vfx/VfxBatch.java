package com.hp.thermalshockreforged.client.vfx;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.platform.DestFactor;
import com.mojang.blaze3d.platform.SourceFactor;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.OutputTarget;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.lwjgl.opengl.GL14;

/**
 * Draws VFX scene nodes into batched quads with the {@code core/vfx}
 * shader. Consecutive nodes sharing texture, blend mode, filter and depth
 * test go into one batch; the {@code REVERSE} mode switches the blend
 * equation to reverse subtract for the duration of its batch.
 */
final class VfxBatch {

    /**
     * Corners in Z order: bottom-left, bottom-right, top-left, top-right. node.positions must
     * follow this order and hold four entries.
     */
    private static final float[][] DEFAULT_POSITIONS = {
        {-0.5f, -0.5f}, {0.5f, -0.5f}, {-0.5f, 0.5f}, {0.5f, 0.5f}};
    /**
     * Neutral tint: channel() divides the product by 255, so a tint of 255 leaves the colour
     * unchanged.
     */
    private static final float[] WHITE = {255f, 255f, 255f, 255f};

    /**
     * Index of REVERSE in BLENDS. The BLENDS order must match the 0..4 numbering in mode().
     */
    private static final int REVERSE_SUBTRACT = 3;

    /** One blend function per mode; MULT multiplies the colour and keeps
     * the destination alpha. */
    private static final BlendFunction[] BLENDS = {
        new BlendFunction(SourceFactor.ONE, DestFactor.ZERO),
        BlendFunction.TRANSLUCENT,
        new BlendFunction(SourceFactor.SRC_ALPHA, DestFactor.ONE), // ADD
        new BlendFunction(SourceFactor.SRC_ALPHA, DestFactor.ONE), // REVERSE (reverse-subtract equation)
        new BlendFunction(SourceFactor.ZERO, DestFactor.SRC_COLOR, SourceFactor.ZERO, DestFactor.ONE) // MULT
    };

    /**
     * [mode][0] always passes the depth test, and [mode][1] tests against scene depth. Five modes
     * give ten pipelines.
     */
    private static final RenderPipeline[][] PIPELINES = new RenderPipeline[BLENDS.length][2];

    static {
        for (int mode = 0; mode < BLENDS.length; mode++) {
            for (int depth = 0; depth < 2; depth++) {
                // The location holds mode and depth so each pipeline gets its own identifier, e.g.
                // vfx_2_depth.
                PIPELINES[mode][depth] = RenderPipeline.builder(RenderPipelines.MATRICES_PROJECTION_SNIPPET)
                    .withLocation(Identifier.fromNamespaceAndPath(
                        "thermal_shock_reforged", "pipeline/vfx_" + mode + (depth == 1 ? "_depth" : "_nodepth")))
                    .withVertexShader("core/position_tex_color")
                    .withFragmentShader(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "core/vfx"))
                    .withSampler("Sampler0")
                    .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS)
                    .withCull(false) // quads are visible from both sides
                    .withColorTargetState(new ColorTargetState(BLENDS[mode]))
                    // Depth-tested variants compare against scene depth;
                    // the others always pass. Neither writes depth.
                    .withDepthStencilState(new DepthStencilState(
                        depth == 1 ? CompareOp.LESS_THAN_OR_EQUAL : CompareOp.ALWAYS_PASS, false))
                    .build();
            }
        }
    }

    static void registerPipelines(RegisterRenderPipelinesEvent event) {
        for (RenderPipeline[] modePair : PIPELINES) {
            for (RenderPipeline pipeline : modePair) {
                event.registerPipeline(pipeline);
            }
        }
        ThermalShockReforged.LOGGER.debug(
            "Registered VFX pipelines with legacy alpha cutoff: cutoff=0.1, pipelines={}",
            BLENDS.length * 2);
    }

    /** 0=NORMAL, 1=BLEND(translucent), 2=ADD, 3=REVERSE, 4=MULT; anything
     * unknown falls back to translucent. */
    private static int mode(int blend) {
        // Out-of-range values become translucent, e.g. mode(7) and mode(-1) both return 1. -1 is
        // also the "no state" value of the blend field.
        return blend >= 0 && blend < BLENDS.length && blend != 1 ? blend : 1;
    }

    /**
     * Keyed by the resolved mode, not the raw blend, so all unknown blends share the translucent
     * entry.
     */
    private record TypeKey(Identifier texture, int mode, boolean linear, boolean depthTest) {}

    private static final Map<TypeKey, RenderType> TYPES = new HashMap<>();

    private static RenderType type(Identifier texture, int blend, boolean linear, boolean depthTest) {
        int mode = mode(blend);
        // Created once per key and reused until clearTypes(). The sampler is given as a supplier,
        // not looked up here.
        return TYPES.computeIfAbsent(new TypeKey(texture, mode, linear, depthTest), key -> RenderType.create(
            "thermal_shock_reforged_vfx",
            RenderSetup.builder(PIPELINES[key.mode()][key.depthTest() ? 1 : 0])
                .withTexture("Sampler0", key.texture(), () -> sampler(key.texture(), key.linear()))
                .setOutputTarget(OutputTarget.WEATHER_TARGET)
                .createRenderSetup()));
    }

    /** Keep the texture's own wrap modes, with the node's filter. */
    private static GpuSampler sampler(Identifier texture, boolean linear) {
        GpuSampler base = Minecraft.getInstance().getTextureManager().getTexture(texture).getSampler();
        FilterMode filter = linear ? FilterMode.LINEAR : FilterMode.NEAREST;
        return RenderSystem.getSamplerCache().getSampler(
            base.getAddressModeU(), base.getAddressModeV(), filter, filter, false);
    }

    /** Clear cached RenderTypes so they are rebuilt with fresh samplers. */
    static void clearTypes() {
        TYPES.clear();
    }

    private final Vector3f front = new Vector3f();
    private float offsetX, offsetY, offsetZ;

    private BufferBuilder builder;
    private Identifier texture;
    private int blend = -1;
    private boolean linear;
    private boolean depthTest;

    /** {@code cameraLook} is the view direction (camera toward scene). */
    void begin(Vector3fc cameraLook) {
        // Negated so front points from the scene back toward the camera, the direction billboards
        // face.
        this.front.set(cameraLook).negate().normalize();
    }

    /** Camera-relative origin applied to all vertices in the current state. */
    void origin(double x, double y, double z) {
        // Read as each vertex is written, so a change affects only later vertices, even within the
        // same batch.
        this.offsetX = (float) x;
        this.offsetY = (float) y;
        this.offsetZ = (float) z;
    }

    void end() {
        // flush() reads texture and blend to pick the render type, so it must run before they are
        // reset. Afterwards builder is null, so the next node always opens a new buffer.
        flush();
        this.texture = null;
        this.blend = -1;
    }

    /// Switch state (or continue the current batch), starting a new vertex
    /// buffer when texture/blend/filter/depth-test change.
    private void state(VfxDefinition.Node node) {
        // node.texture must be non-null. Blend is compared raw, before the mode() mapping.
        if (this.builder != null
                && node.texture.equals(this.texture)
                && node.blend == this.blend
                && node.linear == this.linear
                && node.depthTest == this.depthTest) return;
        // Must come before the fields are overwritten, because the pending buffer is drawn with
        // the old texture, blend, filter and depth test.
        flush();
        this.texture = node.texture;
        this.blend = node.blend;
        this.linear = node.linear;
        this.depthTest = node.depthTest;
        this.builder = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
    }

    private void flush() {
        BufferBuilder pending = this.builder;
        // Cleared before building, so a failed build or draw never leaves a used builder for the
        // next node.
        this.builder = null;
        if (pending == null) return;
        MeshData mesh = pending.build();
        if (mesh == null) return;
        RenderType renderType = type(this.texture, this.blend, this.linear, this.depthTest);
        if (mode(this.blend) == REVERSE_SUBTRACT) {
            // The blend equation is global GL state. finally restores GL_FUNC_ADD even if drawing
            // throws, so later draws are not affected.
            GL14.glBlendEquation(GL14.GL_FUNC_REVERSE_SUBTRACT);
            try {
                renderType.draw(mesh);
            } finally {
                GL14.glBlendEquation(GL14.GL_FUNC_ADD);
            }
        } else {
            renderType.draw(mesh);
        }
    }

    private void vertex(Vector3f position, float u, float v, float[] color, float[] tint) {
        this.builder.addVertex(position.x + this.offsetX, position.y + this.offsetY, position.z + this.offsetZ)
            .setUv(u, v)
            .setColor(
                channel(color[0] * tint[0]),
                channel(color[1] * tint[1]),
                channel(color[2] * tint[2]),
                channel(color[3] * tint[3]));
    }

    /** Colour and tint are both 0..255, so their product is scaled back to
     * one byte and clamped. */
    private static int channel(float value) {
        // Example: colour 200 with tint 128 gives 25600 / 255 ≈ 100.4, rounded to 100. 255 × 255
        // gives 255.
        return Math.max(0, Math.min(255, Math.round(value / 255f)));
    }

    /** One quad spanning the node's corner positions, either placed by the
     * node matrix (plane mode) or on a camera-facing basis scaled by the
     * matrix scale. */
    void sprite(VfxDefinition.Node node, Matrix4f matrix, float[] color) {
        // Returns before state(), so an invisible sprite neither draws nor splits the current
        // batch.
        if (color[3] <= 0) return;
        state(node);
        float[][] positions = node.positions != null ? node.positions : DEFAULT_POSITIONS;
        // uv is u, v, width, height. v + h is the bottom edge because texture v grows downward.
        float u = node.uv[0], v = node.uv[1], w = node.uv[2], h = node.uv[3];
        // Bottom corners first, then top; tint follows the corner
        float[][] uvs = {{u, v + h}, {u + w, v + h}, {u, v}, {u + w, v}};
        Vector3f[] corners = new Vector3f[4];
        if (node.billboard == 2) {
            // plane: corners go through the full node matrix
            for (int i = 0; i < 4; i++) {
                corners[i] = matrix.transformPosition(positions[i][0], positions[i][1], 0f, new Vector3f());
            }
        } else {
            Vector3f[] axes = billboard(node.billboard, matrix);
            // Only translation and per-axis scale come from the matrix. Its rotation reaches the
            // quad only through billboard().
            Vector3f origin = matrix.getTranslation(new Vector3f());
            Vector3f scale = matrix.getScale(new Vector3f());
            for (int i = 0; i < 4; i++) {
                corners[i] = new Vector3f(origin)
                    .add(new Vector3f(axes[0]).mul(positions[i][0] * scale.x))
                    .add(new Vector3f(axes[1]).mul(positions[i][1] * scale.y));
            }
        }
        // Corners are stored in Z order, so swapping the last two gives the quad's perimeter.
        int[] order = {0, 1, 3, 2}; // bottom-left, bottom-right, top-right, top-left
        for (int index : order) {
            // cornerColors is indexed by corner, like positions, not by the order vertices are
            // emitted.
            float[] tint = node.cornerColors != null ? node.cornerColors[index] : WHITE;
            vertex(corners[index], uvs[index][0], uvs[index][1], color, tint);
        }
    }

    /// Right and up axes for the billboard mode, from the view direction
    /// {@code front}. Mode 1 keeps the node's own up axis; mode 3 faces the
    /// camera and rolls by the node's rotation; other modes face the camera.
    private Vector3f[] billboard(int type, Matrix4f matrix) {
        Vector3f m0 = matrix.getColumn(0, new Vector3f());
        Vector3f m1 = matrix.getColumn(1, new Vector3f());
        Vector3f m2 = matrix.getColumn(2, new Vector3f());
        normalize(m0);
        normalize(m1);
        normalize(m2);
        Vector3f worldUp = new Vector3f(0, 1, 0);

        if (type == 1) {
            // Keep the node's up axis and turn around it towards the camera.
            Vector3f up = new Vector3f(m1);
            Vector3f right = normalize(new Vector3f(up).cross(this.front));
            return new Vector3f[]{right, up};
        }

        // When front is vertical this cross product is zero. normalize() then leaves it zero
        // instead of producing NaN, and the quad collapses.
        Vector3f right = normalize(new Vector3f(worldUp).cross(this.front));
        Vector3f up = normalize(new Vector3f(this.front).cross(right));
        if (type == 3) {
            // Face the camera, then rotate in the face plane by the node's roll.
            float roll = (float) Math.sqrt(Math.max(0, m0.y * m0.y + m1.y * m1.y));
            float sin = 0, cos = 1;
            if (Math.abs(roll) > 0.001f) { // near-zero length keeps no rotation
                sin = m0.y / roll;
                cos = m1.y / roll;
            }
            Vector3f rotatedRight = new Vector3f(right).mul(cos).add(new Vector3f(up).mul(sin));
            Vector3f rotatedUp = new Vector3f(up).mul(cos).sub(new Vector3f(right).mul(sin));
            return new Vector3f[]{rotatedRight, rotatedUp};
        }
        return new Vector3f[]{right, up};
    }

    private static Vector3f normalize(Vector3f vector) {
        if (vector.lengthSquared() > 1e-12f) vector.normalize();
        return vector;
    }

    /// Arced ring of three rows (outer, center, inner) with per-row colours
    /// and start/end fades along the sweep. {@code p} holds outer radius,
    /// outer height, inner radius, inner height and the center row's ratio
    /// between inner and outer.
    void ring(VfxDefinition.Node node, Matrix4f matrix, float[] p,
              float[] outerColor, float[] centerColor, float[] innerColor) {
        // Returns before state() only when all three rows are invisible, so such a ring does not
        // split the batch.
        if (outerColor[3] <= 0 && centerColor[3] <= 0 && innerColor[3] <= 0) return;
        state(node);
        VfxDefinition.Ring ring = node.ring;

        // Plane mode uses the node matrix as is; other modes rebuild it on
        // the billboard basis, keeping translation and scale.
        Matrix4f worldMatrix = matrix;
        if (ring.billboard != 2) {
            Vector3f[] axes = billboard(ring.billboard, matrix);
            Vector3f origin = matrix.getTranslation(new Vector3f());
            Vector3f scale = matrix.getScale(new Vector3f());
            // Columns are right, up, their normal, then the origin. scale(scale) stretches them
            // per axis, so the height values run along the scaled normal.
            Vector3f normal = normalize(new Vector3f(axes[0]).cross(axes[1]));
            worldMatrix = new Matrix4f(
                axes[0].x, axes[0].y, axes[0].z, 0,
                axes[1].x, axes[1].y, axes[1].z, 0,
                normal.x, normal.y, normal.z, 0,
                origin.x, origin.y, origin.z, 1).scale(scale);
        }

        float rOut = p[0], yOut = p[1], rIn = p[2], yIn = p[3],
            tCenter = p[4];
        // Example: rIn 1, rOut 3 and tCenter 0.5 give rCenter 2. tCenter 0 puts the center row on
        // the inner row.
        float rCenter = rIn + (rOut - rIn) * tCenter;
        float yCenter = yIn + (yOut - yIn) * tCenter;

        // With count 0 the loop never runs. The float divisions give infinity rather than
        // throwing.
        int count = ring.vertexCount;
        float sweep = ring.endAngle - ring.startAngle;
        // +90 puts angle 0 on the matrix's local +y axis, because ringPoint uses cos for x and sin
        // for y.
        float initialTheta = ring.startAngle + 90f;

        double tStep = Math.toRadians(sweep / (float) count);
        double tFirst = Math.toRadians(initialTheta);
        // u runs along the sweep, one uStep per segment. v runs across the rows: outer at uv[1],
        // center halfway, inner at uv[1] + uv[3].
        float uStart = node.uv[0], uStep = node.uv[2] / count;
        float uOut = node.uv[1], uCenter = node.uv[1] + node.uv[3] * 0.5f,
            uIn = node.uv[1] + node.uv[3];

        // Cloned, so fades never write into the caller's arrays. These are the leading-edge
        // colours of the current segment.
        float[] cOut = outerColor.clone(), cCenter = centerColor.clone(),
            cIn = innerColor.clone();
        float t = 0;

        // A start fade makes the first edge fully transparent.
        if (ring.startFade > 0f) {
            cOut[3] = 0f;
            cCenter[3] = 0f;
            cIn[3] = 0f;
        }

        // The 1e-4 floor keeps the divisions below finite when a fade is 0.
        float startFade = Math.max(1e-4f, ring.startFade),
            endFade = Math.max(1e-4f, ring.endFade);

        for (int i = 0; i < count; i++) {
            double t0 = tFirst + tStep * i;
            double t1 = t0 + tStep;

            // Degrees swept at this segment's trailing edge, capped at sweep. Example: sweep 180
            // and count 18 give t = 10, 20, … 180.
            t = Math.min(t + sweep / (float) count, sweep);

            float factorE = 1f, cur = t;
            // Fade in over startFade degrees, fade out over the last endFade degrees.
            if (cur < startFade) factorE = cur / startFade;
            else if (cur > sweep - endFade) factorE = 1f - (cur - (sweep - endFade)) / endFade;
            // Example: startFade 30 with 10° segments gives factors 1/3 and 2/3 at the edges at 10
            // and 20.
            factorE = Math.max(0f, Math.min(1f, factorE));

            float[] cOutNext = outerColor.clone(), cCenterNext = centerColor.clone(),
                cInNext = innerColor.clone();
            // Alpha is on the 0..255 scale and floored, e.g. 200 × 1/3 = 66.67 becomes 66.
            cOutNext[3] = (float) Math.floor(cOutNext[3] * factorE);
            cCenterNext[3] = (float) Math.floor(cCenterNext[3] * factorE);
            cInNext[3] = (float) Math.floor(cInNext[3] * factorE);

            Vector3f o0 = ringPoint(worldMatrix, t0, rOut, yOut);
            Vector3f o1 = ringPoint(worldMatrix, t1, rOut, yOut);
            Vector3f m0 = ringPoint(worldMatrix, t0, rCenter, yCenter);
            Vector3f m1 = ringPoint(worldMatrix, t1, rCenter, yCenter);
            Vector3f i0 = ringPoint(worldMatrix, t0, rIn, yIn);
            Vector3f i1 = ringPoint(worldMatrix, t1, rIn, yIn);

            // Each quad goes leading edge, then trailing edge, in perimeter order. The center row
            // is emitted once per quad with the same colours.
            float uA = uStart + uStep * i, uB = uA + uStep;
            // outer quad: 0-1-2-3
            vertex(o0, uA, uOut, cOut, WHITE); vertex(o1, uB, uOut, cOutNext, WHITE);
            vertex(m1, uB, uCenter, cCenterNext, WHITE); vertex(m0, uA, uCenter, cCenter, WHITE);
            // inner quad: 1-4-5-2
            vertex(m0, uA, uCenter, cCenter, WHITE); vertex(m1, uB, uCenter, cCenterNext, WHITE);
            vertex(i1, uB, uIn, cInNext, WHITE); vertex(i0, uA, uIn, cIn, WHITE);

            // Trailing colours become the next leading colours, so neighbouring segments share
            // edge colours and show no seam.
            cOut = cOutNext;
            cCenter = cCenterNext;
            cIn = cInNext;
        }
    }

    /// (cos(theta)*radius, sin(theta)*radius, y) transformed by the ring's
    /// matrix.
    private static Vector3f ringPoint(Matrix4f matrix, double theta, float radius, float y) {
        // theta is in radians. The y argument becomes local z, the offset along the ring's normal.
        return matrix.transformPosition(
            (float) Math.cos(theta) * radius,
            (float) Math.sin(theta) * radius,
            y,
            new Vector3f());
    }
}
