/*
 * A sleeping monolith that collides with everything, plays only a "sleep" animation, and turns
 * into an active monolith when a player hits it on the server. A wake creates the active type,
 * centres it on this block with the same facing, finalises its spawn and adds it to the level. On
 * success the dormant entity discards itself; on failure it blocks new attempts for 20 ticks,
 * which MonolithBaseEntity counts down. The inherited converting, converted and conversionRetry
 * fields keep one wake from running twice.
 */
package com.hp.thermalshockreforged.entity.monolith;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public final class DormantMonolithEntity extends MonolithBaseEntity {
    public DormantMonolithEntity(EntityType<? extends DormantMonolithEntity> type, Level level) {
        super(type, level, "monolithsleep25");
    }

    @Override
    public boolean canCollideWith(Entity entity) {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    protected String movementAnimation(boolean moving) {
        return "sleep";
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage that is not from a player, and any hit off the server, goes through normal
        // handling, including the base class's immunities.
        if (!(source.getEntity() instanceof Player) || !(level() instanceof ServerLevel serverLevel)) {
            return super.hurtServer(level, source, amount);
        }
        // converting stops a re-entrant hit during the spawn below, and converted stops a second
        // replacement after a success.
        if (!isAlive() || isRemoved() || converted || converting || conversionRetry > 0) {
            return false;
        }
        converting = true;
        try {
            // A null result counts as a failed wake and starts the 20-tick wait.
            MonolithEntity active = MonolithContent.ACTIVE.get().create(serverLevel, EntitySpawnReason.MOB_SUMMONED);
            if (active == null) {
                conversionRetry = 20;
                return false;
            }
            BlockPos position = blockPosition();
            // Adding 0.5 centres the replacement on the block, e.g. block x 10 gives x 10.5.
            active.snapTo(position.getX() + 0.5D, position.getY(), position.getZ() + 0.5D, getYRot(), 0.0F);
            EventHooks.finalizeMobSpawn(active, serverLevel, serverLevel.getCurrentDifficultyAt(position),
                    EntitySpawnReason.MOB_SUMMONED, null);
            active.setYRot(getYRot());
            active.yBodyRot = getYRot();
            active.yHeadRot = getYRot();
            active.setXRot(getXRot());
            active.setDeltaMovement(Vec3.ZERO);
            // Finalising can cancel or remove the new mob, so every rejection discards it before
            // the retry wait starts, leaving no stray entity.
            if (active.isRemoved() || active.isSpawnCancelled() || !serverLevel.addFreshEntity(active)) {
                active.discard();
                conversionRetry = 20;
                ThermalShockReforged.LOGGER.debug(
                        "Dormant monolith wake rejected: source={}, position={}", getUUID(), position);
                return false;
            }
            converted = true;
            active.playAmbientSound();
            ThermalShockReforged.LOGGER.debug(
                    "Dormant monolith awakened: source={}, replacement={}, owner={}, amount={}",
                    getUUID(), active.getUUID(), source.getEntity().getUUID(), amount);
            discard();
            // The wake hit deals no damage; the dormant body is discarded instead.
            return false;
        } finally {
            // The finally block clears converting on every path, including thrown exceptions, so a
            // failed wake can be tried again.
            converting = false;
        }
    }
}
