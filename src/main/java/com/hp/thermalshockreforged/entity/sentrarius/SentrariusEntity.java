/*
 * A bone-tempted mob that eats a bone from the player's inventory when interacted with while
 * holding one, plays a bite animation, and 30 effect ticks later drops rolls from a feeding loot
 * table. Clearing all effects ends a feed at once and pays out early. On death, dropExperience
 * only records that experience is owed and by whom; tickDeath removes the body after 20 ticks and
 * then drops it. The texture name is synced entity data, and the feeding timer and pending
 * experience survive saving. Two GeckoLib controllers split looping movement from the triggered
 * bite.
 */
package com.hp.thermalshockreforged.entity.sentrarius;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.loot.LootContent;
import com.mojang.serialization.Codec;

import java.util.UUID;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowMobGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SentrariusEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced string so clients see values set through setTexture. Its default is set in
     * defineSynchedData, and it is saved under Texture.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(SentrariusEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Feeding ticks left: 0 means idle. mobInteract only starts at 0, so a second bone offered
     * within the 30 ticks is neither eaten nor rewarded.
     */
    private int feeding;
    /**
     * Set by dropExperience and cleared just before tickDeath pays it, so experience is dropped at
     * most once.
     */
    private boolean experiencePending;
    /**
     * Held as a UUID so it can be saved and looked up again in the level when the experience is
     * finally dropped.
     */
    private UUID experienceAttacker;

    public SentrariusEntity(EntityType<? extends SentrariusEntity> entityType, Level level) {
        super(entityType, level);
        this.xpReward = 3;
    }

    /**
     * Passed to the attribute event by SentrariusContent. It has zero attack damage, 8 armor, half
     * knockback resistance and a one-block step height.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.TEMPT_RANGE, 10.0)
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.MOVEMENT_SPEED, 0.15)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder entityData) {
        super.defineSynchedData(entityData);
        entityData.define(TEXTURE, "sentariusmouth");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    public void setTexture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    @Override
    protected void registerGoals() {
        // Lower priority numbers win when goals compete. It is tempted by a bone first, then by a
        // bone block item, then follows other mobs, strolls, panics at 1.2 speed and floats.
        this.goalSelector.addGoal(1, new TemptGoal(this, 1.0, Ingredient.of(net.minecraft.world.item.Items.BONE), false));
        this.goalSelector.addGoal(2, new TemptGoal(this, 1.0, Ingredient.of(net.minecraft.world.level.block.Blocks.BONE_BLOCK.asItem()), false));
        this.goalSelector.addGoal(3, new FollowMobGoal(this, 1.0, 10.0F, 5.0F));
        this.goalSelector.addGoal(4, new RandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(5, new PanicGoal(this, 1.2));
        this.goalSelector.addGoal(6, new FloatGoal(this));
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The superclass result is discarded, and SUCCESS is returned on both sides whether or not
        // a bone was fed.
        super.mobInteract(player, hand);
        if (!level().isClientSide() && feeding == 0 && player.getMainHandItem().is(net.minecraft.world.item.Items.BONE)) {
            feeding = 30;
            // This removes one bone matching anywhere in the inventory, crafting slots included,
            // not necessarily the stack in the main hand that was checked.
            player.getInventory().clearOrCountMatchingItems(item -> item.is(net.minecraft.world.item.Items.BONE), 1, player.inventoryMenu.getCraftSlots());
            level().playSound(null, blockPosition(), SoundEvents.EVOKER_FANGS_ATTACK, SoundSource.NEUTRAL, 1.0F, 1.0F);
            // The controller and animation names must match the triggerable registered on the
            // procedure controller in registerControllers.
            triggerAnim("procedure", "bite");
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void tickEffects() {
        super.tickEffects();
        // Pre-decrement: a value of 1 becomes 0 and finishes feeding on this call. From 30 that
        // takes 30 calls, and finishFeeding runs once.
        if (!level().isClientSide() && feeding > 0 && --feeding == 0) finishFeeding();
    }

    @Override
    public boolean removeAllEffects() {
        boolean changed = super.removeAllEffects();
        // An active feed is finished early with its full reward. true is returned even if no
        // potion effects were removed.
        if (!level().isClientSide() && feeding > 0) {
            feeding = 0;
            finishFeeding();
            return true;
        }
        return changed;
    }

    private void finishFeeding() {
        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, blockPosition(), SoundEvents.STEM_PLACE, SoundSource.NEUTRAL, 1.0F, 2.0F);
            // Each stack rolled from the gameplay/sentrarius_feeding table, with this entity as
            // context, is spawned one block above its position.
            for (net.minecraft.world.item.ItemStack stack : LootContent.roll(serverLevel, "gameplay/sentrarius_feeding", this)) {
                LootContent.spawn(serverLevel, position().add(0.0, 1.0, 0.0), stack, 10);
            }
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        this.updateSwingTime();
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.RAVAGER_STEP, 0.15F, 1.0F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    // Experience is held back until the entity is removed in tickDeath.
    @Override
    protected void dropExperience(ServerLevel level, Entity entity) {
        experiencePending = true;
        experienceAttacker = entity == null ? null : entity.getUUID();
    }

    /**
     * Replaces the usual death countdown. On the 20th tick the body is removed as KILLED, then the
     * owed experience is dropped with the attacker looked up by UUID. If the attacker isn't
     * loaded, the lookup gives null and experience still drops. The isRemoved check keeps later
     * ticks from repeating this.
     */
    @Override
    protected void tickDeath() {
        this.deathTime++;
        if (deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
            if (experiencePending && level() instanceof ServerLevel serverLevel) {
                experiencePending = false;
                super.dropExperience(serverLevel, experienceAttacker == null ? null : serverLevel.getEntity(experienceAttacker));
            }
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
        output.putInt("SentrariusFeeding", feeding);
        output.putBoolean("SentrariusExperiencePending", experiencePending);
        // The attacker is written only when known; on reading, a missing key gives null.
        if (experienceAttacker != null) output.putString("SentrariusExperienceAttacker", experienceAttacker.toString());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The texture is overwritten only when the key exists, so older saves keep the default
        // from defineSynchedData.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) setTexture(input.getStringOr("Texture", ""));
        // Clamped to 0..30, so a saved 45 resumes at 30 and -5 becomes idle.
        feeding = Math.clamp(input.getIntOr("SentrariusFeeding", 0), 0, 30);
        experiencePending = input.getBooleanOr("SentrariusExperiencePending", false);
        experienceAttacker = input.getString("SentrariusExperienceAttacker").map(UUID::fromString).orElse(null);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // This controller returns STOP unless bite has been triggered. While bite plays, the
        // movement controller stops so the two don't overlap.
        AnimationController<SentrariusEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                .triggerableAnim("bite", RawAnimation.begin().thenPlay("bite"));
        // Walk loops when moving or when the limb swing magnitude is at least 0.15. Standing still
        // with a swing of 0.1 gives idle.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop(!state.isMoving() && !(Math.abs(state.getLimbSwingAmount()) >= 0.15F) ? "idle" : "walk"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
