// Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per RenderType (vertices are counted, never drawn).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Each render type here gets a builder in the NEW_ENTITY format and QUADS mode whatever it asks
 * for, unlike Minecraft, which uses the render type's own format and mode.
 */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    static BufferSource immediate(ByteBufferBuilder buffer) { return new BufferSource(buffer); }

    class BufferSource implements MultiBufferSource {
        private final ByteBufferBuilder buffer;
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        protected BufferSource(ByteBufferBuilder buffer) { this.buffer = buffer; }

        @Override public VertexConsumer getBuffer(RenderType renderType) {
            return builders.computeIfAbsent(renderType, t -> new BufferBuilder(buffer, VertexFormat.Mode.QUADS, DefaultVertexFormat.NEW_ENTITY));
        }

        public void endBatch() {
            builders.forEach((type, builder) -> {
                MeshData mesh = builder.build();
                if (mesh != null) type.draw(mesh);
            });
            builders.clear();
        }
    }
}
