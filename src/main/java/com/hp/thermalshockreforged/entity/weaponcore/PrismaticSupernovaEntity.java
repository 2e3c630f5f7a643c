/*
 * A gravity-free, unpushable mob with 900 health that, on its first addition to a server level
 * after being spawned, creates a SupernovaBlastEntity tied to itself and plays a charge sound;
 * that blast entity later detonates and discards this mob. The awaitingTimer flag is the handoff
 * between the two steps: it is set in finalizeSpawn, consumed in onAddedToLevel and saved with the
 * entity. Its texture key is synced to clients and persisted. GeckoLib animations run on two
 * controllers, where triggered "procedure" clips suppress the looping "movement" idle.
 */
package com.hp.thermalshockreforged.entity.weaponcore;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class PrismaticSupernovaEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced string naming the texture, read through texture(); defaults to "prism_supernova" and
     * is restored from save only when it passes the character check in readAdditionalSaveData.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(PrismaticSupernovaEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * True only between finalizeSpawn and the first server-side onAddedToLevel, so an entity that
     * skips finalizeSpawn never spawns a blast.
     */
    private boolean awaitingTimer;

    public PrismaticSupernovaEntity(EntityType<? extends PrismaticSupernovaEntity> type, Level level) {
        super((EntityType) type, level);
        this.xpReward = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Knockback resistance 1.0 cancels knockback fully; the large health pool sits alongside
        // the damage filter in hurtServer.
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.MAX_HEALTH, 900.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.STEP_HEIGHT, 0.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "prism_supernova");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, group);
        // Gravity is switched off here rather than in the constructor, so it applies only to
        // entities that go through finalizeSpawn.
        this.setNoGravity(true);
        this.awaitingTimer = true;
        return result;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // The flag is cleared before spawning, so a later onAddedToLevel call cannot create a
        // second blast.
        if (!this.awaitingTimer || !(this.level() instanceof ServerLevel server)) return;
        this.awaitingTimer = false;
        SupernovaBlastEntity task = new SupernovaBlastEntity(
                WeaponContent.SUPERNOVA_BLAST.get(), server);
        // arm must run before addFreshEntity, because the blast only schedules its countdown on
        // being added if it is already armed.
        task.arm(this);
        // If the world refuses the blast, the mob is discarded rather than left behind with no
        // detonation pending.
        if (!server.addFreshEntity(task)) {
            this.discard();
            return;
        }
        server.playSound(null, this.blockPosition(),
                net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT
                        .getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "supernova_charge")),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        Entity direct = source.getDirectEntity();
        // Returns false without damage when the direct entity is an arrow, player, thrown potion
        // or effect cloud, or when the damage type is one of those listed. Anything else goes
        // through normal handling. For example, a player's punch or an arrow does nothing, while a
        // hit from a non-player mob applies.
        return (direct instanceof AbstractArrow)
                || (direct instanceof Player)
                || (direct instanceof AbstractThrownPotion)
                || (direct instanceof AreaEffectCloud)
                || source.is(DamageTypes.IN_FIRE)
                || source.is(DamageTypes.FALL)
                || source.is(DamageTypes.CACTUS)
                || source.is(DamageTypes.DROWN)
                || source.is(DamageTypes.LIGHTNING_BOLT)
                || source.is(DamageTypes.EXPLOSION)
                || source.is(DamageTypes.TRIDENT)
                || source.is(DamageTypes.FALLING_ANVIL)
                || source.is(DamageTypes.DRAGON_BREATH)
                || source.is(DamageTypes.WITHER)
                || source.is(DamageTypes.WITHER_SKULL)
                ? false
                : super.hurtServer(level, source, amount);
    }

    /**
     * Together with the empty doPush and pushEntities, this stops the mob from being shoved by
     * colliding entities or shoving them.
     */
    public boolean isPushable() {
        return false;
    }

    protected void doPush(Entity entity) {}

    protected void pushEntities() {}

    public void aiStep() {
        super.aiStep();
        this.updateSwingTime();
    }

    /**
     * Removes the body after 10 death ticks instead of waiting out the inherited death handling.
     */
    protected void tickDeath() {
        if (++this.deathTime >= 10)
            this.remove(RemovalReason.KILLED);
    }

    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", this.texture());
        output.putBoolean("SupernovaAwaitingTimer", this.awaitingTimer);
    }

    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A saved texture is applied only if the key exists and the value uses just lowercase
        // letters, digits, '_', '.', '/' or '-'. For example, "prism_supernova" is accepted, while
        // "Prism" or an empty string keeps the current value.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent() &&
                input.getStringOr("Texture", "").matches("[a-z0-9_./-]+"))
            this.entityData.set(TEXTURE, input.getStringOr("Texture", ""));
        // A missing key reads as false, so a loaded entity spawns a blast only if it was saved
        // before its first addition completed.
        this.awaitingTimer = input.getBooleanOr("SupernovaAwaitingTimer", false);
    }

    public void setAnimation(String animation) {
        // Only the three names registered in registerControllers are triggered; any other name is
        // ignored.
        if (List.of("idle", "move", "idle3").contains(animation))
            this.triggerAnim("procedure", animation);
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // By default this controller returns STOP and plays nothing; it only runs the triggerable
        // clips registered below.
        LegacyAnimationController<PrismaticSupernovaEntity> procedure = new LegacyAnimationController<>(this, "procedure", 0, state -> PlayState.STOP);
        for (String animation : List.of("idle", "move", "idle3"))
            procedure.triggerableAnim(animation, RawAnimation.begin().thenPlay(animation));
        // Loops "idle3" except while the procedure controller is playing a triggered clip, which
        // keeps the two controllers from animating at once.
        controllers.add(new LegacyAnimationController<>(this, "movement", 0,
                state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("idle3"))));
        controllers.add(procedure);
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
