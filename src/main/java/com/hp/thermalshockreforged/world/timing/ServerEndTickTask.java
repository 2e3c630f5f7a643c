package com.hp.thermalshockreforged.world.timing;

import net.minecraft.server.level.ServerLevel;

/**
 * An entity that runs once at the end of the server tick in which it was scheduled through
 * ServerEndTickTasks.schedule.
 */
public interface ServerEndTickTask {
    void endTick(ServerLevel level);
}
