/*
 * Syncs one world flag, whether the altar is unlocked, from server to client. On the server the
 * value is read straight from WorldProgressData; on the client it is the last value received,
 * stored in a static field, and unlocked(Level) picks the source by the type of level. The server
 * sends the flag to one player on login, respawn and dimension change, and broadcast sends it to
 * every player on the server.
 */
package com.hp.thermalshockreforged.world;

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

public record AltarProgressPayload(boolean unlocked) implements CustomPacketPayload {
	/**
	 * Client copy, false until the first packet arrives or after resetClient; volatile so the
	 * handler's write is seen by other threads that read it.
	 */
	private static volatile boolean clientUnlocked;

	public static final Type<AltarProgressPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "altar_progress"));
	public static final StreamCodec<RegistryFriendlyByteBuf, AltarProgressPayload> CODEC = StreamCodec.composite(
		ByteBufCodecs.BOOL,
		AltarProgressPayload::unlocked,
		AltarProgressPayload::new
	);

	@Override public Type<AltarProgressPayload> type() { return TYPE; }

	/**
	 * Any level that is not a ServerLevel reads the cached copy, so on the client the answer is
	 * only as fresh as the last packet.
	 */
	public static boolean unlocked(Level level) { return level instanceof ServerLevel server ? WorldProgressData.get(server).altarUnlocked() : clientUnlocked; }
	public static void resetClient() { clientUnlocked = false; }

	public static void broadcast(ServerLevel level) {
		AltarProgressPayload payload = new AltarProgressPayload(WorldProgressData.get(level).altarUnlocked());
		// Sends to every player on the server, not only those in the given level; the level only
		// decides where the flag is read from.
		for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) PacketDistributor.sendToPlayer(player, payload);
	}

	private static void send(PlayerEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) PacketDistributor.sendToPlayer(player, new AltarProgressPayload(WorldProgressData.get(player.level()).altarUnlocked()));
	}

	private static void registerPayload(RegisterPayloadHandlersEvent event) {
		// Registrar version "1"; both sides must register the same version for this payload to be
		// accepted.
		event.registrar("1").playToClient(TYPE, CODEC, (payload, context) -> clientUnlocked = payload.unlocked());
	}

	/**
	 * The payload handler goes on the mod bus passed in, while the player events go on NeoForge's
	 * game bus.
	 */
	public static void register(IEventBus bus) {
		bus.addListener(AltarProgressPayload::registerPayload);
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> AltarProgressPayload.send(event));
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent event) -> AltarProgressPayload.send(event));
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> AltarProgressPayload.send(event));
	}
}
