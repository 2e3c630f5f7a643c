/*
 * Adds a hovering turret mob summoned from a canister that targets nearby monsters and shoots
 * magnet crossbow bullets at them. Its movement and flying speeds are zero, and it ignores
 * gravity, pushing and fall damage. It shows a green name and is kept from despawning. Players
 * cannot hurt it; an empty canister used on it removes it and returns a filled canister through
 * AmaljellyCanisterItem.exchangeOne.
 */
package com.hp.thermalshockreforged.entity.legacy;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;
import com.hp.thermalshockreforged.entity.projectile.MagnetCrossbowBulletEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public final class LilJellyEntity extends AnimatedMonsterEntity implements RangedAttackMob {
    public LilJellyEntity(EntityType<? extends LilJellyEntity> type, Level level) {
        super(type, level, "lil_jelly", 0);
        // Setting the name in the constructor means every jelly shows it, however it was spawned.
        setCustomName(Component.translatable("entity.thermal_shock_reforged.lil_jelly").withStyle(ChatFormatting.GREEN));
        setCustomNameVisible(true);
        // Together with removeWhenFarAway returning false, this keeps the jelly loaded-in when no
        // player is near.
        setPersistenceRequired();
        // FlyingMoveControl is given a max turn of 10 and set to hover in place, matching the
        // flying navigation below.
        moveControl = new FlyingMoveControl(this, 10, true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Health and armor are both 99, and zero movement and flying speed hold it in place.
        // Follow range 64 lets it find far targets, and attack damage 3 is the base for bullet
        // damage.
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.0).add(Attributes.MAX_HEALTH, 99.0).add(Attributes.ARMOR, 99.0).add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.FOLLOW_RANGE, 64.0).add(Attributes.FLYING_SPEED, 0.0).add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override protected void registerGoals() {
        // Only Monster subclasses are chosen as targets, so this goal never aims at players or
        // animals.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Monster.class, false, true));
        this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
        // Fires once every 20 ticks at targets within 10 blocks. canContinueToUse is tied to
        // canUse, so the goal stops as soon as it could no longer start.
        this.goalSelector.addGoal(1, new RangedAttackGoal(this, 1.25, 20, 10.0f) {
            @Override public boolean canContinueToUse() { return canUse(); }
        });
    }
    @Override protected PathNavigation createNavigation(Level level) { return new FlyingPathNavigation(this, level); }
    @Override protected List<String> procedureAnimations() { return List.of("idle"); }
    @Override protected String movementAnimation(boolean moving) { return "idle"; }
    @Override public boolean removeWhenFarAway(double distanceSquared) { return false; }
    @Override public boolean isPushable() { return false; }
    /**
     * With doPush and pushEntities empty and isPushable false, the jelly neither shoves other
     * entities nor is shoved.
     */
    @Override protected void doPush(Entity entity) {}
    @Override protected void pushEntities() {}
    /**
     * Any call forces true, and aiStep reapplies it every tick, so nothing can make the jelly
     * fall.
     */
    @Override public void setNoGravity(boolean noGravity) { super.setNoGravity(true); }
    @Override public void aiStep() { super.aiStep(); this.setNoGravity(true); }
    /**
     * Fall damage is refused here and fall distance is never tracked in checkFallDamage.
     */
    @Override public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource source) { return false; }
    @Override protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }

    // Immune to players, arrows, potions and a fixed set of environmental damage types.
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The test uses the direct entity, so a player's melee hit, an arrow, a potion or a
        // lingering cloud is blocked. The listed damage types are blocked whatever their source.
        var direct = source.getDirectEntity();
        if (direct instanceof AbstractArrow || direct instanceof Player || direct instanceof AbstractThrownPotion
                || direct instanceof AreaEffectCloud || source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.FALL)
                || source.is(DamageTypes.CACTUS) || source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT)
                || source.is(DamageTypes.EXPLOSION) || source.is(DamageTypes.TRIDENT) || source.is(DamageTypes.FALLING_ANVIL)
                || source.is(DamageTypes.DRAGON_BREATH) || source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)) {
            // Returning false reports the hit as not applied, and since the base method is
            // skipped, no health is lost and no hurt sound plays.
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // Bullets are only created on the server.
        if (level().isClientSide()) return;
        // The bullet carries attack damage times 5/3, so the base of 3 gives 5.0 per bullet.
        MagnetCrossbowBulletEntity.shoot(this, target, getAttributeValue(Attributes.ATTACK_DAMAGE) * (5.0 / 3.0));
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData spawnData) {
        var data = super.finalizeSpawn(level, difficulty, reason, spawnData);
        // The puff is sent from the server once spawning finishes, for example right after a
        // canister summons the jelly.
        if (level instanceof ServerLevel server) server.sendParticles(ParticleTypes.POOF, getX(), getY(), getZ(), 5, 0.1, 0.1, 0.1, 0.1);
        return data;
    }

    // Using an empty canister on the jelly captures it back into a filled canister.
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The alive and not-removed check keeps an already discarded jelly from being captured a
        // second time.
        if (isAlive() && !isRemoved() && player.getItemInHand(hand).is(MaterialContent.items().get("empty_amaljelly_canister").get())) {
            if (!level().isClientSide()) {
                // Only the server discards the jelly and hands over the filled canister, while the
                // client just returns SUCCESS.
                discard();
                AmaljellyCanisterItem.exchangeOne(player, hand, new ItemStack(LegacyContent.AMALJELLY_CANISTER.get()));
            }
            return InteractionResult.SUCCESS;
        }
        // Other items fall through to the default interaction, but the result is SUCCESS either
        // way.
        super.mobInteract(player, hand);
        return InteractionResult.SUCCESS;
    }
}
