// Stand-in for Minecraft's TeleportTransition: where (level, position, motion, rotation) an entity goes and what runs after.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot, PostTeleportTransition postTransition) {
    @FunctionalInterface public interface PostTeleportTransition { void onTransition(Entity entity); }

    public static final PostTeleportTransition DO_NOTHING = e -> {};
    // The portal sound is not played by the stand-in.
    public static final PostTeleportTransition PLAY_PORTAL_SOUND = e -> {};
}
