package com.hp.thermalshockreforged.entity.orb;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Orb that hurts only players who are moving; standing still lets it pass.
 */
public final class StopperOrbEntity extends OrbEntityBase {
    public StopperOrbEntity(EntityType<? extends StopperOrbEntity> type, Level level) {
        super(type, level, "entity.thermal_shock_reforged.stopper_orb");
    }

    @Override
    protected boolean canAffect(Player player) {
        // Moving means a horizontal change since the player's previous position.
        return player.getX() != player.xo || player.getZ() != player.zo;
    }

    @Override
    protected void spawnImpactParticles(ServerLevel level) {
        level.sendParticles(OrbContent.BLUE_X_BLAST.get(), getX(), getY() + 0.5D, getZ(), 1, 0.1D, 0.1D, 0.1D, 0.0D);
    }
}
