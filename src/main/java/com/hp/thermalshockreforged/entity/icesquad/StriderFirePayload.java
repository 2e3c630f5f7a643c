/*
 * An empty client-to-server packet asking the server to fire the strider that the sending player
 * is riding; all checks are left to requestFire.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StriderFirePayload() implements CustomPacketPayload {
	/**
	 * The record has no fields, so one shared instance serves; the unit codec writes nothing and
	 * decodes to INSTANCE.
	 */
	public static final StriderFirePayload INSTANCE = new StriderFirePayload();
	public static final Type<StriderFirePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "strider_fire"));
	public static final StreamCodec<RegistryFriendlyByteBuf, StriderFirePayload> CODEC = StreamCodec.unit(INSTANCE);

	@Override
	public Type<StriderFirePayload> type() {
		return TYPE;
	}

	public static void register(RegisterPayloadHandlersEvent event) {
		// Protocol version "1"; the handler fires only when the sender's vehicle is a strider, and
		// any other vehicle, or none, is ignored.
		event.registrar("1").playToServer(TYPE, CODEC, (StriderFirePayload payload, IPayloadContext context) -> {
			Player player = context.player();
			Entity vehicle = player.getVehicle();
			if (vehicle instanceof IcidrostriderEntity strider) {
				strider.requestFire(player);
			}
		});
	}
}
