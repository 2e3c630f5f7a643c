// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and with which permissions.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandSourceStack {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandSourceStack.class);

    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final PermissionSet permissions;
    private final String textName;

    // entity may be null (the server console); textName names the source in feedback.
    public CommandSourceStack(ServerLevel level, Vec3 position, Entity entity, PermissionSet permissions, String textName) {
        this.level = level; this.position = position; this.entity = entity; this.permissions = permissions; this.textName = textName;
    }

    public ServerLevel getLevel() { return level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public Vec3 getPosition() { return position; }
    public Entity getEntity() { return entity; }
    public PermissionSet permissions() { return permissions; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public CommandSourceStack withPermission(PermissionSet permissions) { return new CommandSourceStack(level, position, entity, permissions, textName); }
    public CommandSourceStack withPosition(Vec3 position) { return new CommandSourceStack(level, position, entity, permissions, textName); }

    // Feedback goes to the player who ran the command, or to the log.
    public void sendFailure(Component message) { send(message); }
    public void sendSystemMessage(Component message) { send(message); }
    /**
     * Messages go out as given, whereas Minecraft's sendFailure first styles them red.
     */
    private void send(Component message) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else LOGGER.info("[{}] {}", textName, message.getString());
    }
}
