/*
 * A stationary melee monster that attacks by teleporting two blocks ahead of where its target is
 * facing. Each strike is handed to a RibbonbladeActionEntity, followed by a configured cooldown
 * and sometimes a taunt window. A hit taken while not electrified starts a five-tick charge that
 * ServerEndTickTasks counts down in endTick until ELECTRIFIED is applied. A hit taken while
 * electrified becomes a block, which regenerates and sets a synced flag that changes client effect
 * rendering. baseTick counts down the counters on the server, and the save methods persist them,
 * clamped on load.
 */
package com.hp.thermalshockreforged.entity.ribbonblade;

import com.hp.thermalshockreforged.content.status.LegacyEffectParticles;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.squall.SquallEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class RibbonbladeGalvaniteEntity extends AnimatedMonsterEntity implements ServerEndTickTask {
    /**
     * Synced to clients so tickEffects can swap normal effect ticking for manual particles;
     * reactToHit's block sets it true, while a strike, a taunt or the cooldown reaching zero
     * clears it.
     */
    private static final EntityDataAccessor<Boolean> COOLDOWN_VISIBLE = SynchedEntityData
            .defineId(RibbonbladeGalvaniteEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Ticks until beginAttack may act again; counted down in baseTick on the server only, and
     * clamped to 0..72000 when loaded.
     */
    private int cooldown;
    /**
     * While above zero, the next permitted beginAttack taunts instead of striking; it is opened at
     * 40 ticks after about half of all strikes.
     */
    private int tauntWindow;
    /**
     * Zero means no charge is pending; reactToHit sets 5, endTick counts it down, and reaching
     * zero applies ELECTRIFIED.
     */
    private int chargeDelay;
    /**
     * Set once in die and persisted; nothing else here reads it.
     */
    private boolean deathDropsDone;
    /**
     * Guards applyConfiguredAttributes so config values are written once per instance.
     */
    private boolean attributesApplied;
    /**
     * True after readAdditionalSaveData, so applying config keeps saved health instead of
     * refilling it.
     */
    private boolean loaded;
    /**
     * Re-entrancy guard: any beginAttack reached while submitStrike runs returns early.
     */
    private boolean submitting;
    /**
     * UUID of the action entity from the last accepted strike, looked up again in remove.
     */
    private UUID activeStrike;

    public RibbonbladeGalvaniteEntity(
            EntityType<? extends RibbonbladeGalvaniteEntity> type,
            Level level
    )
    {
        super(type, level, "ribbonblade", 8);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(COOLDOWN_VISIBLE, false);
    }

    @Override
    protected void registerGoals() {
        // The attack check is limited to the attack timer and the 12-block range below.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && isWithinMeleeAttackRange(target);
            }
        });
        targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
        // Flees Squall entities within 32 blocks, at 1.0 walking and 1.2 sprinting speed
        // modifiers.
        goalSelector.addGoal(4, new AvoidEntityGoal<>(this, SquallEntity.class, 32.0F, 1.0D, 1.2D));
        goalSelector.addGoal(5, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // 144 is 12 squared, so reach is a flat 12 blocks measured between positions, not
        // hitboxes.
        return distanceToSqr(target) <= 144.0D;
    }

    @Override
    protected java.util.List<String> procedureAnimations() {
        return java.util.List.of("idle", "attack", "taunt", "block");
    }

    @Override
    protected String movementAnimation(boolean moving) {
        // Returns idle in both states, so movement never changes the animation.
        return "idle";
    }

    /**
     * Does nothing until the config spec is loaded, without setting the guard, so a later call can
     * still apply it. Health is refilled for a fresh spawn; a loaded entity keeps its saved health
     * capped at the new maximum, e.g. 35 saved with a configured 30 gives 30.
     */
    public void applyConfiguredAttributes() {
        if (attributesApplied || !RibbonbladeConfig.SPEC.isLoaded()) {
            return;
        }
        attributesApplied = true;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(RibbonbladeConfig.HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(RibbonbladeConfig.ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(RibbonbladeConfig.DAMAGE.get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(RibbonbladeConfig.SPEED.get());
        setHealth(loaded ? Math.min(getHealth(), getMaxHealth()) : getMaxHealth());
    }

    /**
     * Returns without effect off-server, when dead, when targeting itself, across levels, during
     * cooldown or while a submission is in progress.
     */
    public void beginAttack(LivingEntity target) {
        if (!(level() instanceof ServerLevel level)
                || !isAlive()
                || target == this
                || target.level() != level()
                || cooldown > 0
                || submitting
        ) {
            return;
        }
        // A taunt consumes the taunt cooldown instead of the strike cooldown, and it also fires
        // whenever this entity is slowed.
        if (tauntWindow > 0 || hasEffect(MobEffects.SLOWNESS)) {
            cooldown = RibbonbladeConfig.TAUNT_COOLDOWN.get();
            entityData.set(COOLDOWN_VISIBLE, false);
            triggerProcedure("taunt");
            sound(level, "ribbonblade_taunting", 1.0F, 1.0F);
            return;
        }
        // Uses only the horizontal part of the target's look; a target looking straight up or down
        // gives a near-zero vector, so +Z is used instead.
        Vec3 direction = new Vec3(target.getLookAngle().x, 0.0D, target.getLookAngle().z);
        if (direction.lengthSqr() < 1.0E-8D) {
            direction = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            direction = direction.normalize();
        }
        // For example, a target at x=10 facing +X gives a landing spot at x=12.
        Vec3 landing = target.position().add(direction.scale(2.0D));
        AABB before = getBoundingBox();
        // The current hitbox moved to the landing spot; unloaded chunks or any collision abort
        // before a cooldown is set, so the next call can retry.
        AABB box = before.move(landing.subtract(position()));
        if (!level.hasChunksAt(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ)) || !level.noCollision(this, box)) {
            return;
        }
        RibbonbladeActionEntity action;
        submitting = true;
        // The finally block clears the guard even if submitStrike throws.
        try {
            action = RibbonbladeActionEntity.submitStrike(level, this, target, landing);
        } finally {
            submitting = false;
        }
        // A null action means the strike was refused, so no cooldown or teleport happens.
        if (action == null) {
            return;
        }
        activeStrike = action.getUUID();
        cooldown = RibbonbladeConfig.STRIKE_COOLDOWN.get();
        entityData.set(COOLDOWN_VISIBLE, false);
        // The taunt window only matters if the strike cooldown runs out within its 40 ticks.
        if (random.nextBoolean()) {
            tauntWindow = 40;
        }
        teleportTo(landing.x, landing.y, landing.z);
        level.playSound(null, target.blockPosition(), SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.HOSTILE, 1.0F, 3.0F);
        // The flash is placed at this entity's feet plus the target's eye height.
        level.sendParticles(ModEntities.TELEPORT_FLASH.get(), getX(), getY() + target.getEyeHeight(), getZ(),
                1, 0.001D, 0.001D, 0.001D, 1.0D);
        triggerProcedure("attack");
    }

    /**
     * Off-server or dead calls do nothing. Otherwise, without ELECTRIFIED the hit may play a hurt
     * sound (30% chance) and starts a charge unless one is already counting, so repeated hits
     * don't restart it. With ELECTRIFIED the hit is blocked instead.
     */
    public void reactToHit() {
        if (!(level() instanceof ServerLevel level) || !isAlive()) {
            return;
        }
        if (!hasEffect(StatusContent.ELECTRIFIED)) {
            if (random.nextDouble() < 0.3D) {
                sound(level, "ribbonblade_hurts", 0.65F, 1.0F);
            }
            if (chargeDelay == 0) {
                chargeDelay = 5;
                ServerEndTickTasks.schedule(level, getUUID());
            }
            return;
        }
        // Amplifier 5 is Regeneration VI, lasting 40 ticks.
        addEffect(new MobEffectInstance(MobEffects.REGENERATION, 40, 5, false, true));
        cooldown = RibbonbladeConfig.BLOCK_COOLDOWN.get();
        entityData.set(COOLDOWN_VISIBLE, true);
        triggerProcedure("block");
        level.playSound(null, blockPosition(), SoundEvents.ANVIL_PLACE, SoundSource.HOSTILE, 0.5F, 3.0F);
        sound(level, "ribbonblade_block", 1.0F, 1.0F);
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (chargeDelay > 0 && level() instanceof ServerLevel level) {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        if (cooldown > 0 && --cooldown == 0) {
            entityData.set(COOLDOWN_VISIBLE, false);
        }
        if (tauntWindow > 0) {
            tauntWindow--;
        }
        if (chargeDelay > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!isRemoved() && chargeDelay > 0 && --chargeDelay == 0) {
            addEffect(new MobEffectInstance(StatusContent.ELECTRIFIED, 30, 0, false, true));
        }
        if (chargeDelay > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    protected void tickEffects() {
        if (!level().isClientSide() || !entityData.get(COOLDOWN_VISIBLE)) {
            super.tickEffects();
            return;
        }
        for (MobEffectInstance effect : new java.util.ArrayList<>(getActiveEffects())) {
            effect.tickClient();
        }
        if (isInvisible() ? random.nextInt(15) == 0 : random.nextBoolean()) {
            LegacyEffectParticles.emit(this, -1, 1);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (Float.isFinite(amount) && amount > 0.0F && !source.is(DamageTypes.LIGHTNING_BOLT)) {
            return super.hurtServer(level, source, amount);
        }
        return false;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (dead && !deathDropsDone && level() instanceof ServerLevel level) {
            deathDropsDone = true;
        }
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason reason,
            SpawnGroupData groupData
    )
    {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, groupData);
        applyConfiguredAttributes();
        if (level instanceof ServerLevel server) {
            server.sendParticles(ModEntities.TELEPORT_FLASH.get(), getX(), getEyeY(), getZ(),
                    1, 0.001D, 0.001D, 0.001D, 1.0D);
            server.playSound(null, blockPosition(), SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.HOSTILE, 1.0F, 1.0F);
            RibbonbladeActionEntity.submitSpawn(server, this);
        }
        return result;
    }

    @Override
    public void awardKillScore(Entity entity, DamageSource source) {
        super.awardKillScore(entity, source);
        if (level() instanceof ServerLevel level) {
            sound(level, "ribbonblade_win", 1.0F, 1.0F);
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        if (activeStrike != null
                && level() instanceof ServerLevel level
                && level.getEntity(activeStrike) instanceof RibbonbladeActionEntity action) {
            action.capture(this);
        }
        super.remove(reason);
    }

    private void sound(ServerLevel level, String path, float volume, float pitch) {
        // Looks up one of this mod's sounds by path and plays it at this entity's block position.
        level.playSound(null, blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(RibbonbladeContent.id(path)),
                SoundSource.HOSTILE, volume, pitch);
    }

    @Override
    protected void playStepSound(BlockPos position, BlockState state) {
        playSound(SoundEvents.CHAIN_PLACE, 0.15F, 1.0F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return BuiltInRegistries.SOUND_EVENT.getValue(RibbonbladeContent.id("galvanitehurt"));
    }

    @Override
    protected SoundEvent getDeathSound() {
        return BuiltInRegistries.SOUND_EVENT.getValue(RibbonbladeContent.id("galvanitedeath"));
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("RibbonCooldown", cooldown);
        output.putInt("RibbonTaunt", tauntWindow);
        output.putInt("RibbonCharge", chargeDelay);
        output.putBoolean("RibbonCooldownVisible", entityData.get(COOLDOWN_VISIBLE));
        output.putBoolean("RibbonDropsDone", deathDropsDone);
        if (activeStrike != null) {
            output.putString("RibbonActiveStrike", activeStrike.toString());
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        loaded = true;
        // Clamping keeps hand-edited or stale values in range: cooldown 0..72000, taunt 0..40,
        // charge 0..5. The visible flag is restored only if a cooldown remains.
        cooldown = Math.clamp(input.getIntOr("RibbonCooldown", 0), 0, 72000);
        tauntWindow = Math.clamp(input.getIntOr("RibbonTaunt", 0), 0, 40);
        chargeDelay = Math.clamp(input.getIntOr("RibbonCharge", 0), 0, 5);
        entityData.set(COOLDOWN_VISIBLE, cooldown > 0
                && input.getBooleanOr("RibbonCooldownVisible", false));
        deathDropsDone = input.getBooleanOr("RibbonDropsDone", false);
        activeStrike = input.getString("RibbonActiveStrike").map(UUID::fromString).orElse(null);
    }

    public static AttributeSupplier.Builder attributes() {
        // Defaults before config: movement speed zero, with 1.6 step height; the first four
        // attributes are replaced by applyConfiguredAttributes.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0D)
                .add(Attributes.ARMOR, 10.0D)
                .add(Attributes.ATTACK_DAMAGE, 7.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.ATTACK_KNOCKBACK, 0.8D)
                .add(Attributes.STEP_HEIGHT, 1.6D);
    }
}
