/*
 * Abstract flying monster that lives at most 100 server ticks, moves straight along its look
 * direction and hurts nearby players that the subclass accepts. Each tick, baseTick runs the
 * player check, resets velocity and counts down the lifetime. Subclasses decide which players
 * count through canAffect and draw hits through spawnImpactParticles. Gravity is forced off at
 * every turn, and many damage sources are refused outright. The remaining lifetime is saved,
 * clamped and restored.
 */
package com.hp.thermalshockreforged.entity.orb;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public abstract class OrbEntityBase extends Monster {
    /**
     * Remaining server-side life in ticks. It is reset on spawn, decremented in baseTick and kept
     * within 0 to 100 when saved or loaded.
     */
    private int graceTicks = 100;

    protected OrbEntityBase(EntityType<? extends OrbEntityBase> type, Level level, String nameKey) {
        super(type, level);
        this.xpReward = 0;
        this.setNoAi(false);
        this.setCustomName(Component.translatable(nameKey));
        this.setCustomNameVisible(true);
        // The flying controller turns at most 10 degrees per step and hovers without gravity.
        this.moveControl = new FlyingMoveControl(this, 10, true);
        this.setNoGravity(true);
    }

    @Override protected PathNavigation createNavigation(Level level) { return new FlyingPathNavigation(this, level); }
    @Override protected void registerGoals() { super.registerGoals(); }
    @Override public boolean causeFallDamage(double distance, float multiplier, DamageSource source) { return false; }
    @Override public boolean ignoreExplosion(Explosion explosion) { return true; }
    @Override public boolean fireImmune() { return true; }
    @Override public boolean isPushable() { return false; }
    @Override protected void doPush(Entity entity) {}
    @Override protected void pushEntities() {}
    @Override protected void checkFallDamage(double distance, boolean onGround, BlockState state, BlockPos pos) {}
    /**
     * The argument is ignored, so gravity can never be switched back on. aiStep reasserts this
     * after the parent's AI step.
     */
    @Override public void setNoGravity(boolean ignored) { super.setNoGravity(true); }
    @Override public void aiStep() { super.aiStep(); this.setNoGravity(true); }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        Entity direct = source.getDirectEntity();
        // Listed damage types and direct attackers (arrows, players, thrown potions, effect
        // clouds) return false and cause no damage. Any other source goes through the normal path.
        // For example, a player's melee hit has the player as direct entity and is refused.
        if (source.is(DamageTypes.IN_FIRE) || direct instanceof AbstractArrow || direct instanceof Player || direct instanceof AbstractThrownPotion || direct instanceof AreaEffectCloud
                || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS) || source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT) || source.is(DamageTypes.EXPLOSION)
                || source.is(DamageTypes.PLAYER_EXPLOSION) || source.is(DamageTypes.TRIDENT) || source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.DRAGON_BREATH)
                || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)) return false;
        return super.hurtServer(level, source, amount);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData group) {
        // Newly spawned orbs always start with the full 100 ticks, even if the field changed
        // earlier.
        this.graceTicks = 100;
        return super.finalizeSpawn(level, difficulty, reason, group);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        this.applyPlayerEffect();
        // Overwrites velocity every tick with the unit look vector scaled to 0.5 blocks per tick,
        // replacing whatever the flying controller set.
        this.setDeltaMovement(this.getLookAngle().scale(0.5D));
        // The pre-decrement discards on the 100th server tick from 100. A loaded orb with 0 drops
        // to -1 and is discarded on its first tick. Clients never count down.
        if (!this.level().isClientSide() && --this.graceTicks <= 0) this.discard();
    }

    private void applyPlayerEffect() {
        // A zero-size box at the orb's feet, inflated by 0.5, gives a 1-block cube. It excludes
        // the orb itself and keeps only players that canAffect accepts.
        List<Entity> targets = this.level().getEntities(this, new AABB(this.position(), this.position()).inflate(0.5D),
                entity -> entity instanceof Player player && this.canAffect(player));
        // Nearest first, so damage and particles are applied in distance order.
        targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(this.position())));
        if (!targets.isEmpty() && !this.level().isClientSide()) {
            ThermalShockReforged.LOGGER.debug("Orb collision resolved: orb={}, type={}, position={}, targets={}, graceTicks={}",
                    this.getUUID(), this.getType(), this.position(), targets.size(), this.graceTicks);
        }
        for (Entity entity : targets) {
            if (entity instanceof Player player) {
                // Every matching player takes 5 indirect-magic damage on each tick they overlap.
                // Particles follow each hit, but only on the server.
                player.hurt(new DamageSource(this.level().registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DamageTypes.INDIRECT_MAGIC)), 5.0F);
                if (this.level() instanceof ServerLevel server) this.spawnImpactParticles(server);
            }
        }
    }

    protected abstract boolean canAffect(Player player);
    protected abstract void spawnImpactParticles(ServerLevel level);

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Saved value is clamped to 0 to 100, so a negative counter from the last tick is stored
        // as 0.
        output.putInt("OrbGraceTicks", Math.max(0, Math.min(100, this.graceTicks)));
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing tag reads as 0, which makes the orb vanish on its next server tick.
        this.graceTicks = Math.max(0, Math.min(100, input.getIntOr("OrbGraceTicks", 0)));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.MAX_HEALTH, 1.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.FLYING_SPEED, 0.30D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }
}
