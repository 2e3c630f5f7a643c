// Stand-in for Minecraft's PlayerList: the players on the server; joining makes a ServerPlayer in the overworld, respawning a new one for a dead one.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Component> broadcast = new ArrayList<>();
    private final Map<UUID, Set<RecipeType<?>>> recipeSync = new HashMap<>(); // the recipe types each player's sync event picked

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getName().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    // A new player at the overworld spawn: added to the list and level, then PlayerLoggedInEvent and OnDatapackSyncEvent.
    public ServerPlayer joinPlayer(UUID id, String name) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, name, id);
        BlockPos spawn = level.getSharedSpawnPos();
        player.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        player.setGameMode(server.getWorldData().getGameType());
        players.add(player);
        level.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        OnDatapackSyncEvent sync = NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, player));
        recipeSync.put(id, Set.copyOf(sync.getRecipeTypes()));
        return player;
    }

    // A new player with the dead one's id and name takes its place at the spawn of its respawn dimension: Clone (a death), the
    // running client follows when it is its player, then PlayerRespawnEvent.
    public ServerPlayer respawn(ServerPlayer dead) {
        dead.level().removeEntityFromLevel(dead);
        dead.remove(Entity.RemovalReason.KILLED);
        ServerLevel level = server.getLevel(dead.getRespawnDimension());
        ServerPlayer player = new ServerPlayer(server, level, dead.getScoreboardName(), dead.getUUID());
        player.restoreFrom(dead);
        BlockPos spawn = level.getSharedSpawnPos();
        player.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        players.set(players.indexOf(dead), player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead, true));
        level.addFreshEntity(player);
        ClientPacketListener client = Minecraft.getInstance() != null ? Minecraft.getInstance().getConnection() : null;
        if (client != null && client.serverPlayer() == player) client.handleRespawn();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    // The recipes sent to a player: those of the types its sync event picked, through each serializer's stream codec.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RecipeMap recipesSentTo(ServerPlayer player) {
        Set<RecipeType<?>> types = recipeSync.getOrDefault(player.getUUID(), Set.of());
        List<RecipeHolder<?>> sent = new ArrayList<>();
        for (RecipeHolder<?> holder : server.getRecipeManager().recipeMap().values()) {
            if (!types.contains(holder.value().getType())) continue;
            StreamCodec<RegistryFriendlyByteBuf, Recipe<?>> codec = (StreamCodec) holder.value().getSerializer().streamCodec();
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
            codec.encode(buffer, holder.value());
            sent.add(new RecipeHolder<>(holder.id(), codec.decode(buffer)));
        }
        return RecipeMap.create(sent);
    }

    public void remove(ServerPlayer player) {
        if (!players.remove(player)) return;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.disconnect();
        player.level().removeEntityFromLevel(player);
    }

    // System messages reach every player (and are kept for tests).
    public void broadcastSystemMessage(Component message, boolean overlay) {
        broadcast.add(message);
        for (ServerPlayer p : players) p.sendSystemMessage(message, overlay);
    }

    public List<Component> getBroadcastMessages() { return broadcast; }

    public void removeAll() { for (ServerPlayer p : List.copyOf(players)) remove(p); }
}
