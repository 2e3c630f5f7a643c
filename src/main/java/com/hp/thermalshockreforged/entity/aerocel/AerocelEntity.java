/*
 * Defines a large flying ambient mob that wanders freely in three dimensions, using flying
 * movement, flying navigation and a stroll goal whose targets lie in a cube 32 blocks across.
 * Gravity is forced off on every request and again after each AI step. Fall damage is never
 * applied, and arrow, fall, drowning and lightning damage are refused before the normal damage
 * path runs. When its spawn is finalized it tries to move 5 blocks higher. Both animation hooks
 * return only "idle", so it plays the same clip whether it is moving or not.
 */
package com.hp.thermalshockreforged.entity.aerocel;

import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AerocelEntity extends AnimatedPathfinderEntity {
    public AerocelEntity(EntityType<? extends AerocelEntity> type, Level level) {
        super(type, level, "cloudercel", 1);
        // 10 is the largest turn per tick in degrees, and true makes it hover in place when it has
        // no move target.
        moveControl = new FlyingMoveControl(this, 10, true);
    }

    /**
     * Knockback resistance 1.0 is the maximum, so hits never push it. Attack damage 0 means a
     * successful melee hit would do no harm.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 120.0D)
                .add(Attributes.ARMOR, 7.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.1D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.FLYING_SPEED, 0.1D)
                .add(Attributes.STEP_HEIGHT, 0.6D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void registerGoals() {
        // Priority 1 runs ahead of the look-around goal at 2. The stroll moves at 0.8 times base
        // speed, and 20 sets how rarely a new stroll begins.
        this.goalSelector.addGoal(1, new RandomStrollGoal(this, 0.8D, 20) {
            // Wander to a random point within 16 blocks on every axis
            @Override
            protected Vec3 getPosition() {
                // Each offset is nextFloat in [0, 1), mapped to [-1, 1) and scaled by 16. For
                // example, 0.75 gives 0.5 × 16 = +8 blocks, so targets can land above, below or
                // inside terrain.
                return AerocelEntity.this.position()
                        .add((AerocelEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
                                (AerocelEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F,
                                (AerocelEntity.this.random.nextFloat() * 2.0F - 1.0F) * 16.0F);
            }
        });
        this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Flying navigation plans paths through air instead of along the ground, which the flying
        // move control needs.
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

    // Gravity is always disabled, whatever is requested
    @Override
    public void setNoGravity(boolean gravityDisabled) {
        super.setNoGravity(true);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Calls the override again after every AI step, so the no-gravity flag is true at the end
        // of each step.
        setNoGravity(true);
    }

    @Override
    public boolean causeFallDamage(double distance, float damageMultiplier, DamageSource source) {
        // Returning false together with the empty checkFallDamage means a fall never causes
        // damage.
        return false;
    }

    @Override
    protected void checkFallDamage(double yMovement, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Each check short-circuits, so super runs only when none matches, and a blocked source
        // returns false with no damage taken. The arrow check looks at the direct entity, so a
        // player's arrow is refused while that player's melee hits still land.
        return !(source.getDirectEntity() instanceof AbstractArrow)
                && !source.is(DamageTypes.FALL)
                && !source.is(DamageTypes.DROWN)
                && !source.is(DamageTypes.LIGHTNING_BOLT)
                && super.hurtServer(level, source, amount);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.COD_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.COD_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.COD_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        // The step sound plays at volume 0.15 and normal pitch.
        playSound(SoundEvents.COD_FLOP, 0.15F, 1.0F);
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason spawnReason,
            SpawnGroupData spawnGroupData
    ) {
        // The base spawn result is kept and returned whether or not the lift below happens.
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
        // Lift the entity 5 blocks up if there is free, loaded space there
        AABB destination = getBoundingBox().move(0.0D, 5.0D, 0.0D);
        // Every condition must hold, or the entity stays where it spawned. For a spawn at y = 100
        // with height 4, the box spans 105 to 109. It must lie within the world's height (maxY may
        // reach getMaxY() + 1, the upper face of the top block), the chunks at both corners must
        // be loaded, the block at the new feet must be air, and the whole box must be free of
        // collisions.
        if (destination.minY >= level.getMinY()
                && destination.maxY <= level.getMaxY() + 1
                && level.hasChunksAt(BlockPos.containing(destination.minX, destination.minY, destination.minZ),
                BlockPos.containing(destination.maxX, destination.maxY, destination.maxZ))
                && level.isEmptyBlock(BlockPos.containing(getX(), getY() + 5.0D, getZ()))
                && level.noCollision(this, destination)) {
            teleportTo(getX(), getY() + 5.0D, getZ());
        }
        return data;
    }
}
