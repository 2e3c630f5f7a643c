/*
 * A short-lived flying monster that hunts other monsters and cannot be hurt directly by players. A
 * lifetime counter is set when the entity is finalized on spawn, counted down on each server tick
 * in baseTick and saved with the entity. When it runs out, the entity is discarded with a puff of
 * particles. Gravity stays off through the constructor, the setNoGravity override and aiStep, and
 * pushing is disabled in both directions. A synced texture name and a looping idle animation drive
 * the client side.
 */
package com.hp.thermalshockreforged.entity.qo;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class ThermoidEntity extends Monster implements GeoEntity {
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
            ThermoidEntity.class, EntityDataSerializers.STRING
    );
    /**
     * 16 seconds at 20 ticks per second, which is 320 ticks; it is also the upper bound when a
     * saved value is loaded.
     */
    private static final int LIFETIME_TICKS = 16 * 20;

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks left before despawn. Only finalizeSpawn and loading set it, so an instance that went
     * through neither starts at 0 and is discarded on its first server tick.
     */
    private int remainingTicks;

    public ThermoidEntity(EntityType<? extends ThermoidEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.setCustomName(Component.translatable("entity.thermal_shock_reforged.thermoid.display_name"));
        this.setCustomNameVisible(true);
        this.setPersistenceRequired();
        this.setNoGravity(true);
        // Turn speed 10 with hovering in place, paired with the flying navigation created below.
        this.moveControl = new FlyingMoveControl(this, 10, true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.MAX_HEALTH, 75.0)
                .add(Attributes.ARMOR, 100.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.ATTACK_KNOCKBACK, 2.0)
                .add(Attributes.FLYING_SPEED, 0.30)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Default texture key; loading replaces it only when the save holds a Texture entry.
        builder.define(TEXTURE, "thermoid");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    protected void registerGoals() {
        // Targets any Monster, which includes other thermoids; the flags skip the line-of-sight
        // requirement but require the target to be reachable.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Monster.class, false, true));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.5, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // Reach is own width squared plus target width, not the summed widths squared;
                // with widths 1.0 and 0.6 the limit is a squared distance of 1.6, about 1.26
                // blocks.
                return this.isTimeToAttack()
                        && ThermoidEntity.this.distanceToSqr(target) <= ThermoidEntity.this.getBbWidth()
                        * ThermoidEntity.this.getBbWidth() + target.getBbWidth();
            }
        });
        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8, 20) {
            @Override
            protected Vec3 getPosition() {
                // Picks a point in a 32-block cube centred on the entity, including vertically
                // because it flies; each axis offset lies in [-16, 16).
                return ThermoidEntity.this.position().add(
                        (ThermoidEntity.this.random.nextFloat() * 2 - 1) * 16,
                        (ThermoidEntity.this.random.nextFloat() * 2 - 1) * 16,
                        (ThermoidEntity.this.random.nextFloat() * 2 - 1) * 16
                );
            }
        });
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor world,
            DifficultyInstance difficulty,
            EntitySpawnReason reason,
            SpawnGroupData group
    ) {
        SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, group);
        // A freshly spawned entity gets the full 320 ticks; a reloaded one takes its saved value
        // instead.
        this.remainingTicks = LIFETIME_TICKS;
        if (world instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.POOF, this.getX(), this.getY(), this.getZ(),
                    5, 0.1, 0.1, 0.1, 0.1);
        }
        return result;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Counts down only on the server; because of the pre-decrement, a stored value of 1
        // expires on this tick.
        if (this.level() instanceof ServerLevel server && --this.remainingTicks <= 0) {
            this.discard();
            // The position is still readable after discard, so the particles appear where the
            // entity vanished.
            server.sendParticles(ParticleTypes.POOF, this.getX(), this.getY(), this.getZ(),
                    5, 0.001, 0.001, 0.001, 0.0);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Short-circuits before super, so a blocked hit returns false and goes through no damage
        // handling at all. Only the direct entity is checked, so a projectile fired by a player is
        // not caught by the first test.
        return !(source.getDirectEntity() instanceof Player)
                && !DefectorMachinistEntity.ignores(source)
                && super.hurtServer(level, source, amount);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity other) {
    }

    @Override
    protected void pushEntities() {
    }

    /**
     * Ignores the argument and keeps gravity off, so any caller trying to re-enable gravity has no
     * effect; aiStep reasserts it on every step too.
     */
    @Override
    public void setNoGravity(boolean ignored) {
        super.setNoGravity(true);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        this.setNoGravity(true);
    }

    @Override
    public boolean causeFallDamage(
            double distance,
            float multiplier,
            DamageSource source
    ) {
        return false;
    }

    @Override
    protected void checkFallDamage(
            double distance,
            boolean onGround,
            BlockState state,
            BlockPos position
    ) {
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    @Override
    protected void tickDeath() {
        // Removes the body once deathTime reaches 20, about one second after dying.
        if (++this.deathTime >= 20) {
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", this.texture());
        output.putInt("ThermoidRemainingTicks", this.remainingTicks);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Reading with the passthrough codec only tests whether the key exists, so a missing
        // Texture leaves the synced default in place.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            this.entityData.set(TEXTURE, input.getStringOr("Texture", ""));
        }
        // Saved values outside 0..320 are clamped into range; a missing key gives 0, which expires
        // the entity on its next server tick.
        this.remainingTicks = Math.clamp(
                input.getIntOr("ThermoidRemainingTicks", 0),
                0, LIFETIME_TICKS
        );
        // Reasserted after the base data is read, so these flags hold regardless of what the save
        // contained.
        this.setPersistenceRequired();
        this.setNoGravity(true);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller named movement, with a 4-tick transition, that always loops the idle
        // animation.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state ->
                state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
