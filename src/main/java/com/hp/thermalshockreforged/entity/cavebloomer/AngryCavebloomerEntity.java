/*
 * Runs a boss monster whose melee hits, death effects and animations are handed to helper objects
 * while this class holds their shared state and saves it. Each server tick runs the attack logic
 * and, while the attacks or the death sequence still have work pending, schedules this entity by
 * UUID so `endTick` runs later that tick. `endTick` keeps rescheduling itself until neither has
 * pending work. A committed death cancels attacks, starts the death sequence, rewards nearby
 * players and advances world progress. Experience drops only once `tickDeath` removes the body.
 * Attack, death-sequence, experience and texture state are written to and read from the entity's
 * save data, so pending work resumes after a reload.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.boss.BossDeathSequence;
import com.hp.thermalshockreforged.world.WorldProgressData;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class AngryCavebloomerEntity extends Monster implements GeoEntity, ServerEndTickTask {
    /**
     * Synced texture key so clients can read the server's choice through `texture()`; its default
     * is "angry_cavebloomer".
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(AngryCavebloomerEntity.class,
            EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    private final CavebloomerAttacks attacks = new CavebloomerAttacks(this);
    private final BossDeathSequence deathSequence = new BossDeathSequence();
    /**
     * Boss bar shown to every player tracking this entity; its fill is updated each server tick in
     * `tick`.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(getUUID(), getDisplayName(),
            BossEvent.BossBarColor.PINK, BossEvent.BossBarOverlay.NOTCHED_6);
    /**
     * Set once a death has been fully processed and saved, so a repeated `die` call or a reload
     * never repeats the rewards.
     */
    private boolean deathCommitted;
    /**
     * Experience is owed but not yet dropped; the attacker is kept as a UUID so it can be saved
     * and looked up again later.
     */
    private boolean experiencePending;
    private UUID experienceAttacker;

    public AngryCavebloomerEntity(EntityType<? extends AngryCavebloomerEntity> type, Level level) {
        super(type, level);
        // Passing true sets health to the new configured maximum, so a fresh spawn starts at full
        // health.
        xpReward = 1000; setPersistenceRequired(); applyConfiguredAttributes(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 325.0).add(Attributes.ARMOR, 10.0)
                .add(Attributes.ATTACK_DAMAGE, 7.0).add(Attributes.MOVEMENT_SPEED, 0.2)
                .add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.KNOCKBACK_RESISTANCE, 0.2)
                .add(Attributes.ATTACK_KNOCKBACK, 0.6).add(Attributes.STEP_HEIGHT, 0.6);
    }

    /**
     * Does nothing on the client or before the config is loaded, leaving the defaults from
     * `createAttributes`. Follow range and step height are not configured here. When `initial` is
     * false, the current health is capped by the new maximum: health 300 with a configured maximum
     * of 250 becomes 250, and health 200 stays 200.
     */
    void applyConfiguredAttributes(boolean initial) {
        if (!(level() instanceof ServerLevel) || !CavebloomerConfig.SPEC.isLoaded()) {
            return;
        }
        float health = getHealth();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(CavebloomerConfig.HEALTH.get());
        getAttribute(Attributes.ARMOR).setBaseValue(CavebloomerConfig.ARMOR.get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(CavebloomerConfig.DAMAGE.get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(CavebloomerConfig.SPEED.get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(CavebloomerConfig.RESISTANCE.get());
        getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(CavebloomerConfig.KNOCKBACK.get());
        setHealth(initial ? getMaxHealth() : Math.min(health, getMaxHealth()));
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder); builder.define(TEXTURE, "angry_cavebloomer");
    }
    public String texture() { return entityData.get(TEXTURE); }
    public void setTexture(String texture) { entityData.set(TEXTURE, texture); }
    /**
     * "empty" and "undefined" are ignored as no-op names; any other name is triggered on the
     * "procedure" controller, which plays only the clips registered in `registerControllers`.
     */
    public void setAnimation(String animation) { if (!"empty".equals(animation) && !"undefined".equals(animation)) { triggerAnim("procedure", animation); } }

    @Override protected void registerGoals() {
        super.registerGoals();
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 2, false) {
            // An attack is allowed only when the attack cooldown is ready and the target is within
            // 6 blocks, since 36 is 6 squared.
            @Override protected boolean canPerformAttack(LivingEntity target) { return isTimeToAttack() && distanceToSqr(target) <= 36.0; }
        });
        goalSelector.addGoal(3, new RandomStrollGoal(this, 1));
        targetSelector.addGoal(4, new HurtByTargetGoal(this));
        goalSelector.addGoal(5, new RandomLookAroundGoal(this));
        goalSelector.addGoal(6, new FloatGoal(this));
    }

    /**
     * A vanilla melee hit starts the custom attack instead of dealing damage directly; returning
     * false reports that no hit landed.
     */
    @Override public boolean doHurtTarget(ServerLevel level, Entity target) { attacks.begin(target); return false; }
    void beginAttack(Entity target) { attacks.begin(target); }
    @Override public boolean removeWhenFarAway(double distance) { return false; }
    @Override public boolean canTeleport(Level from, Level to) { return false; }
    public void sound(SoundEvent sound, float volume, float pitch) { level().playSound(null, blockPosition(), sound, SoundSource.HOSTILE, volume, pitch); }
    public void sound(String name, float volume, float pitch) { sound(soundEvent(name), volume, pitch); }

    private SoundEvent soundEvent(String name) {
        return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", name));
    }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return soundEvent("cavebloomer_hurt"); }
    @Override protected SoundEvent getDeathSound() { return soundEvent("cavebloomer_death"); }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage from a bomb that has an owner is cancelled and the bomb is discarded, so the
        // boss's own bombs never hurt it.
        if (source.getEntity() != null && source.getDirectEntity() instanceof CavebloomerBombEntity bomb) {
            if (!level().isClientSide()) bomb.discard();
            return false;
        }
        // Fall damage is always ignored, and other damage goes through normal handling.
        return !source.is(DamageTypes.FALL) && super.hurtServer(level, source, amount);
    }

    @Override public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            attacks.tick(server);
            if (attacks.pending() || deathSequence.pending()) {
                ServerEndTickTasks.schedule(server, getUUID());
            }
            // Health fraction clamped to 0–1 for the bar; with 162.5 of 325 health the bar shows
            // 0.5.
            bossBar.setProgress(Math.clamp(getHealth() / getMaxHealth(), 0, 1));
        }
    }

    @Override public void baseTick() {
        super.baseTick();
        // The aura is reapplied each base tick while health is below the configured fraction of
        // maximum. For example, a fraction of 0.5 with 325 maximum triggers below 162.5.
        if (!level().isClientSide() && isAlive()
                && getHealth() < getMaxHealth() * CavebloomerConfig.AURA_HEALTH_FRACTION.get()) {
            // A 20-tick duration with amplifier 2, renewed every tick, so the aura stops about a
            // second after health rises above the threshold.
            addEffect(new MobEffectInstance(AuraContent.DAMAGING_AURA, 20, 2));
        }
    }

    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        // Restores end-tick scheduling for pending work loaded from save data, which `tick` would
        // otherwise only pick up on its next run.
        if ((attacks.pending() || deathSequence.pending()) && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override public void endTick(ServerLevel server) {
        // A removed entity stops taking part, and because it does not reschedule, the chain ends.
        if (isRemoved()) return;
        attacks.endTick(server);
        deathSequence.endTick(server);
        if (attacks.pending() || deathSequence.pending()) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override public void die(DamageSource source) {
        super.die(source);
        // Continues only if the superclass actually marked the entity dead, only on the first such
        // call, and only on the server.
        if (!dead || deathCommitted || !(level() instanceof ServerLevel server)) return;
        deathCommitted = true; attacks.cancel(server); deathSequence.start(server, position(), getEyeHeight());
        ServerEndTickTasks.schedule(server, getUUID());
        server.playSound(null, blockPosition(), soundEvent("cavebloomer_death"), SoundSource.NEUTRAL, 1, 1);
        Vec3 center = position();
        List<ServerPlayer> players = server.getEntitiesOfClass(ServerPlayer.class,
                new AABB(center, center).inflate(24), player -> true);
        // Nearest players are rewarded first.
        players.sort(Comparator.comparingDouble(player -> player.distanceToSqr(center)));
        AdvancementHolder advancement = server.getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "cavebloomer_kill"));
        if (advancement == null) {
            ThermalShockReforged.LOGGER.warn("Cavebloomer advancement chain is not available: cavebloomer_kill");
        } else {
            for (ServerPlayer player : players) {
                var progress = player.getAdvancements().getOrStartProgress(advancement);
                if (progress.isDone()) continue;
                // Awarding every remaining criterion completes the advancement; players who
                // already finished it are skipped above.
                for (String criterion : progress.getRemainingCriteria()) {
                    player.getAdvancements().award(advancement, criterion);
                }
            }
        }
        server.getServer().getPlayerList().broadcastSystemMessage(
                Component.translatable("message.thermal_shock_reforged.cavebloomer.defeated"), false);
        // Advances world progress by one step for each committed boss death.
        WorldProgressData.get(server).advanceCrux(1);
    }

    // Experience is held back until the death animation finishes in tickDeath.
    @Override protected void dropExperience(ServerLevel level, Entity attacker) {
        experiencePending = true;
        experienceAttacker = attacker == null ? null : attacker.getUUID();
    }

    /**
     * Replaces the vanilla death timing, so the body remains for 60 ticks, about three seconds at
     * 20 ticks per second, while the death animation plays.
     */
    @Override protected void tickDeath() {
        deathTime++;
        if (deathTime >= 60 && !isRemoved()) {
            // Removal happens before the experience drop, and the `isRemoved` check keeps both
            // from running again.
            remove(RemovalReason.KILLED);
            if (experiencePending && level() instanceof ServerLevel server) {
                experiencePending = false;
                // The attacker is resolved again from its UUID. If it is no longer found,
                // experience drops with a null attacker.
                super.dropExperience(server, experienceAttacker == null ? null : server.getEntity(experienceAttacker));
            }
        }
    }

    @Override public void remove(RemovalReason reason) {
        // Attacks are cancelled only for removals that destroy the entity, not for unloads.
        // `attacks` may still be null if this runs before field initializers complete.
        if (reason.shouldDestroy() && level() instanceof ServerLevel server && attacks != null) {
            attacks.cancel(server);
        }
        super.remove(reason);
    }

    @Override public void startSeenByPlayer(ServerPlayer player) { super.startSeenByPlayer(player); bossBar.addPlayer(player); }
    @Override public void stopSeenByPlayer(ServerPlayer player) { super.stopSeenByPlayer(player); bossBar.removePlayer(player); }
    /**
     * `bossBar` can be null if this override runs during superclass construction, before field
     * initializers.
     */
    @Override public void setCustomName(Component name) { super.setCustomName(name); if (bossBar != null) bossBar.setName(getDisplayName()); }

    @Override public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output); output.putString("Texture", texture());
        // Attack and death-sequence state share one compound, so their keys must not collide.
        CompoundTag state = new CompoundTag(); attacks.save(state); deathSequence.save(state);
        output.store("CavebloomerState", CompoundTag.CODEC, state);
        output.putBoolean("CavebloomerDeathCommitted", deathCommitted);
        output.putBoolean("CavebloomerExperiencePending", experiencePending);
        if (experienceAttacker != null) {
            output.putString("CavebloomerExperienceAttacker", experienceAttacker.toString());
        }
    }
    @Override public void readAdditionalSaveData(ValueInput input) {
        // Attributes are applied after the superclass has loaded health, so saved health is capped
        // at the configured maximum rather than reset to full.
        super.readAdditionalSaveData(input); applyConfiguredAttributes(false);
        // The texture is set only when the key exists, so older saves keep the synced default.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", ""));
        input.read("CavebloomerState", CompoundTag.CODEC).ifPresent(state -> { attacks.load(state); deathSequence.load(state); });
        deathCommitted = input.getBooleanOr("CavebloomerDeathCommitted", false);
        experiencePending = input.getBooleanOr("CavebloomerExperiencePending", false);
        // A missing attacker key leaves the UUID null, matching the null case in `dropExperience`.
        experienceAttacker = input.getString("CavebloomerExperienceAttacker").map(UUID::fromString).orElse(null);
        bossBar.setName(getDisplayName());
    }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Its handler always returns STOP, so this controller plays only clips triggered through
        // `setAnimation`, with a 4-tick transition.
        var procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP);
        for (String clip : new String[] { "0", "1", "2", "Idle", "walk", "prime", "prime2", "prime3", "prime4" }) {
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        }
        // Movement animation yields while a triggered clip plays. It loops "Idle" when the entity
        // is not moving and limb swing is below 0.15; a swing of 0.2 or any movement selects
        // "walk".
        controllers.add(
            new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
                    ? PlayState.STOP
                    : state.setAndContinue(RawAnimation.begin()
                            .thenLoop(!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15F)
                                    ? "Idle" : "walk"))),
            procedure);
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
