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

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The blizzard squad's heavy pair in one class: variant 0 is the gunner and 1 the burner, chosen by
 * registry path. Each fires volleys at its target, and every third attack calls a strike down on
 * the ground under it, which lands after STRIKE_DELAY end ticks. The gunner's cold and the burner's
 * heat meet in a thermal shock.
 */
public final class BastionEntity extends Monster implements GeoEntity, ServerEndTickTask {
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(BastionEntity.class, EntityDataSerializers.STRING);
    private static final int STRIKE_DELAY = 20;
    private static final double STRIKE_RADIUS = 2.5;

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    private int cooldown;
    private int attacks;
    /**
     * End ticks since the strike was called, or -1 while none is pending.
     */
    private int strikeAge = -1;
    private Vec3 strikeOrigin = Vec3.ZERO;
    private String strikeDimension = "";
    private boolean attributesApplied;
    private boolean loadedFromSave;

    public BastionEntity(EntityType<? extends BastionEntity> type, Level level) {
        super(type, level);
        this.xpReward = 40;
        this.setPersistenceRequired();
        this.setTexture(variant() == 0 ? "icidrogunner" : "icidroburner");
        // Usually a no-op at construction if the config is not loaded yet; tick() retries until it
        // succeeds.
        applyConfiguredAttributes();
    }

