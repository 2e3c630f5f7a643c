/*
 * Implements a stationary, persistent flying monster with 330 health that guards a sanctum area.
 * On the server, each tick it refreshes PylonBuildingLock for nearby players. Each hit it takes
 * grants heavy regeneration. A player holding VIRUSTONE in the main hand can schedule one
 * PylonActivationEntity and then kill the pylon outright. Death is staged: super.die spawns a boss
 * death effect once, the experience drop is recorded instead of paid, and tickDeath removes the
 * entity and pays the experience after 60 ticks. The flags and attacker UUID behind this sequence
 * are saved, so a reload mid-sequence neither repeats nor loses a step.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.entity.attack.BossDeathEffectEntity;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;
import com.hp.thermalshockreforged.world.sanctum.PylonBuildingLock;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class GuardianPylonEntity extends Monster implements GeoEntity {
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(GuardianPylonEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    // Set once the activation task has been scheduled by a player.
    private boolean activated;
    /**
     * Guards die so the death effect is submitted once; it is saved, so a reload after death does
     * not submit the effect again.
     */
    private boolean deathVisualStarted;
    // Experience is held back until the death animation finishes.
    private boolean experiencePending;
    /**
     * UUID of the killer recorded by dropExperience, so it can be saved and resolved again when
     * the experience is paid out.
     */
    private UUID experienceAttacker;

    public GuardianPylonEntity(EntityType<? extends GuardianPylonEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.setPersistenceRequired();
        this.setNoGravity(true);
        // Turn limit 10 with hovering enabled; with FLYING_SPEED and MOVEMENT_SPEED both 0, the
        // controller never actually moves the pylon.
        this.moveControl = new FlyingMoveControl(this, 10, true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // MAX_HEALTH 330 matches the damage mobInteract deals, so one activation hit is enough to
        // kill the pylon.
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.0).add(Attributes.MAX_HEALTH, 330.0)
                .add(Attributes.ARMOR, 0.0).add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.FLYING_SPEED, 0.0).add(Attributes.STEP_HEIGHT, 0.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // "surge_pylon" is the texture id used until setTexture or a saved "Texture" value
        // replaces it.
        builder.define(TEXTURE, "surge_pylon");
    }

    public String texture() { return entityData.get(TEXTURE); }
    public void setTexture(String texture) { entityData.set(TEXTURE, texture); }

    @Override
    protected PathNavigation createNavigation(Level level) { return new FlyingPathNavigation(this, level); }

    @Override
    public boolean removeWhenFarAway(double distance) { return false; }

    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) { return false; }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}

    /**
     * Ignores its argument, so every caller, including the constructor's call, leaves gravity off.
     */
    @Override
    public void setNoGravity(boolean ignored) { super.setNoGravity(true); }

    @Override public void aiStep() {
        super.aiStep();
        // Reasserted after each AI step in case anything in super.aiStep changed the flag.
        setNoGravity(true);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Damp movement every tick so the pylon stays in place.
        this.makeStuckInBlock(Blocks.AIR.defaultBlockState(), new Vec3(0.25, 0.05, 0.25));
        // The lock refresh below runs only on the server; clients just keep the movement damping.
        if (!(level() instanceof ServerLevel server)) return;
        // Refresh the building lock for every player around the area above the pylon.
        Vec3 center = position().add(0, 22, 0);
        for (Player player : server.getEntitiesOfClass(Player.class,
                new AABB(center, center).inflate(40), entity -> true)) {
            PylonBuildingLock.refresh(player);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Every hit grants strong regeneration; fire and drowning damage are ignored.
        if (!level().isClientSide()) this.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20, 199));
        // Short-circuits, so super.hurtServer is never called for IN_FIRE or DROWN and the method
        // returns false for them.
        return !source.is(DamageTypes.IN_FIRE) && !source.is(DamageTypes.DROWN)
                && super.hurtServer(level, source, amount);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The super result is discarded; this method returns SUCCESS on every path.
        super.mobInteract(player, hand);
        ServerLevel server = level() instanceof ServerLevel current ? current : null;
        // Checks the main hand whatever hand triggered the interaction, and does nothing on the
        // client or once the pylon is dead.
        if (server != null && isAlive() && player.getMainHandItem().is(AtlasContent.VIRUSTONE.get())) {
            if (!activated) {
                // When scheduling fails, activated stays false so a later click retries; the early
                // return skips the sound and the damage.
                if (!PylonActivationEntity.submit(server, position())) {
                    ThermalShockReforged.LOGGER.warn("Guardian pylon activation could not be scheduled: pylon={}, player={}",
                            getUUID(), player.getUUID());
                    return InteractionResult.SUCCESS;
                }
                // Set only after a successful submit and saved, so the activation is scheduled at
                // most once per pylon, even across reloads.
                activated = true;
                ThermalShockReforged.LOGGER.debug("Guardian pylon activation committed: pylon={}, player={}, position={}, dimension={}",
                        getUUID(), player.getUUID(), position(), server.dimension().identifier());
            }
            // Clicks after activation still reach here, so the sound and damage repeat while the
            // pylon is alive.
            server.playSound(null, blockPosition(), SoundEvents.ENDER_DRAGON_DEATH, SoundSource.AMBIENT, 1, 3);

            // Deal the pylon's full health to start its death sequence.
            hurt(damageSources().generic(), 330);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // super.die may return without setting dead, so checking dead keeps the effect tied to a
        // real death.
        if (dead && !deathVisualStarted && level() instanceof ServerLevel server) {
            deathVisualStarted = true;
            BossDeathEffectEntity.submit(server, ManglerContent.HERALD_DEATH_EFFECT.get(),
                    position(), getEyeHeight());
        }
    }

    // Remember the experience drop so it can be paid out when the entity is removed in tickDeath.
    @Override
    protected void dropExperience(ServerLevel level, Entity attacker) {
        // Replaces the base payout: nothing is dropped here. A null attacker is kept as a null
        // UUID.
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // Replaces the vanilla death countdown. Calls with deathTime 1 to 59 return early; at 60
        // (three seconds) the entity is removed. Later calls find it removed and do nothing.
        ++this.deathTime;
        if (this.deathTime < 60) return;
        if (!isRemoved()) {
            remove(RemovalReason.KILLED);
            if (level() instanceof ServerLevel server) {
                // Cleared before paying, so the experience is dropped once. If the attacker is no
                // longer loaded, null is passed as the attacker.
                if (experiencePending) {
                    experiencePending = false;
                    super.dropExperience(server, experienceAttacker == null
                            ? null : server.getEntity(experienceAttacker));
                }
                server.sendParticles(ParticleTypes.END_ROD, getX(), getY(), getZ(), 5, 1.5, 1.5, 1.5, 0.5);
                // The closing sound plays on about 40% of deaths.
                if (random.nextDouble() < 0.4) {
                    server.playSound(null, blockPosition(), SoundEvents.CONDUIT_AMBIENT_SHORT,
                            SoundSource.NEUTRAL, 1, 1);
                }
            }
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
        output.putBoolean("PylonActivated", activated);
        output.putBoolean("PylonDeathVisualStarted", deathVisualStarted);
        output.putBoolean("PylonExperiencePending", experiencePending);
        // Omitted when null; readAdditionalSaveData maps a missing key back to null.
        if (experienceAttacker != null) {
            output.putString("PylonExperienceAttacker", experienceAttacker.toString());
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The texture is replaced only when the key exists, so saves without it keep the
        // "surge_pylon" default.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", ""));
        activated = input.getBooleanOr("PylonActivated", false);
        deathVisualStarted = input.getBooleanOr("PylonDeathVisualStarted", false);
        experiencePending = input.getBooleanOr("PylonExperiencePending", false);
        experienceAttacker = input.getString("PylonExperienceAttacker").map(UUID::fromString).orElse(null);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Stays stopped unless its triggerable animation "0" is fired. It is created first because
        // the movement controller's predicate reads it.
        AnimationController<GuardianPylonEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4,
                state -> PlayState.STOP)
                .triggerableAnim("0", RawAnimation.begin().thenPlay("0"));
        // Loops animation "0" except while the procedure controller is playing a triggered
        // animation.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4,
                state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
