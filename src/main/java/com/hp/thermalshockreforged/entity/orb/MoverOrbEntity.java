package com.hp.thermalshockreforged.entity.orb;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Orb that hurts only players who stand still; moving lets it pass.
 */
public final class MoverOrbEntity extends OrbEntityBase {
    public MoverOrbEntity(EntityType<? extends MoverOrbEntity> type, Level level) {
        super(type, level, "entity.thermal_shock_reforged.mover_orb");
    }

    @Override
    protected boolean canAffect(Player player) {
        // Still means no horizontal change since the player's previous position.
        return player.getX() == player.xo && player.getZ() == player.zo;
    }

    @Override
    protected void spawnImpactParticles(ServerLevel level) {
        level.sendParticles(OrbContent.BLUE_X_BLAST.get(), getX(), getY() + 0.5D, getZ(), 1, 0.1D, 0.1D, 0.1D, 0.0D);
    }
}
