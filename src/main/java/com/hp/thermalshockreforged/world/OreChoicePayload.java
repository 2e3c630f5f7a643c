/*
 * Carries the world's two ore tier choices from server to client. On a server level, tier1 and
 * tier2 read WorldProgressData directly. On any other level they return the last pair received,
 * which the handler registered under protocol version "1" stores in static volatile fields. The
 * server sends the current pair to a single player on login, respawn and dimension change, and
 * broadcast pushes it to every online player. resetClient puts the cached pair back to 0, the same
 * value it has before any payload arrives.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public record OreChoicePayload(int tier1, int tier2) implements CustomPacketPayload {
	/**
	 * Written by the payload handler and read by tier1 and tier2 on non-server levels; volatile
	 * makes each new value visible to other threads.
	 */
	private static volatile int clientTier1;
	private static volatile int clientTier2;

	public static final Type<OreChoicePayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ore_choice")
	);

	/**
	 * Both tiers are encoded as variable-length ints, tier1 then tier2, in the same order as the
	 * record constructor.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, OreChoicePayload> CODEC =
			StreamCodec.composite(
					ByteBufCodecs.VAR_INT, OreChoicePayload::tier1,
					ByteBufCodecs.VAR_INT, OreChoicePayload::tier2,
					OreChoicePayload::new
			);

	@Override
	public Type<OreChoicePayload> type() {
		return TYPE;
	}

	public static int tier1(Level level) {
		// Any non-server Level falls back to the cached value, which stays 0 until the first
		// payload is handled.
		return level instanceof ServerLevel serverLevel ? WorldProgressData.get(serverLevel).oreTier1() : clientTier1;
	}

	public static int tier2(Level level) {
		return level instanceof ServerLevel serverLevel ? WorldProgressData.get(serverLevel).oreTier2() : clientTier2;
	}

	public static void resetClient() {
		clientTier1 = 0;
		clientTier2 = 0;
	}

	/**
	 * Builds a payload from the progress data held for this level.
	 */
	private static OreChoicePayload of(ServerLevel level) {
		WorldProgressData data = WorldProgressData.get(level);
		return new OreChoicePayload(data.oreTier1(), data.oreTier2());
	}

	public static void broadcast(ServerLevel level) {
		OreChoicePayload payload = of(level);
		// Iterates the whole server player list, so players in every dimension receive the pair
		// read from this level.
		for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
			PacketDistributor.sendToPlayer(player, payload);
		}
	}

	/**
	 * Login, respawn and dimension change each resend the current choice to a server player.
	 */
	private static void send(PlayerEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			PacketDistributor.sendToPlayer(player, of(player.level()));
		}
	}

	private static void registerPayload(RegisterPayloadHandlersEvent event) {
		event.registrar("1").playToClient(
				TYPE,
				CODEC,
				(payload, context) -> {
					clientTier1 = payload.tier1();
					clientTier2 = payload.tier2();
					ThermalShockReforged.LOGGER.debug(
							"Ore choices synchronized: tier1={}, tier2={}",
							payload.tier1(),
							payload.tier2()
					);
				}
		);
	}

	public static void register(IEventBus modEventBus) {
		modEventBus.addListener(OreChoicePayload::registerPayload);
		// Typed lambdas bind send to exactly these three event subtypes, since the bus infers the
		// event class from the listener's parameter type.
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> OreChoicePayload.send(event));
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent event) -> OreChoicePayload.send(event));
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> OreChoicePayload.send(event));
	}
}
