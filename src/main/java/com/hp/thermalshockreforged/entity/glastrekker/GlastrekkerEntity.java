/*
 * Defines a monster with two fixed variants, armored and unarmored, chosen when it is constructed.
 * The armored one never despawns, ignores arrows and cactus, and can be ridden. The unarmored one
 * gives touching players slow falling and, when right-clicked with the glastrekker armor item,
 * replaces itself through upgrade with an ARMOURED_GLASTREKKER entity that keeps its look, health
 * fraction and effects. Riding is routed through getControllingPassenger: player riders go through
 * tickRidden and the ridden input and speed hooks, while non-player riders are steered inside
 * travel. While in water, the server refreshes short swim and speed effects on every tick.
 */
package com.hp.thermalshockreforged.entity.glastrekker;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.registries.DeferredItem;

public final class GlastrekkerEntity extends AnimatedMonsterEntity {

    /**
     * Set once in the constructor. It decides the texture name, persistence, damage immunities,
     * right-click behavior, whether a controlling passenger is reported, and the seat height.
     */
    private final boolean armored;

    public GlastrekkerEntity(EntityType<? extends GlastrekkerEntity> type, Level level, boolean armored) {
        super(type, level, armored ? "seatreadercorrialarmor" : "seatreader", 3);
        this.armored = armored;

        // Armored glastrekkers are made persistent so they stay in the world. removeWhenFarAway
        // keeps them loaded as well.
        if (this.armored) {
            setPersistenceRequired();
        }
    }

