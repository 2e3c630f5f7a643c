/*
 * A flying hostile mob with a synced texture name, GeckoLib animations and its own chase logic. On
 * the server, each baseTick checks whether any player is within 5 blocks; if one is, it scans this
 * level's server players for the nearest one and steers the spore straight at that player by
 * rewriting its rotation and velocity. Touching a player applies the INFECTED effect. The spore
 * ignores fire and fall damage and keeps gravity off on every AI step. The texture string is
 * synced to clients, saved under "Texture" and restored on load.
 */
package com.hp.thermalshockreforged.entity.spore;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.mojang.serialization.Codec;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class BlightedSporeEntity extends Monster implements GeoEntity {
    /**
     * Synced string read by texture() and written by setTexture(); it defaults to "blighted_spore"
     * and is persisted under the "Texture" save key.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(
            BlightedSporeEntity.class,
            EntityDataSerializers.STRING
    );

    /**
     * Created once per entity and handed back by getAnimatableInstanceCache().
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public BlightedSporeEntity(EntityType<? extends BlightedSporeEntity> type, Level level) {
        super(type, level);
        this.xpReward = 1;
        // FlyingMoveControl with a 10-degree maximum turn and hovering enabled, so the spore holds
        // its height instead of sinking when idle.
        this.moveControl = new FlyingMoveControl(this, 10, true);
    }

    /**
     * Registered as this type's attribute set in SporeContent.attributes; with 1 health, any hit
     * of 1 or more kills it.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.5D)
                .add(Attributes.MAX_HEALTH, 1D)
                .add(Attributes.ARMOR, 0D)
                .add(Attributes.ATTACK_DAMAGE, 1D)
                .add(Attributes.FOLLOW_RANGE, 16D)
                .add(Attributes.STEP_HEIGHT, 0.6D)
                .add(Attributes.FLYING_SPEED, 0.5D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "blighted_spore");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        this.triggerAnim("procedure", animation);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Air paths pair with the flying move control set in the constructor.
        return new FlyingPathNavigation(this, level);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void registerGoals() {
        // Priority 1 beats strolling; canPerformAttack swaps the base reach check for
        // isWithinMeleeAttackRange.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return this.isTimeToAttack() && BlightedSporeEntity.this.isWithinMeleeAttackRange(target);
            }
        });
        this.goalSelector.addGoal(2, new RandomStrollGoal(this, 0.8D, 20) {
            @Override
            protected Vec3 getPosition() {
                RandomSource random = BlightedSporeEntity.this.getRandom();
                // Each axis gets a uniform offset in [-16, 16); for example nextFloat 0.75 gives
                // (1.5 - 1) * 16 = +8 blocks. The y axis is included because the spore flies.
                double dir_x = BlightedSporeEntity.this.getX() + ((random.nextFloat() * 2 - 1) * 16);
                double dir_y = BlightedSporeEntity.this.getY() + ((random.nextFloat() * 2 - 1) * 16);
                double dir_z = BlightedSporeEntity.this.getZ() + ((random.nextFloat() * 2 - 1) * 16);
                return new Vec3(dir_x, dir_y, dir_z);
            }
        });
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
    }

    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        // Compares squared distance with own width squared plus the target's width: a 0.6-wide
        // spore against a 0.6-wide player gives 0.36 + 0.6 = 0.96, so it hits when the centres are
        // within about 0.98 blocks.
        return this.distanceToSqr(entity) <= this.getBbWidth() * this.getBbWidth() + entity.getBbWidth();
    }

    @Override
    public void baseTick() {
        // The 5-block check only decides whether to chase. The target is then picked from the
        // server players in this level.
        super.baseTick();
        // Once a player is close, fly straight at the nearest one.
        if (!this.level().isClientSide() && this.level().getNearestPlayer(this.getX(), this.getY(), this.getZ(), 5, true) != null) {
            Player nearestPlayer = null;
            double nearest = Double.MAX_VALUE;

            // The scan needs the server's player list; without one, the chase is skipped for this
            // tick.
            if (this.level().getServer() == null) return;

            for (ServerPlayer player : this.level().getServer().getPlayerList().getPlayers()) {
                // The server list covers every dimension, so only players in this spore's level
                // are considered.
                if (player.level() != this.level()) continue;
                // Squared distance is enough for finding the minimum and avoids a square root.
                double distance = player.distanceToSqr(this.position());
                if (distance < nearest) {
                    nearest = distance;
                    nearestPlayer = player;
                }
            }

            // Stays null when every online player is in another level.
            if (nearestPlayer == null) return;

            // Turns yaw and pitch toward the player's feet position; getLookAngle below reads this
            // rotation.
            this.lookAt(EntityAnchorArgument.Anchor.FEET, nearestPlayer.position());

            // Copies the new yaw to body and head so the model faces the direction of travel.
            this.yBodyRot = this.getYRot();
            this.yHeadRot = this.getYRot();

            // Replaces the velocity with the unit-length look vector, so the spore heads at about
            // one block per tick toward the player and discards its previous motion.
            this.setDeltaMovement(this.getLookAngle());
        }
    }

    @Override
    public void playerTouch(Player player) {
        super.playerTouch(player);
        // Effects and sounds are applied only on the server.
        if (this.level().isClientSide()) return;
        player.addEffect(new MobEffectInstance(StatusContent.INFECTED, 360, 0));

        // 30% chance per touch to play the squish sound; the null player broadcasts it to everyone
        // nearby.
        if (this.random.nextDouble() < 0.3)
            this.level().playSound(null, this.blockPosition(), SoundEvents.SLIME_HURT, SoundSource.NEUTRAL, 1.0F, 5.0F);
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.CONDUIT_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SCULK_CATALYST_BREAK;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SCULK_CATALYST_BREAK;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only IN_FIRE and FALL sources are rejected here; every other source goes through normal
        // damage handling.
        if (source.is(DamageTypes.IN_FIRE)) return false;
        if (source.is(DamageTypes.FALL)) return false;
        return super.hurtServer(level, source, amount);
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // Reports that no fall damage was taken.
        return false;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    // The spore always floats, whatever value is requested.
    @Override
    public void setNoGravity(boolean ignored) {
        super.setNoGravity(true);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Applied again after each AI step; because of the override above, the argument makes no
        // difference.
        this.setNoGravity(true);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", this.texture());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The key is read only when present, so saves without it keep the default
        // "blighted_spore"; getStringOr falls back to "" when the stored value is not a string.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            this.setTexture(input.getStringOr("Texture", ""));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its state handler always returns STOP, so this controller plays only the three
        // animations triggered through setAnimation.
        AnimationController<BlightedSporeEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("heartattack", RawAnimation.begin().thenPlay("heartattack"))
                .triggerableAnim("heartattackloop", RawAnimation.begin().thenPlay("heartattackloop"));
        controllers.add(
                new LegacyAnimationController<>(this, "movement", 4, state -> {
                    // While a triggered procedure animation runs, the movement controller stands
                    // down so the two do not overlap.
                    if (procedure.isPlayingTriggeredAnimation()) return PlayState.STOP;

                    // This branch is taken when the spore is still (not moving and limb swing
                    // under 0.15) or off the ground, which is the usual case for a flyer. A dying,
                    // airborne spore plays heartattackloop; a living one loops idle.
                    if ((!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15F)) || !this.onGround()) {
                        return state.setAndContinue(this.isDeadOrDying()
                                ? RawAnimation.begin().thenPlay("heartattackloop")
                                : RawAnimation.begin().thenLoop("idle")
                        );
                    }

                    // Moving on the ground also loops idle, so only the dying case differs between
                    // branches.
                    return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
                }),
                procedure
        );
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
