/*
 * A small hostile mob whose melee hits deal no damage; instead they start a delayed poison burst
 * at the target's position. beginCast records the spot, the dimension and a 50-tick cooldown,
 * freezes the mob and asks ServerEndTickTasks to call endTick. tick and endTick keep renewing that
 * request while remainingCast is above zero, and endTick counts it down and fires the burst when
 * it reaches zero. baseTick runs the cooldown down on the server, the save methods persist a cast
 * in progress, and onAddedToLevel renews the end-tick request for a reloaded one. Two animation
 * controllers split triggered procedure animations from a looping movement animation.
 */
package com.hp.thermalshockreforged.entity.snobol;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SiibolEntity extends PathfinderMob implements GeoEntity, ServerEndTickTask {
    /**
     * Synced from server to clients; texture() and setTexture read and write it, and it is saved
     * under Texture.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(SiibolEntity.class, EntityDataSerializers.STRING);

    /**
     * Ticks after a cast before beginCast accepts another; counted down in baseTick and used as
     * the upper clamp when loading.
     */
    private static final int MAX_COOLDOWN = 50;

    /**
     * Number of endTick calls between starting a cast and the burst; also the upper clamp for a
     * loaded remainingCast.
     */
    private static final int CAST_DELAY = 20;

    /**
     * Entity types in this tag are spared by the burst, as other Siibols are.
     */
    private static final TagKey<EntityType<?>> CHARACTERS = TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "character_mobs"));

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    /**
     * Game time of the last beginCast, letting baseTick skip the cooldown decrement in that same
     * tick; Long.MIN_VALUE until a cast starts, and never saved.
     */
    private long startedCastAt = Long.MIN_VALUE;

    private int cooldown;

    /**
     * Above zero only while a cast is pending; it makes the mob immobile and keeps the end-tick
     * request renewed.
     */
    private int remainingCast;

    /**
     * Target position captured when the cast began; the burst lands here even if the target has
     * since moved.
     */
    private Vec3 castPosition = Vec3.ZERO;

    /**
     * Dimension id of the cast as a string; tick and endTick cancel the cast when the mob's
     * current dimension differs.
     */
    private String castDimension = "";

    public SiibolEntity(EntityType<? extends SiibolEntity> type, Level level) {
        super(type, level);
        this.xpReward = 3;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.MAX_HEALTH, 4.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "sybol");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        this.triggerAnim("procedure", animation);
    }

    @Override
    protected void registerGoals() {
        // Targets the nearest LivingEntity of any kind without needing line of sight, but only if
        // it can reach it; another Siibol may be picked, though doHurtTarget then does nothing to
        // it.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, LivingEntity.class, false, true));
        // Chases slowly (speed modifier 0.1) and attacks from up to 5 blocks away (25 is 5
        // squared), matching isWithinMeleeAttackRange, so a hit can start a cast without touching
        // the target.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 0.1, false) {
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return this.isTimeToAttack() && this.mob.distanceToSqr(target) <= 25.0;
            }
        });
        this.goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(5, new LeapAtTargetGoal(this, 0.5F));
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.RABBIT_AMBIENT;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        this.playSound(SoundEvents.RABBIT_JUMP, 0.15F, 1.0F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.RABBIT_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.RABBIT_DEATH;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Fall and drown damage are ignored entirely; the short circuit means super is never
        // called for them, so they cause no hurt effects either.
        return !source.is(DamageTypes.FALL) && !source.is(DamageTypes.DROWN) && super.hurtServer(level, source, amount);
    }

    @Override
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return this.distanceToSqr(target) <= 25.0;
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Melee hits only start the delayed cast; they deal no direct damage.
        if (target instanceof LivingEntity living && !(living instanceof SiibolEntity)) {
            this.beginCast(living);
        }
        return false;
    }

    void beginCast(LivingEntity target) {
        // Refused on the client, while the cooldown is above zero, or once dead; a second hit
        // during the cooldown neither restarts nor moves a pending cast.
        if (this.level().isClientSide() || this.cooldown > 0 || !this.isAlive()) {
            return;
        }
        this.startedCastAt = this.level().getGameTime();
        this.cooldown = MAX_COOLDOWN;
        this.remainingCast = CAST_DELAY;
        this.castPosition = target.position();
        this.castDimension = this.level().dimension().identifier().toString();
        this.level().playSound(null, target.blockPosition(), SoundEvents.RABBIT_HURT, SoundSource.NEUTRAL, 1.0F, -3.0F);
        // Stopping navigation, together with isImmobile, keeps the mob in place for the whole
        // wind-up.
        this.getNavigation().stop();
        if (this.level() instanceof ServerLevel server) {
            // Requests the first endTick call for this cast.
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    protected boolean isImmobile() {
        // Also freezes a mob whose cast was restored from saved data.
        return this.remainingCast > 0 || super.isImmobile();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // The cooldown does not count down during the tick the cast started in.
        if (!this.level().isClientSide() && this.startedCastAt != this.level().getGameTime() && this.cooldown > 0) {
            this.cooldown--;
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // readAdditionalSaveData restores a mid-way cast, and the end-tick request is renewed here
        // so the countdown resumes once the mob is back in a level.
        if (this.remainingCast > 0 && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        // A dead mob drops its pending cast, so no burst fires after death.
        if (!this.isAlive()) {
            this.remainingCast = 0;
            return;
        }
        if (this.remainingCast <= 0) {
            return;
        }
        // A mob that changed dimension abandons the cast instead of firing at coordinates taken in
        // the old one.
        if (!this.castDimension.equals(server.dimension().identifier().toString())) {
            this.remainingCast = 0;
            return;
        }
        // Renews the end-tick request on every server tick while a cast is pending.
        ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public void endTick(ServerLevel server) {
        // Removed or idle mobs do nothing, which covers calls that arrive after discard.
        if (this.remainingCast <= 0 || this.isRemoved()) {
            return;
        }
        if (!this.isAlive() || !this.castDimension.equals(server.dimension().identifier().toString())) {
            this.remainingCast = 0;
            return;
        }
        // With CAST_DELAY 20, the twentieth call brings the counter to zero and fires; each
        // earlier call only reschedules.
        this.remainingCast--;
        if (this.remainingCast > 0) {
            ServerEndTickTasks.schedule(server, this.getUUID());
            return;
        }

        ThermalShockReforged.LOGGER.debug("Siibol cast at server end tick: entity={}, origin={}", this.getUUID(), this.castPosition);
        server.playSound(null, BlockPos.containing(this.castPosition), SoundEvents.ZOMBIE_VILLAGER_CURE, SoundSource.NEUTRAL, 1.0F, 3.0F);
        server.sendParticles(SnobolContent.TOXIC_BUBBLE.get(), this.castPosition.x, this.castPosition.y, this.castPosition.z, 35, 2.5, 0.0, 2.5, 0.0);

        // A zero-size box at the cast point grown by 2.75 in every direction, giving a cube 5.5
        // blocks wide.
        AABB box = new AABB(this.castPosition, this.castPosition).inflate(2.75);
        List<Entity> targets = server.getEntitiesOfClass(Entity.class, box, entity -> true);
        // If no living entity is in the box, nothing is hurt, even if items or other non-living
        // entities are present.
        if (targets.stream().noneMatch(entity -> entity instanceof LivingEntity)) {
            return;
        }
        // Items, Siibols, tagged characters and living entities with the antitoxin effect are
        // skipped; living targets get Poison with amplifier 3 for 60 ticks, then every remaining
        // target, living or not, takes drown damage equal to this mob's attack damage (1.0 from
        // createAttributes).
        for (Entity target : targets) {
            if (target instanceof ItemEntity) {
                continue;
            }
            if (target instanceof SiibolEntity || target.is(CHARACTERS)) {
                continue;
            }
            if (target instanceof LivingEntity living) {
                if (living.hasEffect(StatusContent.ANTITOXIN_EFFECT)) {
                    continue;
                }
                living.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 3));
            }
            target.hurt(server.damageSources().drown(), (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Anything the parent interaction consumes takes priority over bucketing.
        InteractionResult parent = super.mobInteract(player, hand);
        if (parent.consumesAction()) {
            return parent;
        }
        ItemStack held = player.getItemInHand(hand);
        if (!held.is(Items.BUCKET)) {
            return parent;
        }
        // Only the server takes one bucket, gives the bucketed Siibol item and removes the mob;
        // both sides report SUCCESS.
        if (!this.level().isClientSide()) {
            held.shrink(1);
            SnobolContent.give(player, new ItemStack(SnobolContent.BUCKET_OF_SIIBOL.get()));
            this.discard();
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Advances the attack swing timer on every AI step so the swing progress moves on after a
        // melee swing.
        this.updateSwingTime();
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", this.texture());
        // Cooldown and cast state are saved so that an interrupted cast resumes after loading;
        // startedCastAt is not saved.
        output.putInt("SkillCooldown", this.cooldown);
        output.putInt("RemainingCast", this.remainingCast);
        output.putDouble("CastX", this.castPosition.x);
        output.putDouble("CastY", this.castPosition.y);
        output.putDouble("CastZ", this.castPosition.z);
        output.putString("CastDimension", this.castDimension);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The texture is only overwritten when the key exists, so data without it keeps the
        // default from defineSynchedData.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            this.setTexture(input.getStringOr("Texture", ""));
        }
        // Clamped to the ranges this class uses: cooldown 0 to 50, remainingCast 0 to 20; a stored
        // RemainingCast of 99 loads as 20 and -5 loads as 0.
        this.cooldown = Math.max(0, Math.min(MAX_COOLDOWN, input.getIntOr("SkillCooldown", 0)));
        this.remainingCast = Math.max(0, Math.min(CAST_DELAY, input.getIntOr("RemainingCast", 0)));
        this.castPosition = new Vec3(
                input.getDoubleOr("CastX", 0.0),
                input.getDoubleOr("CastY", 0.0),
                input.getDoubleOr("CastZ", 0.0));
        // Missing cast values fall back to the origin and an empty dimension id.
        this.castDimension = input.getStringOr("CastDimension", "");
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Plays nothing on its own, because its state handler always stops; it only plays idle or
        // swim when triggered through setAnimation.
        AnimationController<SiibolEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle"))
                .triggerableAnim("swim", RawAnimation.begin().thenPlay("swim"));
        // Loops swim while moving or while limb swing is at least 0.15, otherwise idle, and stops
        // whenever the procedure controller is playing a triggered animation so the two do not
        // overlap.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop(state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15F ? "swim" : "idle"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
