/*
 * A stationary mob that never despawns, animated through GeckoLib with a looping idle animation
 * and carrying a texture name that is synchronized to clients. Its attributes give it 999 health
 * and zero speed and damage, and pushing is disabled in both directions. hurtServer discards many
 * direct sources and damage types before normal handling. The texture name lives in synced entity
 * data, is saved under "Texture" and is restored on load, so setTexture on the server reaches
 * clients and survives reloads. After death the body is removed once 20 ticks have passed.
 */
package com.hp.thermalshockreforged.entity.giantlaser;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class GiantLaserTestEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced string naming the texture to render, defaulting to "giantlaserblack".
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(GiantLaserTestEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public GiantLaserTestEntity(EntityType<? extends GiantLaserTestEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        // Together with removeWhenFarAway returning false, this keeps the mob loaded regardless of
        // player distance.
        this.setPersistenceRequired();
        // Recomputes the bounding box so the tripled size from getDefaultDimensions takes effect
        // right away.
        this.refreshDimensions();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 999D)
                .add(Attributes.ARMOR, 0D)
                .add(Attributes.ATTACK_DAMAGE, 0D)
                .add(Attributes.MOVEMENT_SPEED, 0D)
                .add(Attributes.FOLLOW_RANGE, 16D)
                .add(Attributes.STEP_HEIGHT, 0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "giantlaserblack");
    }

    public String texture() { return this.entityData.get(TEXTURE); }
    public void setTexture(String texture) { this.entityData.set(TEXTURE, texture); }

    /**
     * The type's 3 by 10 size times 3 gives 9 wide and 30 tall.
     */
    @Override protected EntityDimensions getDefaultDimensions(Pose pose) { return super.getDefaultDimensions(pose).scale(3F); }
    @Override public boolean removeWhenFarAway(double distance) { return false; }
    @Override public boolean isPushable() { return false; }
    /**
     * With both push hooks empty and isPushable false, it neither shoves nearby entities nor gets
     * shoved.
     */
    @Override protected void doPush(Entity entity) { }
    @Override protected void pushEntities() { }

    @Override
    public void aiStep() {
        super.aiStep();
        // Advances the arm-swing timer each tick so that swing progress moves forward after a
        // swing.
        this.updateSwingTime();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Direct-entity filter: a player's melee hit, an arrow, a thrown potion or a lingering
        // cloud returns false and deals nothing. Sources with no direct entity fail every
        // instanceof test and fall through to the type check.
        if (source.getDirectEntity() instanceof AbstractArrow
                || source.getDirectEntity() instanceof Player
                || source.getDirectEntity() instanceof AbstractThrownPotion
                || source.getDirectEntity() instanceof AreaEffectCloud) return false;
        // Environmental and explosive damage types are refused as well, so only the remaining
        // damage reaches super.hurtServer.
        if (source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS)
                || source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT) || source.is(DamageTypes.EXPLOSION)
                || source.is(DamageTypes.TRIDENT) || source.is(DamageTypes.FALLING_ANVIL) || source.is(DamageTypes.DRAGON_BREATH)
                || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)) return false;
        return super.hurtServer(level, source, amount);
    }

    @Override
    protected void tickDeath() {
        // Counts death ticks and removes the entity once deathTime reaches 20. The isRemoved guard
        // stops a second removal on later ticks.
        if (++this.deathTime >= 20 && !this.isRemoved()) this.remove(Entity.RemovalReason.KILLED);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", this.texture());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The texture is only overwritten when the key exists, so data saved without it keeps the
        // default "giantlaserblack". The "" fallback applies only if the key is present but is not
        // a string.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) this.setTexture(input.getStringOr("Texture", ""));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Ignores the animation state and always sets and continues a looping "idle" animation.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
    }

    /**
     * Returns the one cache created when the entity was constructed.
     */
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return this.animations; }
}
