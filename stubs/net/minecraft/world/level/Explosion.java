// Stand-in for Minecraft's Explosion: what an explosion tells blocks, entities and damage calculators.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public interface Explosion {
    Vec3 center();
    float radius();
    ServerLevel level();
    BlockInteraction getBlockInteraction();
    Entity getDirectSourceEntity();
    LivingEntity getIndirectSourceEntity();

    enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
