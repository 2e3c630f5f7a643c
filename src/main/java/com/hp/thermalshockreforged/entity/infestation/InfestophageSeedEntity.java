/*
 * A stationary seed mob that hatches into an infestophage when a survival player comes near. It
 * has zero movement speed, no goals and no pushing, and hurtServer refuses damage from players,
 * arrows, potions, effect clouds and many environmental types. Each server tick, baseTick looks
 * for players and, when a survival player's box enters a 10-block cube, discards the seed and
 * spawns the infestophage. On death, dropExperience only records the killer, and tickDeath pays
 * the experience out after 40 ticks before removing the body. The texture name is synced, and it
 * is saved along with the pending-experience state and death counter.
 */
package com.hp.thermalshockreforged.entity.infestation;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public final class InfestophageSeedEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced string entry, so server and clients hold the same texture name; its default is
     * "texturespringy" and it is replaced by setTexture or on load.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(InfestophageSeedEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set by dropExperience and cleared by tickDeath once the experience has been paid, so the
     * payout happens at most once per pending flag.
     */
    private boolean experiencePending;
    /**
     * The killer is kept as a UUID rather than an entity reference so that it can be saved and
     * looked up again when the payout finally happens.
     */
    private UUID experienceSource;

    public InfestophageSeedEntity(EntityType<? extends InfestophageSeedEntity> type, Level level) {
        super(type, level);
        // Base experience that super.dropExperience hands out when tickDeath calls it.
        xpReward = 2;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zero movement speed keeps the seed in place even though it is a pathfinding mob, and 2
        // health makes it die in few hits from sources that get through.
        return Mob.createMobAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.00D)
            .add(Attributes.MAX_HEALTH, 2.0D)
            .add(Attributes.ARMOR, 0.0D)
            .add(Attributes.ATTACK_DAMAGE, 0.0D)
            .add(Attributes.FOLLOW_RANGE, 16.0D)
            .add(Attributes.STEP_HEIGHT, 0.6D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder entityData) {
        super.defineSynchedData(entityData);
        entityData.define(TEXTURE, "texturespringy");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    /**
     * Triggers a named animation on the "procedure" controller; only "idle" and "walk" are
     * registered there in registerControllers.
     */
    public void setAnimation(String animation) {
        this.triggerAnim("procedure", animation);
    }

    /**
     * No goals are added, so the seed has no AI behaviour of its own.
     */
    @Override
    protected void registerGoals() {
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.DRIPSTONE_BLOCK_STEP;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState blockState) {
        this.playSound(SoundEvents.SLIME_JUMP, 0.15f, 1.0f);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SLIME_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SLIME_DEATH;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        Entity direct = source.getDirectEntity();
        // Returning false before reaching super means the hit is not applied at all: no health
        // loss, no hurt sound and no knockback. Checks use the direct entity, so a player's melee
        // hit is refused while damage from other mobs or from unlisted types still passes to
        // super.
        if (direct instanceof AbstractArrow || direct instanceof Player || direct instanceof AbstractThrownPotion
            || direct instanceof AreaEffectCloud || source.is(DamageTypes.IN_FIRE)
            || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS) || source.is(DamageTypes.DROWN)
            || source.is(DamageTypes.LIGHTNING_BOLT) || source.is(DamageTypes.EXPLOSION)
            || source.is(DamageTypes.TRIDENT) || source.is(DamageTypes.FALLING_ANVIL)
            || source.is(DamageTypes.DRAGON_BREATH) || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)) {
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
    }

    @Override
    protected void pushEntities() {
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Hatching is server-only, and the removal check keeps an already discarded seed from
        // hatching again.
        if (!(level() instanceof ServerLevel level) || this.isRemoved())
            return;

        // The 18-block cube reaches 9 blocks each way and drives the ambient particles; the
        // 10-block cube reaches 5 each way and decides hatching.
        AABB spawnArea = AABB.ofSize(this.position(), 18.0D, 18.0D, 18.0D);
        AABB particleArea = AABB.ofSize(this.position(), 10.0D, 10.0D, 10.0D);
        List<Player> players = level.getEntitiesOfClass(Player.class, spawnArea, player -> true);

        // A 5% chance per tick gives about one particle burst per second at 20 ticks per second
        // while any player is within the larger cube.
        if (!players.isEmpty() && this.random.nextDouble() < 0.05D) {
            // Shows break particles of the block under the seed at its position.
            level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, this.blockPosition(), Block.getId(level.getBlockState(this.blockPosition().below())));
        }

        Player nearestPlayer = null;
        double nearestDistance = Double.MAX_VALUE;

        // Keeps, among players whose box touches the smaller cube, the one with the smallest
        // squared distance.
        for (Player player : players) {
            if (!player.getBoundingBox().intersects(particleArea))
                continue;

            double distance = this.distanceToSqr(player);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestPlayer = player;
            }
        }

        // Only a survival-mode server player hatches the seed; creative, adventure and spectator
        // players leave it alone.
        if (!(nearestPlayer instanceof ServerPlayer player) || player.gameMode.getGameModeForPlayer() != GameType.SURVIVAL)
            return;

        // A survival player came close: the seed hatches into an infestophage
        this.discard();
        // The infestophage spawns at the seed's block; spawn may return null, in which case only
        // the sound and particles follow, and otherwise it gets an upward kick of 0.3.
        var infestophage = InfestationEntities.INFESTOPHAGE.get().spawn(level, this.blockPosition(), EntitySpawnReason.MOB_SUMMONED);
        if (infestophage != null)
            infestophage.setDeltaMovement(0.0D, 0.3D, 0.0D);

        level.playSound(null, this.blockPosition(), SoundEvents.WITHER_BREAK_BLOCK, SoundSource.NEUTRAL, 0.5F, 0.0F);
        level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY(), this.getZ(), 30, 0.8D, 1.0D, 0.8D, 0.2D);
    }

    // Experience is deferred until the death animation finishes in tickDeath
    @Override
    protected void dropExperience(ServerLevel level, Entity killer) {
        experiencePending = true;
        // A killerless death stores null, and tickDeath then drops experience without a killer.
        experienceSource = killer == null ? null : killer.getUUID();
    }

    @Override
    protected void tickDeath() {
        this.deathTime++;
        // The client only counts; on the server the body stays until deathTime reaches 40, about
        // two seconds, before experience and removal.
        if (this.deathTime < 40 || !(level() instanceof ServerLevel level) || this.isRemoved())
            return;

        if (experiencePending) {
            experiencePending = false;
            // The killer is looked up again by UUID at payout; if it has left the level the lookup
            // yields null and experience still drops with no killer.
            Entity killer = experienceSource == null ? null : level.getEntity(experienceSource);
            super.dropExperience(level, killer);
        }

        // Broadcasting POOF makes clients show death puff particles before the entity is removed.
        level.broadcastEntityEvent(this, EntityEvent.POOF);
        this.remove(Entity.RemovalReason.KILLED);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        this.updateSwingTime();
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
        output.putBoolean("ExperiencePending", experiencePending);
        if (experienceSource != null)
            output.putString("ExperienceSource", experienceSource.toString());
        // The death counter is saved so a seed that was dying when saved resumes its 40-tick wait
        // after loading.
        output.putInt("SeedDeathTime", deathTime);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The string is only applied when the key exists, so an old save without it keeps the
        // synced default instead of being set to "".
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent())
            setTexture(input.getStringOr("Texture", ""));
        experiencePending = input.getBooleanOr("ExperiencePending", false);
        experienceSource = input.getString("ExperienceSource").map(UUID::fromString).orElse(null);
        // The loaded count is clamped to 0..40; for example a stored 55 becomes 40, and the next
        // tickDeath raises it to 41 and removes the seed at once.
        deathTime = Math.max(0, Math.min(40, input.getIntOr("SeedDeathTime", 0)));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // This controller always returns STOP, so it never plays anything by itself and only runs
        // animations started through triggerAnim.
        AnimationController<InfestophageSeedEntity> procedureController = new LegacyAnimationController<>(this, "procedure", 4, state -> {
            return PlayState.STOP;
        })
            .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
            .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"));
        registrar.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
            // While a triggered animation plays, the looping idle is stopped so the two do not
            // overlap.
            if (procedureController.isPlayingTriggeredAnimation())
                return PlayState.STOP;

            return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
        registrar.add(procedureController);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
