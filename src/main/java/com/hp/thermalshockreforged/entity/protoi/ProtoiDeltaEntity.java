/*
 * Runs a protoi that chases players but, instead of striking, launches a DeltaVolleyEntity task
 * against the victim when ProtoiContent's attack listener calls beginAttack. The task's UUID is
 * kept so each server tick can look the task up and call capture on it, until finishVolley clears
 * the id. A cooldown in ticks, counted down in baseTick, blocks new volleys, and attribute values
 * from CombatConfig are applied once on the server, from the constructor, when added to the level,
 * or after loading. Experience on death is held back and dropped after the 20-tick death
 * animation, once the entity is removed.
 */
package com.hp.thermalshockreforged.entity.protoi;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.config.CombatConfig;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ProtoiDeltaEntity extends ProtoiEntityBase {
    /**
     * Ticks left before another volley may start; saved and clamped on load.
     */
    private int cooldown;
    /**
     * UUID of the live volley task, or null when none is running.
     */
    private UUID attackTask;
    /**
     * Guards applyConfiguredAttributes so config values are written only once per load or spawn.
     */
    private boolean attributesApplied;
    /**
     * Tells applyConfiguredAttributes to keep saved health, capped at the new maximum, instead of
     * healing to full.
     */
    private boolean loadedFromSave;
    /**
     * The next two fields let tickDeath drop experience later, with the attacker looked up again
     * by UUID.
     */
    private boolean experiencePending;
    private UUID experienceAttacker;

    public ProtoiDeltaEntity(EntityType<? extends ProtoiDeltaEntity> type, Level level) {
        super(type, level, "protoi_delta", false, 256D);
        this.xpReward = 8;
        // May do nothing if the config is not loaded yet or the level is client-side;
        // onAddedToLevel tries again.
        applyConfiguredAttributes();
    }

    /**
     * Registration defaults; on the server they are overwritten by CombatConfig values once the
     * config is loaded. A step height of 1 lets the mob walk up full blocks.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return attributes(0.25D, 50D, 8D, 5D, 16D)
            .add(Attributes.ATTACK_KNOCKBACK, 0.2D)
            .add(Attributes.STEP_HEIGHT, 1D);
    }

    /**
     * Does nothing on the client, when already applied, or before the config loads. Health is read
     * before max health changes. A fresh mob is set to the new maximum, while a loaded one keeps
     * min(saved, new max): saved 40 with a max of 30 gives 30, and saved 20 gives 20.
     */
    private void applyConfiguredAttributes() {
        if (level().isClientSide() || attributesApplied || !CombatConfig.SPEC.isLoaded()) {
            return;
        }
        var health = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(CombatConfig.DELTA_HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(CombatConfig.DELTA_ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CombatConfig.DELTA_DAMAGE.get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(CombatConfig.DELTA_SPEED.get());
        getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(CombatConfig.DELTA_FOLLOW_RANGE.get());
        setHealth(loadedFromSave ? Math.min(health, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    /**
     * Silently ignores the call off the server, against itself, against a victim in another level,
     * or while the cooldown runs. The cooldown starts only after the volley is submitted, so a
     * failed submission leaves the mob free to try again.
     */
    public void beginAttack(LivingEntity victim) {
        if (!(level() instanceof ServerLevel server) || victim == this || victim.level() != level() || cooldown > 0) {
            return;
        }
        var task = DeltaVolleyEntity.submit(server, this, victim);
        if (task == null) {
            ThermalShockReforged.LOGGER.warn("Protoi Delta volley submission failed: caster={}, target={}", getUUID(), victim.getUUID());
            return;
        }
        attackTask = task;
        cooldown = CombatConfig.DELTA_COOLDOWN.get();
        // Yaw from caster-minus-victim offsets, with 57.2958 converting radians to degrees. A
        // victim due +X gives dx = -1 and dz = 0, so atan2 is 180 degrees, plus 90 gives 270,
        // which faces +X.
        setYRot((float)(Math.atan2(getZ() - victim.getZ(), getX() - victim.getX()) * 57.2958D + 90D));
        // Pitch is positive when the caster is above the victim, so it looks down: 3 blocks higher
        // and 3 away gives 45 degrees.
        setXRot((float)(Math.atan2(getY() - victim.getY(), Math.sqrt((getX() - victim.getX()) * (getX() - victim.getX()) + (getZ() - victim.getZ()) * (getZ() - victim.getZ()))) * 57.2958D));
        setYBodyRot(getYRot());
        setYHeadRot(getYRot());
        // Setting the previous-tick rotations too snaps the turn at once instead of interpolating
        // from the old facing.
        yRotO = getYRot();
        xRotO = getXRot();
        yBodyRotO = getYRot();
        yHeadRotO = getYRot();
        // A null player sends the cry to every nearby listener.
        server.playSound(null, blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "protoi_cry")), SoundSource.HOSTILE, 1, 1);
    }

    /**
     * Clears the id only when it matches the current task, so an older task finishing cannot wipe
     * a newer one.
     */
    void finishVolley(UUID task) {
        if (task.equals(attackTask)) {
            attackTask = null;
        }
    }

    /**
     * Not persistent and flagged removable at any distance, so the normal despawn checks alone
     * decide when it goes.
     */
    @Override protected boolean persistentByDefault() { return false; }
    @Override public boolean removeWhenFarAway(double distance) {
        return true;
    }

    /**
     * 256 is 16 squared, so targets within 16 blocks count as in melee range.
     */
    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return distanceToSqr(target) <= 256D;
    }

    @Override
    protected void registerGoals() {
        // Chases at 1.2 times speed and keeps the target even when it is out of sight. The attack
        // check is widened to the same 16-block reach, so swings start from range rather than on
        // contact.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, true) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && distanceToSqr(target) <= 256D;
            }
        });
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true, true));
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 12F));
        // Backs away from players closer than 4 blocks, which works against the chase goal and
        // keeps the mob at a distance.
        goalSelector.addGoal(4, new AvoidEntityGoal<>(this, Player.class, 4F, 1D, 1.2D));
        targetSelector.addGoal(5, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0D));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Counts down once per server tick and stops at zero.
        if (!level().isClientSide() && cooldown > 0) cooldown--;
    }

    @Override
    public void tick() {
        super.tick();
        // If the task is not loaded or no longer a DeltaVolleyEntity, nothing happens this tick
        // and the id is kept until finishVolley clears it.
        if (level() instanceof ServerLevel server && attackTask != null && server.getEntity(attackTask) instanceof DeltaVolleyEntity task) {
            task.capture(this);
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Second chance for config values when the constructor ran before the config was loaded.
        applyConfiguredAttributes();
    }

    /**
     * Other procedure names are ignored, so only clips registered on the procedure controller can
     * be triggered.
     */
    @Override public void triggerProcedure(String procedure) { if (List.of("idle", "walk", "shoot").contains(procedure)) triggerAnim("procedure", procedure); }
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Plays only triggered clips; its own state handler always stops.
        var procedure = new LegacyAnimationController<ProtoiDeltaEntity>(this, "procedure", 4, state -> PlayState.STOP);
        for (var clip : List.of("idle", "walk", "shoot")) {
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        }
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> {
            // While a triggered clip plays, the looping movement clip is stopped so the two do not
            // overlap.
            if (procedure.isPlayingTriggeredAnimation()) {
                return PlayState.STOP;
            }
            // Walks when moving or when the limb swing is at least 0.15 in either direction, so
            // small swings still count as idle.
            var movingAnimation = state.isMoving() || state.getLimbSwingAmount() <= -0.15F || state.getLimbSwingAmount() >= 0.15F;
            return state.setAndContinue(RawAnimation.begin().thenLoop(movingAnimation ? "walk" : "idle"));
        }));
        controllers.add(procedure);
    }
    /**
     * Records the drop instead of doing it, keeping only the attacker's UUID so no entity
     * reference is held through the death animation.
     */
    @Override protected void dropExperience(ServerLevel level, Entity attacker) {
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }
    @Override protected void tickDeath() {
        // After 20 death ticks the mob is removed. The pending flag is cleared before the drop so
        // experience is given only once, and an attacker that can no longer be found becomes null.
        if (++deathTime >= 20 && !isRemoved()) {
            remove(Entity.RemovalReason.KILLED);
            if (experiencePending && level() instanceof ServerLevel server) {
                experiencePending = false;
                super.dropExperience(server, experienceAttacker == null ? null : server.getEntity(experienceAttacker));
            }
        }
    }
    /**
     * Saves the cooldown, the running task id and any pending experience drop, so a volley and a
     * delayed drop survive a reload.
     */
    @Override public void addAdditionalSaveData(ValueOutput output) { super.addAdditionalSaveData(output); output.putInt("DeltaCooldown", cooldown); if (attackTask != null) output.putString("DeltaAttackTask", attackTask.toString()); output.putBoolean("DeltaExperiencePending", experiencePending); if (experienceAttacker != null) output.putString("DeltaExperienceAttacker", experienceAttacker.toString()); }
    /**
     * loadedFromSave is set before super so the reapplied config caps saved health instead of
     * refilling it, and attributesApplied is reset so current config values replace the saved
     * ones. The cooldown is clamped to 0 to 72000 ticks.
     */
    @Override public void readAdditionalSaveData(ValueInput input) { loadedFromSave = true; super.readAdditionalSaveData(input); attributesApplied = false; applyConfiguredAttributes(); cooldown = Math.clamp(input.getIntOr("DeltaCooldown", 0), 0, 72000); attackTask = input.getString("DeltaAttackTask").map(UUID::fromString).orElse(null); experiencePending = input.getBooleanOr("DeltaExperiencePending", false); experienceAttacker = input.getString("DeltaExperienceAttacker").map(UUID::fromString).orElse(null); }
    @Override protected SoundEvent getAmbientSound() { return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "delta_ambient")); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "delta_hurt")); }
    @Override protected SoundEvent getDeathSound() { return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "delta_death")); }
    /**
     * Steps play at 0.15 volume and normal pitch.
     */
    @Override protected void playStepSound(BlockPos pos, BlockState blockState) { playSound(BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "delta_step")), 0.15F, 1F); }
}
