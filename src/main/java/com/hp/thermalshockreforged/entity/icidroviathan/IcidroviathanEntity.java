/*
 * A persistent ridable monster built on the animated pathfinder base, which plays "swim" while
 * moving and "idle" otherwise. Any living first passenger steers it by turning its body to the
 * rider's yaw, and it moves only forward or back at its movement-speed attribute. On the server
 * each base tick checks the block beneath it. Off mantle slag, a five-tick counter is reset and
 * updateTerrainSpeed adds a transient modifier that holds effective speed at 0.4 of base. On slag
 * the counter runs down, and the modifier is removed once it reaches zero. The counter is saved
 * and clamped on load, and clearing all effects also ends the slowdown.
 */
package com.hp.thermalshockreforged.entity.icidroviathan;

import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class IcidroviathanEntity extends AnimatedPathfinderEntity {
    private static final Identifier TERRAIN_SPEED =
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "icidroviathan_terrain_speed");
    /**
     * Ticks of terrain slowdown left, kept in 0..5: set to 5 on every server tick off slag,
     * decremented on slag.
     */
    private int terrainSlowTicks;

    public IcidroviathanEntity(EntityType<? extends IcidroviathanEntity> type, Level level) {
        super(type, level, "icidroviathan_slagged", 0);
        // Together with removeWhenFarAway returning false, this keeps the creature from
        // despawning.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 255)
                .add(Attributes.ARMOR, 16)
                .add(Attributes.ATTACK_DAMAGE, 0)
                .add(Attributes.MOVEMENT_SPEED, 0.15)
                .add(Attributes.FOLLOW_RANGE, 16)
                .add(Attributes.STEP_HEIGHT, 0);
    }

    @Override
    protected String movementAnimation(boolean moved) {
        return moved ? "swim" : "idle";
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("idle", "swim");
    }

    @Override
    public boolean removeWhenFarAway(double distanceSq) {
        return false;
    }

    @Override
    public boolean canCollideWith(Entity entity) {
        return true;
    }

    /**
     * Others collide with it as a solid body but cannot push it, and the empty doPush and
     * pushEntities mean it pushes nothing either.
     */
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
    }

    @Override
    protected void pushEntities() {
    }

    @Override
    public LivingEntity getControllingPassenger() {
        // Only a living first passenger controls it; any other passenger yields null, which travel
        // treats as unridden.
        return getFirstPassenger() instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity ignored, EntityDimensions dimensions, float scale) {
        // Seat height scales with the hitbox: at the registered height of 1.5 the rider sits at
        // 1.5*0.75-0.5 = 0.625 above the entity's origin.
        return new Vec3(0, dimensions.height() * 0.75D - 0.5D, 0);
    }

    @Override
    protected void tickRidden(Player player, Vec3 movement) {
        super.tickRidden(player, movement);
        followRider(player);
    }

    @Override
    protected Vec3 getRiddenInput(Player player, Vec3 movement) {
        // Only forward input is kept, dropping strafe and vertical input, so the rider steers by
        // looking and moves only forward or back.
        return new Vec3(0, 0, player.zza);
    }

    @Override
    protected float getRiddenSpeed(Player ignored) {
        return (float) this.getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    private void followRider(LivingEntity rider) {
        // Pitch is halved (a rider looking 40 degrees down tilts it 20 degrees), and setting yRotO
        // to the new yaw removes turn interpolation so the body snaps to the rider's heading.
        this.setRot(rider.getYRot(), rider.getXRot() * 0.5F);
        float yaw = getYRot();
        yHeadRot = yaw;
        yBodyRot = yaw;
        yRotO = yaw;
    }

    @Override
    public void travel(Vec3 travelVector) {
        LivingEntity rider = getControllingPassenger();
        // No rider means normal AI movement; player riders go through the superclass ridden path
        // that uses the overrides above, so only non-player living riders reach the manual
        // steering below.
        if (rider == null || rider instanceof Player) {
            super.travel(travelVector);
            return;
        }

        followRider(rider);
        // The speed is set before travel so the rider's forward input is scaled by the current
        // attribute value, including the terrain modifier.
        setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
        super.travel(new Vec3(0, 0, rider.zza));
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        InteractionResult result = super.mobInteract(player, hand);
        // Interactions the superclass already handled, off-hand clicks and dead entities are
        // passed through unchanged.
        if (result.consumesAction() || hand != InteractionHand.MAIN_HAND || !isAlive()) {
            return result;
        }

        // The client only reports success; mounting happens on the server.
        if (level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // A player already riding it counts as consumed, so clicking again does not fall through
        // to other handling; a failed mount passes.
        return player.getVehicle() == this || player.startRiding(this)
                ? InteractionResult.CONSUME
                : InteractionResult.PASS;
    }
    
    @Override
    public void baseTick() {
        super.baseTick();
        // Terrain state and the speed modifier are only managed server-side.
        if (level().isClientSide()) {
            return;
        }

        // BlockPos.containing floors the coordinates, so standing at y = 64.0 checks the block at
        // y = 63.
        BlockState below = level().getBlockState(BlockPos.containing(getX(), getY() - 1, getZ()));
        if (!below.is(NativeDecorContent.MANTLESLAG.get())) {
            // Because the counter resets every tick off slag, the slowdown lasts five more ticks
            // after it moves onto slag.
            terrainSlowTicks = 5;
        } else if (terrainSlowTicks > 0) {
            terrainSlowTicks--;
        }
        // Called every server tick; updateTerrainSpeed returns early when the amount is unchanged,
        // so the modifier is not rebuilt each tick.
        updateTerrainSpeed();
    }

    // Off mantle slag, caps the effective speed multiplier (including slowness) at the minimum.
    private void updateTerrainSpeed() {
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        MobEffectInstance slowness = getEffect(MobEffects.SLOWNESS);
        // Each Slowness level takes 15%: amplifier 0 gives 0.85, amplifier 1 gives 0.7. The float
        // constant is widened, so these values are approximate.
        double slownessMultiplier = slowness == null ? 1.0D : 1.0D - (double) 0.15F * (slowness.getAmplifier() + 1);
        double minimum = 0.4F;
        // ADD_MULTIPLIED_TOTAL scales speed by (1 + amount), so amount makes slowness times
        // terrain equal 0.4: with no Slowness it is -0.6, with amplifier 0 it is 0.4/0.85-1 ≈
        // -0.53. Once Slowness alone is at or below 0.4 (amplifier 3 gives 1-0.6 = 0.4), no
        // terrain penalty is added.
        double amount = terrainSlowTicks > 0 && slownessMultiplier > minimum
                ? minimum / slownessMultiplier - 1.0D
                : 0.0D;

        AttributeModifier current = speed.getModifier(TERRAIN_SPEED);
        // A modifier id holds only one modifier, so a changed amount is applied by removing the
        // old modifier and then adding the new one.
        if (current != null && current.amount() == amount) {
            return;
        }
        if (current != null) {
            speed.removeModifier(TERRAIN_SPEED);
        }
        // A zero amount leaves no modifier, which returns the attribute to its base value.
        if (amount != 0.0D) {
            speed.addTransientModifier(new AttributeModifier(
                    TERRAIN_SPEED,
                    amount,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    @Override
    public boolean removeAllEffects() {
        boolean removed = super.removeAllEffects();
        // Clearing effects also ends the terrain slowdown at once; true is returned so callers see
        // that something was removed even when no potion effect was active.
        if (!level().isClientSide() && terrainSlowTicks > 0) {
            terrainSlowTicks = 0;
            updateTerrainSpeed();
            return true;
        }
        return removed;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Fire, fall and drowning damage are rejected outright: false is returned and no damage is
        // applied.
        return source.is(DamageTypes.IN_FIRE)
                || source.is(DamageTypes.FALL)
                || source.is(DamageTypes.DROWN)
                ? false
                : super.hurtServer(level, source, amount);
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
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("IcidroviathanTerrainSlow", terrainSlowTicks);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing key reads as 0 and stored values are clamped to 0..5; the modifier is then
        // rebuilt, since transient modifiers are not saved.
        terrainSlowTicks = Math.clamp(input.getIntOr("IcidroviathanTerrainSlow", 0), 0, 5);
        updateTerrainSpeed();
    }
}
