/*
 * Implements a stationary, animated drop pod that counts server end ticks from where it was
 * spawned and then turns itself into a squad deployment. finalizeSpawn records the anchor position
 * and dimension. onAddedToLevel and tick keep the pod queued with ServerEndTickTasks. endTick
 * advances deploymentAge, sending fog and a sound at age 15, and at age 25 submitting a final-mode
 * DeploymentTaskEntity before discarding itself. Configured health and armor are applied once on
 * the server, many damage sources are refused, and kill experience waits until the death animation
 * ends.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class BlizzardDropPodEntity extends Monster implements GeoEntity, ServerEndTickTask {
    /**
     * Texture name synced to clients. It defaults to "blizzarddroppod" and is saved under
     * "Texture".
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(BlizzardDropPodEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set only by the first server-side finalizeSpawn. While it is false, tick and endTick leave
     * the countdown alone, and nothing in this class sets it again after death, a dimension change
     * or a bad saved anchor.
     */
    private boolean initialized;
    private boolean smokeSent;
    /**
     * Set once the final deployment has been submitted. Any later tick discards the pod, so a
     * reloaded handed-off pod cannot deploy twice.
     */
    private boolean handedOff;
    /**
     * Counts end-tick callbacks since spawn. It is saved and clamped to 0..25 on load.
     */
    private int deploymentAge;
    /**
     * Captured at spawn and used for particles, sounds and the deployment point, even if the pod
     * itself is later moved.
     */
    private Vec3 anchor = Vec3.ZERO;
    /**
     * Dimension id at spawn. A mismatch with the current level disarms the pod.
     */
    private String dimension = "";
    /**
     * Guards applyConfiguredAttributes so config values are written at most once per construction
     * or load.
     */
    private boolean attributesApplied;
    /**
     * Makes applyConfiguredAttributes keep the saved health, capped at the new maximum, instead of
     * refilling it.
     */
    private boolean loadedFromSave;
    /**
     * Records a deferred dropExperience call so that tickDeath can perform it later.
     */
    private boolean experiencePending;
    /**
     * The attacker is kept only as a UUID and is looked up again when the drop happens.
     */
    private java.util.UUID experienceAttacker;

    public BlizzardDropPodEntity(EntityType<? extends BlizzardDropPodEntity> type, Level level) {
        super(type, level);
        // The pod has no experience reward of its own and never despawns. Attributes are applied
        // now if the config is loaded, and otherwise tick keeps retrying.
        this.xpReward = 0;
        this.setPersistenceRequired();
        applyConfiguredAttributes();
    }

    /**
     * Defaults use the config's default health and armor. Zero speed, attack and step height plus
     * full knockback resistance keep the pod from moving or being pushed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.MAX_HEALTH, BastionCombatConfig.POD_HEALTH.getDefault())
                .add(Attributes.ARMOR, BastionCombatConfig.POD_ARMOR.getDefault())
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.STEP_HEIGHT, 0.0);
    }

    void applyConfiguredAttributes() {
        // Skipped on the client, after the first success, and while the config spec is unloaded. A
        // skipped call leaves the flag false, so the next server tick tries again.
        if (level().isClientSide() || attributesApplied || !BastionCombatConfig.SPEC.isLoaded()) return;
        float health = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(BastionCombatConfig.POD_HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(BastionCombatConfig.POD_ARMOR.get());
        // Health is read before the maximum changes. Example: a saved pod at 30 health with a
        // configured maximum of 20 comes back at 20, while a fresh pod is filled to 20.
        setHealth(loadedFromSave ? Math.min(health, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "blizzarddroppod");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    /**
     * Triggers the named animation on the "procedure" controller and ignores the placeholders
     * "empty" and "undefined". Only "spawn" and "idle" are registered there.
     */
    public void setAnimation(String animation) {
        if (!"empty".equals(animation) && !"undefined".equals(animation)) {
            this.triggerAnim("procedure", animation);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    /**
     * A hit reaches normal damage handling only if none of the listed sources apply. Standing in
     * fire, falls, cactus, drowning, lightning, explosions, tridents, anvils, dragon breath,
     * wither and wither skulls return false. So do hits whose direct entity is an arrow, a player,
     * a thrown potion or an effect cloud.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return !source.is(DamageTypes.IN_FIRE)
                && !(source.getDirectEntity() instanceof AbstractArrow)
                && !(source.getDirectEntity() instanceof Player)
                && !(source.getDirectEntity() instanceof AbstractThrownPotion)
                && !(source.getDirectEntity() instanceof AreaEffectCloud)
                && !source.is(DamageTypes.FALL)
                && !source.is(DamageTypes.CACTUS)
                && !source.is(DamageTypes.DROWN)
                && !source.is(DamageTypes.LIGHTNING_BOLT)
                && !source.is(DamageTypes.EXPLOSION)
                && !source.is(DamageTypes.TRIDENT)
                && !source.is(DamageTypes.FALLING_ANVIL)
                && !source.is(DamageTypes.DRAGON_BREATH)
                && !source.is(DamageTypes.WITHER)
                && !source.is(DamageTypes.WITHER_SKULL)
                && super.hurtServer(level, source, amount);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        // Only the first server-side spawn arms the pod. A pod that is already armed or handed off
        // keeps its anchor and age.
        if (!level.isClientSide() && !initialized && !handedOff) {
            initialized = true;
            anchor = position();
            dimension = level().dimension().identifier().toString();
            deploymentAge = 0;
        }
        return result;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Queues the first end-tick callback as soon as an armed, living pod enters a server
        // level, including after a reload.
        if (initialized && !handedOff && isAlive() && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        // Retries the configured attributes on every server tick until they have been applied.
        if (!level().isClientSide()) applyConfiguredAttributes();
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        // Handed-off pods are removed, unarmed pods idle, and a dead pod or one outside its
        // anchor's dimension is disarmed. Otherwise the pod asks for an endTick callback this
        // tick.
        if (handedOff) discard();
        else if (!initialized) return;
        else if (!isAlive() || !dimension.equals(server.dimension().identifier().toString())) {
            initialized = false;
        } else {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        // Stale callbacks for pods that are unarmed, handed off or removed do nothing.
        if (!initialized || handedOff || isRemoved()) {
            return;
        }
        if (!isAlive() || !dimension.equals(server.dimension().identifier().toString())) {
            initialized = false;
            return;
        }
        // Age rises by one per callback. Example: a fresh pod smokes on its 15th callback and
        // deploys on its 25th, while a pod reloaded at age 20 needs only five more.
        int age = ++deploymentAge;
        if (age >= 15 && !smokeSent) {
            // smokeSent is saved, so the fog and the landing sound play only once, even across a
            // reload.
            smokeSent = true;
            server.sendParticles(IceSquadContent.FOG_CLOUD.get(), anchor.x + 0.5, anchor.y, anchor.z + 0.5, 25, 2.0, 2.0, 2.0, 0.0);
            server.playSound(null, BlockPos.containing(anchor), SoundEvents.ANVIL_PLACE, SoundSource.HOSTILE, 2.0f, -4.0f);
        }
        if (age >= 25) {
            // Set before submitting and discarding, so no later tick or callback can deploy again.
            // Passing request false asks the task to spawn the squad rather than another pod.
            handedOff = true;
            server.playSound(null, BlockPos.containing(anchor), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.HOSTILE, 1.0f, 2.0f);
            server.playSound(null, BlockPos.containing(anchor),
                    BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "magnetcrossbowfire")),
                    SoundSource.HOSTILE,
                    1.0f,
                    -3.0f);
            // A rejected submit is only logged, and the pod is discarded either way.
            if (!DeploymentTaskEntity.submit(server, anchor, getUUID(), false)) {
                ThermalShockReforged.LOGGER.debug(
                        "Blizzard final deployment rejected: pod={}, anchor={}", getUUID(), anchor);
            }
            discard();
        } else {
            // Until age 25 the pod re-queues itself for the next end tick.
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    protected void dropExperience(ServerLevel level, Entity attacker) {
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    @Override
    protected void tickDeath() {
        // After 20 death ticks the pod is removed and then performs the deferred drop. If the
        // attacker is no longer found by UUID, null is passed. The flag is cleared first so the
        // drop happens once.
        if (++deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
            if (!experiencePending || !(level() instanceof ServerLevel server)) return;
            experiencePending = false;
            Entity attacker = experienceAttacker == null ? null : server.getEntity(experienceAttacker);
            super.dropExperience(server, attacker);
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Stores every deployment field so a reload resumes the countdown where it stopped. The
        // attacker UUID is written only when known.
        output.putString("Texture", texture());
        output.putBoolean("PodInitialized", initialized);
        output.putBoolean("PodSmokeSent", smokeSent);
        output.putBoolean("PodHandedOff", handedOff);
        output.putInt("PodAge", deploymentAge);
        output.putDouble("PodAnchorX", anchor.x);
        output.putDouble("PodAnchorY", anchor.y);
        output.putDouble("PodAnchorZ", anchor.z);
        output.putString("PodDimension", dimension);
        output.putBoolean("PodExperiencePending", experiencePending);
        if (experienceAttacker != null) output.putString("PodExperienceAttacker", experienceAttacker.toString());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        // Set before the superclass read so that the saved health is capped rather than refilled.
        // attributesApplied is reset so the current config applies to the loaded pod.
        loadedFromSave = true;
        super.readAdditionalSaveData(input);
        attributesApplied = false;
        applyConfiguredAttributes();
        setPersistenceRequired();
        // The texture is overwritten only when the key exists, so saves without it keep the
        // default.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", ""));
        initialized = input.getBooleanOr("PodInitialized", false);
        smokeSent = input.getBooleanOr("PodSmokeSent", false);
        handedOff = input.getBooleanOr("PodHandedOff", false);
        // Example: a stored age of 40 becomes 25, so the first callback after load deploys.
        deploymentAge = Math.clamp(input.getIntOr("PodAge", 0), 0, 25);
        anchor = new Vec3(
                input.getDoubleOr("PodAnchorX", 0.0),
                input.getDoubleOr("PodAnchorY", 0.0),
                input.getDoubleOr("PodAnchorZ", 0.0));
        dimension = input.getStringOr("PodDimension", "");
        // A non-finite anchor disarms the pod, so it never deploys at that point.
        if (!Double.isFinite(anchor.x) || !Double.isFinite(anchor.y) || !Double.isFinite(anchor.z)) {
            initialized = false;
        }
        experiencePending = input.getBooleanOr("PodExperiencePending", false);
        experienceAttacker = input.getString("PodExperienceAttacker")
                .map(java.util.UUID::fromString)
                .orElse(null);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // procedure holds the triggerable "spawn" and "idle" animations and otherwise stops.
        // movement loops "spawn" whenever procedure is not playing a triggered animation, so a
        // triggered one replaces the loop while it runs.
        AnimationController<BlizzardDropPodEntity> procedure =
                new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("spawn", RawAnimation.begin().thenPlay("spawn"))
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"));
        controllers.add(new LegacyAnimationController<>(this, "movement", 4,
                state -> procedure.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("spawn"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

}
