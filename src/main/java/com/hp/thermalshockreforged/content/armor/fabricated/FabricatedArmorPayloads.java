package com.hp.thermalshockreforged.content.armor.fabricated;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Network payloads of the propulsion boots: the launch request and the cooldown visual. */
public final class FabricatedArmorPayloads {
    /**
     * Set by the client side. Until then, or on a dedicated server, visual payloads are dropped.
     */
    public static volatile Consumer<Visual> clientVisuals;

    private FabricatedArmorPayloads() {
    }

    /**
     * Server to client. active false turns the visual of that entity off; the UUID guards against
     * a reused entity id.
     */
    public record Visual(int entityId, UUID uuid, int color, boolean active) implements CustomPacketPayload {
        public static final Type<Visual> TYPE = new Type<>(FabricatedArmorContent.id("propulsion_visual"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Visual> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Visual::entityId, UUIDUtil.STREAM_CODEC, Visual::uuid,
                ByteBufCodecs.INT, Visual::color, ByteBufCodecs.BOOL, Visual::active, Visual::new);

        @Override
        public Type<Visual> type() {
            return TYPE;
        }
    }

    /**
     * Client to server. Carries no data; the server checks the sender's boots and cooldown.
     */
    public record Launch() implements CustomPacketPayload {
        public static final Launch INSTANCE = new Launch();
        public static final Type<Launch> TYPE = new Type<>(FabricatedArmorContent.id("propulsion_launch"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Launch> CODEC = StreamCodec.unit(INSTANCE);

        @Override
        public Type<Launch> type() {
            return TYPE;
        }
    }

    static void register(RegisterPayloadHandlersEvent event) {
        // Version "1" must match on both sides.
        event.registrar("1")
                .playToServer(Launch.TYPE, Launch.CODEC, (payload, context) -> FabricatedArmorEvents.launch(context.player()))
                .playToClient(Visual.TYPE, Visual.CODEC, (payload, context) -> {
                    Consumer<Visual> visuals = clientVisuals;
                    if (visuals != null) {
                        visuals.accept(payload);
                    }
                });
    }
}
