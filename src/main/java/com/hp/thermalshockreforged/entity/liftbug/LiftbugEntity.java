/*
 * A rideable mob that moves only up or down: every tick baseTick sets its velocity to 0.1 up or
 * down by the shift-key flag, with gravity forced off. A main-hand click mounts the player and
 * flips the direction, with a bell note whose pitch shows the new direction. It is solid, cannot
 * be pushed, never despawns, ignores fall damage and saves its direction.
 */
package com.hp.thermalshockreforged.entity.liftbug;

import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class LiftbugEntity extends AnimatedPathfinderEntity {

    public LiftbugEntity(EntityType<? extends LiftbugEntity> type, Level level) {
        super(type, level, "liftbug", 0);
        this.setPersistenceRequired();
        // Flying move control with a turn limit of 10 that hovers in place, so the AI does not
        // make it sink.
        this.moveControl = new FlyingMoveControl(this, 10, true);
    }

    /**
     * Zero walking and flying speed means AI movement does nothing; all motion comes from
     * baseTick.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 2.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.FLYING_SPEED, 0.0D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    protected String movementAnimation(boolean moving) {
        return "idle";
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("idle");
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    /**
     * Solid to other entities and collides with them, as a platform.
     */
    @Override
    public boolean canCollideWith(Entity entity) {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean isPushable() {
        // Together with the empty push methods below, nothing moves the liftbug sideways and it
        // moves nothing else.
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
    }

    @Override
    protected void pushEntities() {
    }

    /**
     * Any argument is replaced by true, so no caller can turn gravity back on.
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
    public void baseTick() {
        super.baseTick();
        // The shift-key flag doubles as the ascend/descend toggle
        this.setDeltaMovement(0.0D, this.isShiftKeyDown() ? 0.1D : -0.1D, 0.0D);
    }

    /**
     * Fall damage is blocked in three places: this method, checkFallDamage and the FALL check in
     * hurtServer.
     */
    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (source.is(DamageTypes.FALL)) {
            return false;
        }
        return super.hurtServer(level, source, amount);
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
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason reason,
            SpawnGroupData data
    ) {
        SpawnGroupData spawned = super.finalizeSpawn(level, difficulty, reason, data);
        this.lookAt(EntityAnchorArgument.Anchor.EYES, this.position());
        return spawned;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Other interactions handled by the superclass take precedence.
        InteractionResult result = super.mobInteract(player, hand);
        if (result.consumesAction()) {
            return result;
        }
        if (!this.isAlive() || hand != InteractionHand.MAIN_HAND) {
            return result;
        }
        // The client only reports success; mounting and toggling happen on the server.
        if (this.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Mounts a player who is not yet riding; if mounting fails, nothing changes.
        if (player.getVehicle() != this && !player.startRiding(this)) {
            return InteractionResult.PASS;
        }
        // Only the first passenger can toggle, so a second rider cannot change direction.
        if (player.getVehicle() != this || this.getFirstPassenger() != player) {
            return InteractionResult.PASS;
        }
        // A first click both mounts and flips: a descending liftbug starts ascending as the player
        // gets on.
        this.setShiftKeyDown(!this.isShiftKeyDown());
        this.level().playSound(
                null,
                this.blockPosition(),
                SoundEvents.NOTE_BLOCK_BELL.value(),
                SoundSource.NEUTRAL,
                1.0F,
                this.isShiftKeyDown() ? 5.0F : 1.0F
        );
        // Flags the entity so its velocity is sent to clients at once, letting them follow the
        // direction change.
        this.hurtMarked = true;
        return InteractionResult.CONSUME;
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        // Seats the rider at three quarters of the hitbox height, 0.35 × 0.75 = 0.2625 blocks.
        return new Vec3(0.0D, dimensions.height() * 0.75D, 0.0D);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The shift-key flag is what is saved here, stored as the ascending direction.
        output.putBoolean("LiftbugAscending", this.isShiftKeyDown());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.setShiftKeyDown(input.getBooleanOr("LiftbugAscending", false));
    }
}
