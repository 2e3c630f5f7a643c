/*
 * A slow, heavily armoured land monster with GeckoLib animation that only fights back against
 * whatever hurt it. It takes no fall damage or in-fire damage and keeps a slow-falling effect on
 * the server. Right-clicking it with a bucket gives a loque_milk item and leaves the mob alive.
 * Right-clicking with a cauldron gives a cauldron item and removes the mob. A synced texture name
 * is saved and loaded with the entity, and the controller switches between walk and idle loops
 * based on movement.
 */
package com.hp.thermalshockreforged.entity.fauna;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class TrilobiteEntity extends Monster implements GeoEntity {
    /**
     * Synced texture name, "trilobit" by default, so changes made on the server reach clients.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(TrilobiteEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public TrilobiteEntity(EntityType<? extends TrilobiteEntity> type, Level level) {
        super(type, level);
        this.xpReward = 3;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Knockback resistance of 1 cancels all knockback the mob would receive. It moves slowly
        // at 0.2, has 22 health and 7 armour.
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.2)
                .add(Attributes.MAX_HEALTH, 22)
                .add(Attributes.ARMOR, 7)
                .add(Attributes.ATTACK_DAMAGE, 3)
                .add(Attributes.FOLLOW_RANGE, 16)
                .add(Attributes.STEP_HEIGHT, 0.6)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1)
                .add(Attributes.ATTACK_KNOCKBACK, 0.1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "trilobit");
    }

    public String texture() {
        return this.entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        this.entityData.set(TEXTURE, texture);
    }

    public void setAnimation(String animation) {
        this.triggerAnim("movement", animation);
    }

    @Override
    protected void registerGoals() {
        // FloatGoal has the lowest priority. HurtByTargetGoal is the only target goal, so the mob
        // only targets whoever attacked it.
        this.goalSelector.addGoal(1, new FaunaMeleeGoal(this, -1));
        this.goalSelector.addGoal(2, new RandomStrollGoal(this, 1));
        this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        this.goalSelector.addGoal(5, new FloatGoal(this));
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SPIDER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SPIDER_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        this.playSound(SoundEvents.SPIDER_STEP, 0.15f, 1);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only IN_FIRE and FALL damage are blocked. Other fire sources, such as burning or lava,
        // still hurt it.
        return !source.is(DamageTypes.IN_FIRE) && !source.is(DamageTypes.FALL) && super.hurtServer(level, source, amount);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (!this.level().isClientSide()) {
            // Slow falling is applied again on every server base tick for 60 ticks, so the effect
            // never runs out.
            this.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 1));
        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        var item = player.getItemInHand(hand);
        boolean isBucket = item.is(Items.BUCKET), isCauldron = item.is(Items.CAULDRON);
        // Any item other than a bucket or cauldron falls back to the default interaction.
        if (!isBucket && !isCauldron)
            return super.mobInteract(player, hand);
        // The client returns SUCCESS without changing anything. The inventory change happens only
        // on the server.
        if (!this.level().isClientSide()) {
            Item capture = isBucket ? FaunaEntities.item("loque_milk") : (Item) FaunaEntities.CAULDRON_ITEM.get();
            // One item is taken from the held stack. The new stack goes into the inventory, or is
            // dropped at the player if the inventory has no room.
            item.shrink(1);
            item = new ItemStack(capture);
            if (!player.getInventory().add(item)) {
                player.drop(item, false);
            }
            // Passing null as the player plays the sound to everyone nearby. Milking uses the
            // mooshroom milk sound and capture uses the powder-snow bucket fill sound.
            this.level().playSound(null, this.blockPosition(), isBucket ? SoundEvents.MOOSHROOM_MILK : SoundEvents.BUCKET_FILL_POWDER_SNOW, SoundSource.NEUTRAL, 1, 1);
            // Only a cauldron capture removes the mob, so it can be milked again with each new
            // bucket.
            if (isCauldron) this.discard();
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", this.texture());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The texture is overwritten only when the save has the key, so a save without it keeps
        // the "trilobit" default.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            this.setTexture(input.getStringOr("Texture", ""));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Loops walk while the mob is moving or its limb swing amount is at least 0.15, and idle
        // otherwise. For example, a swing of 0.1 while the mob is still plays idle.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> state.setAndContinue(RawAnimation.begin().thenLoop(state.isMoving() || Math.abs(state.getLimbSwingAmount()) >= 0.15f ? "walk" : "idle")))
                .triggerableAnim("walk", RawAnimation.begin().thenPlay("walk"))
                .triggerableAnim("idle", RawAnimation.begin().thenPlay("idle")));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