    private int variant() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath().equals("icidroburner") ? 1 : 0;
    }

    /**
     * Config defaults are used here because the config values may not be loaded when attributes are
     * registered. variant is 0 for the gunner and 1 for the burner.
     */
    public static AttributeSupplier.Builder createAttributes(int variant) {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, BastionCombatConfig.SPEED[variant].getDefault())
                .add(Attributes.MAX_HEALTH, BastionCombatConfig.HEALTH[variant].getDefault())
                .add(Attributes.ARMOR, BastionCombatConfig.ARMOR[variant].getDefault())
                .add(Attributes.ATTACK_DAMAGE, BastionCombatConfig.DAMAGE[variant].getDefault())
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, BastionCombatConfig.RESISTANCE[variant].getDefault())
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    void applyConfiguredAttributes() {
        // Runs at most once per instance, server side only, and only after the config has loaded.
        if (level().isClientSide() || attributesApplied || !BastionCombatConfig.SPEC.isLoaded()) return;
        float health = getHealth();
        int variant = variant();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(BastionCombatConfig.HEALTH[variant].get());
        getAttribute(Attributes.ARMOR).setBaseValue(BastionCombatConfig.ARMOR[variant].get());
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(BastionCombatConfig.DAMAGE[variant].get());
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(BastionCombatConfig.SPEED[variant].get());
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(BastionCombatConfig.RESISTANCE[variant].get());
        // A fresh bastion starts at full configured health. A loaded one keeps its saved health,
        // capped at the new maximum.
        setHealth(loadedFromSave ? Math.min(health, getMaxHealth()) : getMaxHealth());
        attributesApplied = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The gunner's texture is only the synced default; the constructor sets the variant's own.
        builder.define(TEXTURE, "icidrogunner");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    @Override
    protected void registerGoals() {
        // The "melee" goal only chases and paces the attacks: within 16 blocks and in sight,
        // doHurtTarget starts a volley or a strike instead of a hit.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return isTimeToAttack() && BastionEntity.this.distanceToSqr(target) <= 256.0
                        && BastionEntity.this.getSensing().hasLineOfSight(target);
            }
        });
        // Squad mates caught in each other's fire are not fought back.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, BastionEntity.class));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
        this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        if (target instanceof LivingEntity living) attack(level, living);
        // No vanilla hit: the damage comes from the volley or the strike.
        return false;
    }

    private void attack(ServerLevel server, LivingEntity target) {
        if (cooldown > 0 || !isAlive()) return;
        cooldown = BastionCombatConfig.COOLDOWN.get();
        lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
        // Every third attack is a strike, unless one is still pending.
        if (++attacks % 3 == 0 && strikeAge < 0) strike(server, target);
        else volley(server, target);
    }

    private void volley(ServerLevel server, LivingEntity target) {
        triggerAnim("procedure", "attack");
        if (variant() == 0) {
            // Three reactive bullets from the gun, spread by an inaccuracy of 4.
            for (int i = 0; i < 3; i++) fire(server, IceSquadContent.GUNNER_BULLET.get(), target, 0.0, 4.0F);
            server.playSound(null, blockPosition(), customSound("hailfire"), SoundSource.HOSTILE, 1.0F, 1.0F);
        } else {
            // One cryonic shot from each side cannon.
            fire(server, IceSquadContent.CRYONIC_PROJECTILE.get(), target, -1.0, 2.0F);
            fire(server, IceSquadContent.ALT_CRYONIC_PROJECTILE.get(), target, 1.0, 2.0F);
            server.playSound(null, blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.0F, 0.8F);
        }
    }

    /**
     * side moves the muzzle that many blocks to the bastion's right (negative to its left).
     */
    private void fire(ServerLevel server, EntityType<IceSquadProjectileEntity> type, LivingEntity target, double side,
                      float inaccuracy) {
        IceSquadProjectileEntity shot = type.create(server, EntitySpawnReason.MOB_SUMMONED);
        if (shot == null) return;
        shot.configure(this, true, BastionCombatConfig.VOLLEY_MULTIPLIER.get(), BastionCombatConfig.KNOCKBACK.get());
        double yaw = Math.toRadians(getYRot());
        shot.setPos(getX() - Math.cos(yaw) * side, getEyeY() - 0.5, getZ() - Math.sin(yaw) * side);
        shot.shoot(target.getX() - shot.getX(), target.getEyeY() - 0.3 - shot.getY(), target.getZ() - shot.getZ(), 1.6F,
                inaccuracy);
        server.addFreshEntity(shot);
    }

    private void strike(ServerLevel server, LivingEntity target) {
        boolean cold = variant() == 0;
        triggerAnim("procedure", "attack2");
        strikeAge = 0;
        strikeOrigin = target.position();
        strikeDimension = server.dimension().identifier().toString();
        // A count of 0 sends one particle whose motion carries size, lifetime and Y rotation: the
        // mark lies on the ground for as long as the strike takes to land.
        server.sendParticles(cold ? IceSquadContent.LOD_MARK.get() : IceSquadContent.POZAR_MARK.get(),
                strikeOrigin.x, strikeOrigin.y + 0.05, strikeOrigin.z, 0,
                STRIKE_RADIUS, STRIKE_DELAY, getRandom().nextFloat() * Math.PI * 2, 1.0);
        server.playSound(null, BlockPos.containing(strikeOrigin), SoundEvents.EVOKER_CAST_SPELL, SoundSource.HOSTILE, 1.0F,
                cold ? 1.5F : 0.7F);
        ServerEndTickTasks.schedule(server, getUUID());
        ThermalShockReforged.LOGGER.debug("Bastion strike called: entity={}, variant={}, origin={}", getUUID(), variant(), strikeOrigin);
    }

    private void land(ServerLevel server) {
        boolean cold = variant() == 0;
        Vec3 origin = strikeOrigin;
        // Burst size and pillar height travel in the x motion argument.
        server.sendParticles(cold ? IceSquadContent.LOD_BURST.get() : IceSquadContent.POZAR_BURST.get(),
                origin.x, origin.y + 0.5, origin.z, 0, STRIKE_RADIUS, 0.0, 0.0, 1.0);
        server.sendParticles(cold ? IceSquadContent.LOD_SPIKE.get() : IceSquadContent.POZAR_PILLAR.get(),
                origin.x, origin.y, origin.z, 0, 3.0, 0.0, 0.0, 1.0);
        server.playSound(null, BlockPos.containing(origin), cold ? SoundEvents.GLASS_BREAK : SoundEvents.FIREWORK_ROCKET_BLAST,
                SoundSource.HOSTILE, 1.0F, cold ? 0.6F : 0.8F);
        double damage = getAttributeValue(Attributes.ATTACK_DAMAGE) * BastionCombatConfig.STRIKE_MULTIPLIER.get();
        if (!Double.isFinite(damage)) return;
        // Everything alive within the radius is hit except the bastions themselves.
        for (LivingEntity living : server.getEntitiesOfClass(LivingEntity.class,
                AABB.ofSize(origin, STRIKE_RADIUS * 2, 3.0, STRIKE_RADIUS * 2),
                entity -> entity.isAlive() && !(entity instanceof BastionEntity) && entity.distanceToSqr(origin) <= STRIKE_RADIUS * STRIKE_RADIUS)) {
            if (!living.hurtServer(server, damageSources().mobAttack(this), (float) Math.max(0.0, damage))) continue;
            thermalShock(server, living, this, cold);
            // The cold strike chills what it hits, as the gunner's bullets do.
            if (cold) living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 0));
        }
    }

    /**
     * A cold hit on a burning target, or a hot hit on a chilled (slowed) one, is a thermal shock: the
     * fire or the chill is spent and the boss's attack damage times SHOCK_MULTIPLIER lands at once.
     * A hot hit that finds no chill sets the target burning instead.
     */
    public static void thermalShock(ServerLevel level, LivingEntity target, BastionEntity boss, boolean cold) {
        boolean shock = cold ? target.isOnFire() : target.hasEffect(MobEffects.SLOWNESS);
        if (!shock) {
            if (!cold) target.igniteForSeconds(4.0F);
            return;
        }
        if (cold) target.clearFire();
        else target.removeEffect(MobEffects.SLOWNESS);
        level.sendParticles(IceSquadContent.THERMAL_BURST.get(), target.getX(), target.getY() + target.getBbHeight() / 2,
                target.getZ(), 0, 1.5, 0.0, 0.0, 1.0);
        level.playSound(null, target.blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 1.0F, 0.5F);
        double damage = boss.getAttributeValue(Attributes.ATTACK_DAMAGE) * BastionCombatConfig.SHOCK_MULTIPLIER.get();
        if (!Double.isFinite(damage)) return;
        // The shock lands on top of the hit that set it off, so the hurt cooldown is cleared first.
        target.invulnerableTime = 0;
        target.hurtServer(level, boss.damageSources().mobAttack(boss), (float) Math.max(0.0, damage));
        ThermalShockReforged.LOGGER.debug("Thermal shock: target={}, boss={}, cold={}", target.getUUID(), boss.getUUID(), cold);
    }

    @Override
    public void tick() {
        if (!level().isClientSide()) applyConfiguredAttributes();
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (cooldown > 0) cooldown--;
        if (strikeAge >= 0) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // A strike pending from before a save or unload is queued again.
        if (strikeAge >= 0 && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel server) {
        if (strikeAge < 0) return;
        // Dying, leaving or changing dimension drops the strike without landing it.
        if (isRemoved() || !isAlive() || !strikeDimension.equals(server.dimension().identifier().toString())) {
            strikeAge = -1;
            return;
        }
        if (++strikeAge < STRIKE_DELAY) {
            ServerEndTickTasks.schedule(server, getUUID());
            return;
        }
        strikeAge = -1;
        land(server);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Fall and drowning damage never land.
        return !source.is(DamageTypes.FALL) && !source.is(DamageTypes.DROWN) && super.hurtServer(level, source, amount);
    }

    private static SoundEvent customSound(String name) {
        return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", name));
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.IRON_GOLEM_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        this.playSound(SoundEvents.IRON_GOLEM_STEP, 0.5F, 0.8F);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
        output.putInt("BastionCooldown", cooldown);
        output.putInt("BastionAttacks", attacks);
        output.putInt("BastionStrikeAge", strikeAge);
        output.putDouble("BastionStrikeX", strikeOrigin.x);
        output.putDouble("BastionStrikeY", strikeOrigin.y);
        output.putDouble("BastionStrikeZ", strikeOrigin.z);
        output.putString("BastionStrikeDimension", strikeDimension);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        // Must be set before super reads the saved health, so applyConfiguredAttributes keeps that
        // health instead of refilling it.
        loadedFromSave = true;
        super.readAdditionalSaveData(input);
        // Forces a re-apply, because super just overwrote the attribute base values.
        attributesApplied = false;
        applyConfiguredAttributes();
        setPersistenceRequired();
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", ""));
        cooldown = Math.max(0, input.getIntOr("BastionCooldown", 0));
        attacks = Math.max(0, input.getIntOr("BastionAttacks", 0));
        strikeAge = Math.clamp(input.getIntOr("BastionStrikeAge", -1), -1, STRIKE_DELAY - 1);
        strikeOrigin = new Vec3(input.getDoubleOr("BastionStrikeX", 0.0), input.getDoubleOr("BastionStrikeY", 0.0),
                input.getDoubleOr("BastionStrikeZ", 0.0));
        strikeDimension = input.getStringOr("BastionStrikeDimension", "");
        // A non-finite origin cannot be struck, so the pending strike is dropped.
        if (!Double.isFinite(strikeOrigin.x) || !Double.isFinite(strikeOrigin.y) || !Double.isFinite(strikeOrigin.z)) {
            strikeAge = -1;
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Plays only the clips started through triggerAnim; its own predicate stops.
        AnimationController<BastionEntity> procedure =
                new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                        .triggerableAnim("attack", RawAnimation.begin().thenPlay("attack"))
                        .triggerableAnim("attack2", RawAnimation.begin().thenPlay("attack2"));
        // Idles when still and walks otherwise, yielding while a triggered clip plays.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4,
                state -> procedure.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop(
                                !state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15F) ? "idle" : "walk"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
