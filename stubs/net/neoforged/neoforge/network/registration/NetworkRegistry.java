// Stand-in for NeoForge's NetworkRegistry: the registered payloads per direction, and delivery to the other side's handler in this one process.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentSyncHandler;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.jspecify.annotations.Nullable;

public final class NetworkRegistry {
    static final Map<Identifier, Entry<?>> TO_CLIENT = new HashMap<>();
    static final Map<Identifier, Entry<?>> TO_SERVER = new HashMap<>();

    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void add(Map<Identifier, Entry<?>> map, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (map.putIfAbsent(type.id(), new Entry<>(codec, handler)) != null) throw new IllegalStateException("Duplicate payload registration: " + type.id());
    }

    private static Entry<?> entry(Map<Identifier, Entry<?>> map, CustomPacketPayload payload) {
        Entry<?> entry = map.get(payload.type().id());
        if (entry == null) throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered for this direction");
        return entry;
    }

    // Server to client: encoded, decoded and handed to the client handler (once it has its player, when it is still joining);
    // dropped when the player is not the running client's.
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Entry<?> entry = entry(TO_CLIENT, payload);
        Player local = clientPlayer(player);
        Minecraft minecraft = Minecraft.getInstance();
        if (local != null) {
            minecraft.followLevel();
            deliver(entry, payload, minecraft.player, player.registryAccess());
        }
        else if (minecraft != null) minecraft.queueWhileJoining(player.getUUID(), () -> deliver(entry, payload, minecraft.player, player.registryAccess()));
    }

    // Client to server: handed to the server handler with the client player's ServerPlayer; dropped when no client or server runs.
    public static void sendToServer(CustomPacketPayload payload) {
        Entry<?> entry = entry(TO_SERVER, payload);
        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (minecraft == null || minecraft.player == null || server == null) return;
        ServerPlayer sender = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        if (sender != null) deliver(entry, payload, sender, server.registryAccess());
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Entry<T> entry, CustomPacketPayload payload, Player receiver, RegistryAccess access) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        entry.codec().encode(buffer, (T) payload);
        T decoded = entry.codec().decode(buffer);
        entry.handler().handle(decoded, new Context(receiver));
    }

    // The running client's local player when it is the given server player, else null.
    public static @Nullable Player clientPlayer(Player serverPlayer) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.player == null || !minecraft.player.getUUID().equals(serverPlayer.getUUID())) return null;
        return minecraft.player;
    }

    // The running client's copy of a server entity (the local player for its own player), else null.
    public static @Nullable Entity clientEntity(Entity serverEntity) {
        if (serverEntity instanceof Player player) return clientPlayer(player);
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft == null || minecraft.level == null ? null : minecraft.level.getEntity(serverEntity.getId());
    }

    // Sends a synced attachment value to the client's copy of the entity through the type's sync handler.
    public static <T> void syncAttachment(Entity entity, AttachmentType<T> type, T value) {
        AttachmentSyncHandler<T> handler = type.syncHandler();
        Entity target = clientEntity(entity);
        if (handler == null || target == null || target == entity) return;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), entity.registryAccess());
        handler.write(buffer, value, false);
        T read = handler.read(target, buffer, target.hasData(type) ? target.getData(type) : null);
        if (read != null) target.setData(type, read); else target.removeData(type);
    }
}
