// Stand-in for Minecraft's ServerPlayer: a server-side player without a socket (connection does nothing).
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;
    private PlayerAdvancements advancements;
    private ServerStatsCounter stats = new ServerStatsCounter();
    private boolean disconnected;
    private final java.util.List<Component> receivedMessages = new java.util.ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(this);
        this.advancements = new PlayerAdvancements(server, this);
    }

    // A respawned player keeps the dead one's entity id, connection, game mode, advancements and statistics.
    public void restoreFrom(ServerPlayer that) {
        setId(that.getId());
        connection = that.connection;
        connection.player = this;
        setGameMode(that.gameMode.getGameModeForPlayer());
        advancements = that.advancements;
        advancements.setPlayer(this);
        stats = that.stats;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    @Override public MinecraftServer getServer() { return server; }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public ServerStatsCounter getStats() { return stats; }
    public boolean hasDisconnected() { return disconnected; }
    @Override public void awardStat(net.minecraft.resources.Identifier stat, int amount) { stats.increment(this, net.minecraft.stats.Stats.CUSTOM.get(stat), amount); }
    /**
     * Only sets the flag; the game's disconnect also ejects passengers and wakes a sleeping
     * player.
     */
    public void disconnect() { disconnected = true; }

    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    public boolean setGameMode(GameType mode) { return gameMode.changeGameModeForPlayer(mode); }

    // Messages sent to this player are kept so tests can read them.
    @Override public void sendSystemMessage(Component message) { receivedMessages.add(message); }
    /**
     * The overlay flag is ignored; in the game, true puts the message on the action bar.
     */
    public void sendSystemMessage(Component message, boolean overlay) { receivedMessages.add(message); }
    @Override public void sendOverlayMessage(Component message) { receivedMessages.add(message); }
    public java.util.List<Component> getReceivedMessages() { return receivedMessages; }

    // Turns the player toward the anchor point (feet or eyes) of the given entity.
    public void lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor fromAnchor, net.minecraft.world.entity.Entity entity, net.minecraft.commands.arguments.EntityAnchorArgument.Anchor toAnchor) {
        lookAt(fromAnchor, toAnchor == net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES ? entity.getEyePosition() : entity.position());
    }

    // Moves the player, changing level when the transition names another one.
    public ServerPlayer teleport(TeleportTransition transition) {
        ServerLevel target = transition.newLevel();
        Vec3 pos = transition.position();
        ServerLevel from = level();
        if (target != from) {
            from.removeEntityFromLevel(this);
            setLevel(target);
            gameMode.setLevel(target);
            snapTo(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
            target.addFreshEntity(this);
            // The changed_dimension criteria met by this change are granted before the change is posted.
            for (AdvancementHolder a : server.getAdvancements().getAllAdvancements())
                a.value().triggers().forEach((name, c) -> {
                    // Only the destination is tested; the game's changed_dimension trigger also
                    // checks the source dimension and player conditions.
                    if (c.trigger().equals(Identifier.withDefaultNamespace("changed_dimension")) && c.to().map(target.dimension().identifier()::equals).orElse(true))
                        advancements.award(a, name);
                });
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), target.dimension()));
        } else {
            connection.teleport(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
        }
        setDeltaMovement(transition.deltaMovement());
        transition.postTransition().onTransition(this);
        return this;
    }

    /**
     * Relative flags and setCamera are ignored, so every coordinate counts as absolute, and the
     * result is always true.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, java.util.Set<?> relatives, float yRot, float xRot, boolean setCamera) {
        teleport(new TeleportTransition(level, new Vec3(x, y, z), Vec3.ZERO, yRot, xRot, TeleportTransition.DO_NOTHING));
        return true;
    }

    /**
     * Always the overworld; the game returns the dimension of the player's set respawn point, such
     * as a bed.
     */
    public ResourceKey<Level> getRespawnDimension() { return Level.OVERWORLD; }
}
