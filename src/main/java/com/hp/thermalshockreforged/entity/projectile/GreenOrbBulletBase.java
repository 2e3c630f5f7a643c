/*
 * Abstract base for a gravity-free projectile that leaves a green particle trail and is removed
 * after 40 ticks. On the server, a hit that passes the affects check produces a green particle
 * burst and two sounds. An entity hit checks the struck entity, while a block hit checks the owner
 * instead. Only entity hits can poison, and subclasses decide through discardAfterEntityEffects
 * whether an entity hit also removes the bullet.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class GreenOrbBulletBase extends LegacyArrowEntity {
    protected GreenOrbBulletBase(EntityType<? extends GreenOrbBulletBase> entityType, Level level) {
        super(entityType, level);
    }

    protected GreenOrbBulletBase(EntityType<? extends GreenOrbBulletBase> entityType, LivingEntity owner, Level level) {
        super(entityType, owner, level, ItemStack.EMPTY);
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(GeoDecorContent.item(GeoDecorKind.GREEN_ORB));
    }

    @Override
    protected boolean fliesWithoutGravity() {
        return true;
    }

    @Override
    protected int lifetimeTicks() {
        return 40;
    }

    /**
     * Null, any Player and the entity type registered as thermal_shock_reforged:lil_jelly are
     * excluded; every other entity qualifies.
     */
    protected boolean affects(Entity entity) {
        return entity != null
                && !(entity instanceof Player)
                && !BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())
                .equals(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "lil_jelly"));
    }

    /**
     * Hook for subclasses; true makes onHitEntity discard the bullet once its effects have been
     * applied to a qualifying target.
     */
    protected boolean discardAfterEntityEffects() {
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // The trail exists only on the client: one motionless particle at the current position
        // each tick, after the base tick has moved the bullet.
        if (level().isClientSide()) {
            level().addParticle(ProjectileContent.GREEN_PARTICLE.get(), getX(), getY(), getZ(), 0, 0, 0);
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // Runs after the base arrow hit handling, so arrow damage is already applied; poison is
        // enabled only on this path.
        applyGreenEffects(result.getEntity(), position(), true);
        // Uses the same affects test as applyGreenEffects, so a player or lil_jelly target is
        // never discarded here.
        if (level() instanceof ServerLevel && affects(result.getEntity()) && discardAfterEntityEffects()) {
            discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        BlockPos pos = result.getBlockPos();
        // Block impacts are gated by the owner rather than the block. The effect position is the
        // block's minimum corner in integer coordinates, not the exact impact point.
        applyGreenEffects(getOwner(), new Vec3(pos.getX(), pos.getY(), pos.getZ()), false);
        if (level() instanceof ServerLevel && affects(getOwner())) {
            discard();
        }
    }

    protected final void applyGreenEffects(Entity target, Vec3 hitPos, boolean applyPoison) {
        // Clients, and targets that affects rejects, get no particles, sounds or poison.
        if (!(level() instanceof ServerLevel server) || !affects(target)) {
            return;
        }
        // Sends 10 particles spread 0.2 on each axis with speed 0.1.
        server.sendParticles(
                ProjectileContent.GREEN_PARTICLE.get(),
                hitPos.x,
                hitPos.y,
                hitPos.z,
                10,
                0.2,
                0.2,
                0.2,
                0.1
        );
        server.playSound(null, BlockPos.containing(hitPos), SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.NEUTRAL, 1.0F, 1.0F);
        server.playSound(null, BlockPos.containing(hitPos), SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 0.5F, -3.0F);
        // Poison is applied with a 20% chance per hit and only to living targets. It has amplifier
        // 1 (level II), lasts 40 ticks, and both its ambient and visible flags are true.
        if (applyPoison && target instanceof LivingEntity living && server.getRandom().nextFloat() < 0.2F) {
            living.addEffect(new MobEffectInstance(MobEffects.POISON, 40, 1, true, true));
        }
    }
}