    public boolean armored() {
        return this.armored;
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        this.goalSelector.addGoal(1, new RandomStrollGoal(this, 1D));
        this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        // Only unarmored ones fall back to the default far-away despawn rule. Armored ones always
        // answer false.
        return !this.armored && super.removeWhenFarAway(distanceSquared);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_DEATH;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Both variants ignore fall and drowning damage. Returning false means no hurt is applied
        // and no hurt sound plays.
        if (source.is(DamageTypes.FALL) || source.is(DamageTypes.DROWN)) {
            return false;
        }

        // The arrow test uses the direct entity, which is the projectile rather than its shooter.
        // Any AbstractArrow is therefore blocked whoever fired it.
        if (this.armored
                && (source.getDirectEntity() instanceof AbstractArrow || source.is(DamageTypes.CACTUS))) {
            return false;
        }

        return super.hurtServer(level, source, amount);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Each effect lasts 2 ticks at amplifier 3 and is ambient with hidden particles. Because
        // baseTick re-adds them every tick while the entity is in water, they end about two ticks
        // after it leaves the water.
        if (!level().isClientSide() && isInWater()) {
            addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 2, 3, true, false));
            addEffect(new MobEffectInstance(MobEffects.SPEED, 2, 3, true, false));
        }
    }

    @Override
    public void playerTouch(Player player) {
        super.playerTouch(player);
        if (!this.armored && !level().isClientSide()) {
            // This is a 1-tick slow falling effect, so a player only keeps it while playerTouch
            // keeps being called for them.
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 1, 1, true, false));
        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Dead entities pass, which lets the interaction fall through to other handlers.
        if (!isAlive()) {
            return InteractionResult.PASS;
        }

        // An armored glastrekker lets the player mount from either hand. Mounting only happens on
        // the server, but both sides report SUCCESS so the click is consumed.
        if (this.armored) {
            if (!level().isClientSide()) {
                player.startRiding(this);
            }
            return InteractionResult.SUCCESS;
        }

        // An unarmored glastrekker only upgrades for a main-hand armor item on the server. It
        // still returns SUCCESS otherwise, so any click on it is consumed even when nothing
        // happens.
        if (hand == InteractionHand.MAIN_HAND
                && player.getMainHandItem().is(MaterialContent.items().get("glastrekker_armor").get())
                && level() instanceof ServerLevel server) {
            upgrade(server, player);
        }
        return InteractionResult.SUCCESS;
    }

    // Replaces this glastrekker with an armored one, carrying over its state.
    private void upgrade(ServerLevel server, Player player) {
        GlastrekkerEntity replacement =
                GlastrekkerContent.ARMOURED_GLASTREKKER.get().create(server, EntitySpawnReason.MOB_SUMMONED);
        // If create returns null, or any later step bails out, the original entity and the
        // player's item are both left untouched.
        if (replacement == null) {
            return;
        }

        BlockPos position = blockPosition();
        // The replacement is centered in this entity's block. For example, block (10, 64, -3)
        // places it at (10.5, 64, -2.5).
        replacement.snapTo(position.getX() + 0.5D, position.getY(), position.getZ() + 0.5D, getYRot(), getXRot());
        // Spawn hooks run before the replacement joins the level, so they can cancel it. The spawn
        // group data passed in is null.
        EventHooks.finalizeMobSpawn(
                replacement,
                server,
                server.getCurrentDifficultyAt(position),
                EntitySpawnReason.MOB_SUMMONED,
                null);

        if (replacement.isSpawnCancelled() || replacement.isRemoved()) {
            replacement.discard();
            return;
        }

        // Yaw is set on the entity, its body and its head so the armored glastrekker faces exactly
        // where the old one did, with no leftover motion.
        replacement.setYRot(getYRot());
        replacement.yBodyRot = getYRot();
        replacement.yHeadRot = getYRot();
        replacement.setXRot(getXRot());
        replacement.setDeltaMovement(Vec3.ZERO);
        replacement.setCustomName(getCustomName());
        replacement.setCustomNameVisible(isCustomNameVisible());
        // Health is carried over as a fraction of max health. For example, 35 of 70 gives 0.5,
        // times the replacement's maximum of 70 from attributes, which is 35.
        replacement.setHealth(getHealth() / getMaxHealth() * replacement.getMaxHealth());
        // Each effect is copied into a new instance so the two entities never share effect
        // objects.
        for (MobEffectInstance effect : getActiveEffects()) {
            replacement.addEffect(new MobEffectInstance(effect));
        }

        // If the level refuses the entity, the replacement is discarded and the original stays,
        // along with the item.
        if (!server.addFreshEntity(replacement)) {
            replacement.discard();
            return;
        }

        // The original is removed and the item is consumed only after the replacement is in the
        // level. Players with instabuild keep the item.
        discard();
        if (!player.getAbilities().instabuild) {
            player.getMainHandItem().shrink(1);
        }
        server.playSound(null, position, SoundEvents.HORSE_ARMOR.value(), SoundSource.NEUTRAL, 1F, 1F);

        // Every remaining criterion is awarded, which completes the advancement. Nothing is
        // awarded if the advancement is missing or already done.
        if (player instanceof ServerPlayer user) {
            AdvancementHolder advancement = user.level().getServer().getAdvancements()
                    .get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "glastrekker_armor_get"));
            if (advancement != null) {
                AdvancementProgress progress = user.getAdvancements().getOrStartProgress(advancement);
                if (!progress.isDone()) {
                    for (String criterion : progress.getRemainingCriteria()) {
                        user.getAdvancements().award(advancement, criterion);
                    }
                }
            }
        }
    }

    /**
     * Only an armored glastrekker with a living first passenger reports a controller. Otherwise
     * this returns null and movement stays with the AI.
     */
    public LivingEntity getControllingPassenger() {
        return this.armored && getFirstPassenger() instanceof LivingEntity passenger ? passenger : null;
    }

    /**
     * The rider's yaw is copied to body, head and previous yaw so the turn is not interpolated.
     * Pitch is halved, so a rider looking 60 degrees down tilts the mount by 30.
     */
    private void followPassenger(LivingEntity passenger) {
        setYRot(passenger.getYRot());
        this.yRotO = getYRot();
        setXRot(passenger.getXRot() * 0.5F);
        setRot(getYRot(), getXRot());
        this.yBodyRot = passenger.getYRot();
        this.yHeadRot = passenger.getYRot();
    }

    @Override
    protected void tickRidden(Player player, Vec3 input) {
        super.tickRidden(player, input);
        followPassenger(player);
    }

    /**
     * Only strafe (xxa) and forward (zza) are used, and vertical input is always zero. The
     * passed-in input is ignored.
     */
    protected Vec3 getRiddenInput(Player player, Vec3 input) {
        return new Vec3(player.xxa, 0D, player.zza);
    }

    /**
     * Ridden speed equals the movement speed attribute, which is 0.35 for the armored variant.
     */
    protected float getRiddenSpeed(Player player) {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    @Override
    public void travel(Vec3 input) {
        LivingEntity passenger = getControllingPassenger();
        // Non-player controllers cannot use tickRidden, so they are steered here with their own
        // strafe and forward values. calculateEntityAnimation keeps the limb animation moving.
        // Player riders and riderless entities take the plain super.travel path.
        if (passenger != null && !(passenger instanceof Player)) {
            followPassenger(passenger);
            setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
            super.travel(new Vec3(passenger.xxa, 0D, passenger.zza));
            calculateEntityAnimation(true);
            return;
        }
        super.travel(input);
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        // The seat sits at three quarters of the entity's height, plus 1.2 for armored ones. For
        // example, a height of 2.0 gives 1.5 unarmored and 2.7 armored.
        return new Vec3(0D, dimensions.height() * 0.75D + (this.armored ? 1.2D : 0D), 0D);
    }

    /**
     * Both variants share health 70, damage 3, follow range 32, full knockback resistance and step
     * height 2. Only movement speed (0.35 vs 0.3) and armor (9 vs 4) depend on armored.
     */
    public static AttributeSupplier.Builder attributes(boolean armored) {
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 70D)
                .add(Attributes.MOVEMENT_SPEED, armored ? 0.35D : 0.3D)
                .add(Attributes.ARMOR, armored ? 9D : 4D)
                .add(Attributes.ATTACK_DAMAGE, 3D)
                .add(Attributes.FOLLOW_RANGE, 32D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1D)
                .add(Attributes.STEP_HEIGHT, 2D);
    }
}
