/*
 * Runs a hovering bomb mob that counts down a 40-tick fuse and then hands its explosion off to a
 * separate MagneticDetonationEntity. finalizeSpawn starts the fuse, tick re-registers the bomb
 * with ServerEndTickTasks while the fuse is live, and endTick decrements it until prime submits
 * the detonation. Dying also calls prime, and the DETONATING flag makes sure the hand-off happens
 * once. The epsilon variant is picked by entity type: it has zero attack damage and shows no green
 * trail. DETONATING and TEXTURE are synced to clients so rendering and animations can follow them.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class MagneticBombEntity extends PathfinderMob implements GeoEntity, ServerEndTickTask {
    private static final EntityDataAccessor<Boolean> DETONATING = SynchedEntityData.defineId(
            MagneticBombEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
            MagneticBombEntity.class, EntityDataSerializers.STRING);

    /**
     * The GeckoLib cache that getAnimatableInstanceCache returns to the animation system.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * -1 means the countdown never started, 0 means it is spent or detonated, and positive values
     * are the ticks left.
     */
    private int fuse = -1;

    public MagneticBombEntity(EntityType<? extends MagneticBombEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
    }

    /**
     * The epsilon variant is identified by entity type, not by any saved flag.
     */
    public boolean epsilon() {
        return this.getType() == ProjectileContent.EPSILON_BOMB.get();
    }

    public boolean detonating() {
        return this.entityData.get(DETONATING);
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public static AttributeSupplier.Builder attributes(boolean epsilon) {
        // Max health 1 means any damage that gets past hurtServer kills the bomb and so primes it.
        // Attack damage becomes the detonation's damage: 10 for the standard bomb, 0 for epsilon.
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.MAX_HEALTH, 1.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, epsilon ? 0.0D : 10.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DETONATING, false);
        builder.define(TEXTURE, "magnetic_bomb_base");
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        this.setNoGravity(true);
        // Only bombs that go through finalizeSpawn get a running fuse; otherwise it stays at -1
        // and endTick never counts.
        this.fuse = 40;
        if (level instanceof ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
        return result;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // The green trail is client-side only and skipped for epsilon bombs.
        if (!this.epsilon() && this.level().isClientSide()) {
            this.level().addParticle(ProjectileContent.GREEN_PARTICLE.get(), this.getX(), this.getY(), this.getZ(), 0D, 0D, 0D);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Re-registering every tick keeps the end-of-tick countdown requested until the fuse is
        // used up or detonation starts.
        if (this.isRemoved() || this.detonating() || this.fuse <= 0) return;
        if (this.level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        // The fuse is pre-decremented, so starting at 40 the fortieth endTick takes it to 0 and
        // primes.
        if (!this.isRemoved() && !this.detonating() && this.fuse > 0 && --this.fuse == 0) this.prime(level);
    }

    private void prime(ServerLevel level) {
        // Guards against a second submission when die and the fuse both reach prime.
        if (this.detonating()) return;
        if (!MagneticDetonationEntity.submit(level, this)) {
            // Retry on the next end tick instead of losing the detonation.
            this.fuse = 1;
            ThermalShockReforged.LOGGER.warn("Unable to submit magnetic detonation for {}", this.getUUID());
            return;
        }
        this.entityData.set(DETONATING, true);
        // Setting the fuse to 0 together with DETONATING stops both tick and endTick from
        // scheduling or counting again.
        this.fuse = 0;
        ThermalShockReforged.LOGGER.debug(
                "Magnetic detonation committed once for {} (epsilon={})", this.getUUID(), this.epsilon());
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Immune to environmental, wither and potion damage.
        if (source.is(DamageTypes.IN_FIRE)
                || source.is(DamageTypes.FALL)
                || source.is(DamageTypes.CACTUS)
                || source.is(DamageTypes.DROWN)
                || source.is(DamageTypes.LIGHTNING_BOLT)
                || source.is(DamageTypes.FALLING_ANVIL)
                || source.is(DamageTypes.DRAGON_BREATH)
                || source.is(DamageTypes.WITHER)
                || source.is(DamageTypes.WITHER_SKULL)
                || source.getDirectEntity() instanceof AbstractThrownPotion
                || source.getDirectEntity() instanceof AreaEffectCloud) {
            // Returning false leaves the bomb unhurt, so none of these sources can kill it and set
            // it off.
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Death primes even a bomb whose fuse never started, so killing it is a second way to
        // trigger the detonation.
        if (this.level() instanceof ServerLevel server) this.prime(server);
    }

    @Override
    protected void tickDeath() {
        // Discard after ten death ticks.
        if (++this.deathTime == 10) {
            // The entity is removed before experience is dropped, and the last attacker is passed
            // when one is recorded.
            this.remove(Entity.RemovalReason.KILLED);
            if (this.level() instanceof ServerLevel serverLevel) {
                this.dropExperience(serverLevel, this.getLastDamageSource() == null
                        ? null : this.getLastDamageSource().getEntity());
            }
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("MagneticFuse", this.fuse);
        output.putBoolean("MagneticDetonating", this.detonating());
        output.putString("Texture", this.texture());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing fuse loads as -1, so no countdown runs; a stored value is clamped, for example
        // 55 loads as 40 and -5 as -1. A loaded positive fuse resumes because tick re-registers
        // it.
        this.fuse = input.read("MagneticFuse", Codec.PASSTHROUGH).isPresent()
                ? Math.clamp(input.getIntOr("MagneticFuse", 0), -1, 40) : -1;
        this.entityData.set(DETONATING, input.getBooleanOr("MagneticDetonating", false));
        // The texture is only replaced when the stored name is lowercase letters, digits and
        // underscores; otherwise the current value, by default magnetic_bomb_base, is kept.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()
                && input.getStringOr("Texture", "").matches("[a-z0-9_]+"))
            this.entityData.set(TEXTURE, input.getStringOr("Texture", ""));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The looping idle animation "0" stops once detonation starts, and "procedure" then plays
        // "1" in its place.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4,
                state -> this.detonating() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
        controllers.add(new LegacyAnimationController<>(this, "procedure", 4,
                state -> this.detonating() ? state.setAndContinue(RawAnimation.begin().thenPlay("1")) : PlayState.STOP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
