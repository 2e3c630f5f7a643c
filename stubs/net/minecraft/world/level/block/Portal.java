// Stand-in for Minecraft's Portal: a block that sends entities standing in it elsewhere.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;

public interface Portal {
    enum Transition { CONFUSION, NONE }

    TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos);

    default int getPortalTransitionTime(ServerLevel level, Entity entity) { return 0; }
    default Transition getLocalTransition() { return Transition.NONE; }
}
