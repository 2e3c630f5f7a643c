/*
 * Flying monster with zero movement and flying speed that targets any living entity, attacks using
 * its own melee range check, and shocks players who touch it. It never despawns, takes no fall
 * damage, keeps gravity off, and is slowed every tick as if stuck in a block. Hits that
 * ElectricSphereContent passes on call rebound to heal the sphere and fling the attacker. Shears
 * or a leafcutter turn it into loot, and hurtServer refuses a fixed list of damage kinds outright.
 */
package com.hp.thermalshockreforged.entity.electricsphere;

import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.loot.LootContent;
import com.hp.thermalshockreforged.content.npc.florist.LeafcutterItem;
import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class ElectricSphereEntity extends AnimatedPathfinderEntity {

    public ElectricSphereEntity(final EntityType<? extends ElectricSphereEntity> type, final Level level) {
        super(type, level, "electric_sphere_base", 0);
        // Flying movement control with a maximum turn of 10 and hovering enabled, matching the
        // flying navigation below.
        this.moveControl = new FlyingMoveControl(this, 10, true);
        this.setNoGravity(true);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Any LivingEntity, players and mobs alike, qualifies as a target; the flags are mustSee
        // false and mustReach true.
        this.targetSelector.addGoal(
                1,
                new NearestAttackableTargetGoal<>(this, LivingEntity.class, false, true)
        );
        // Attack readiness uses the sphere's own range test instead of the goal's default one.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            protected boolean canPerformAttack(final LivingEntity target) {
                return this.isTimeToAttack()
                        && ElectricSphereEntity.this.isWithinMeleeAttackRange(target);
            }
        });
    }

    /**
     * Compares squared distance with own width squared plus target width: a width of 0.7 and a
     * 0.6-wide player give 0.49 + 0.6 = 1.09, about 1.04 blocks.
     */
    public boolean isWithinMeleeAttackRange(final LivingEntity target) {
        return this.distanceToSqr(target) <= this.getBbWidth() * this.getBbWidth() + target.getBbWidth();
    }

    @Override
    protected PathNavigation createNavigation(final Level level) {
        return new FlyingPathNavigation(this, level);
    }

    // Gravity stays off whatever value is requested.
    @Override
    public void setNoGravity(final boolean value) {
        super.setNoGravity(true);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        this.setNoGravity(true);
    }

    /**
     * Together with setPersistenceRequired, this stops the sphere from ever despawning by
     * distance.
     */
    @Override
    public boolean removeWhenFarAway(final double distance) {
        return false;
    }

    /**
     * Fall damage is never applied, and checkFallDamage below also stops fall distance from being
     * tracked.
     */
    @Override
    public boolean causeFallDamage(
            final double distance,
            final float multiplier,
            final DamageSource source
    ) {
        return false;
    }

    @Override
    protected void checkFallDamage(
            final double distance,
            final boolean onGround,
            final BlockState state,
            final BlockPos pos
    ) {
    }

    @Override
    protected String movementAnimation(final boolean moving) {
        return "0";
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("0", "1");
    }

    @Override
    public void baseTick() {
        super.baseTick();
        // Each tick scales movement as if stuck in a block: horizontal motion to a quarter and
        // vertical motion to 5%, using air as the block state.
        this.makeStuckInBlock(Blocks.AIR.defaultBlockState(), new Vec3(0.25, 0.05, 0.25));
    }

    @Override
    public void playerTouch(final Player player) {
        super.playerTouch(player);
        // The contact shock runs only on the server, while the sphere is alive and the player is
        // within 0.75 blocks.
        if (!(this.level() instanceof ServerLevel level)
                || !this.isAlive()
                || this.distanceTo(player) > 0.75F) {
            return;
        }
        // 2.5% of attack damage, so the default 40 gives 1 damage per touch, dealt with the mod's
        // THERM_IFRAME_BYPASS damage type.
        final var damage = this.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.025;
        if (Double.isFinite(damage) && damage > 0) {
            player.hurt(new DamageSource(level.registryAccess()
                    .lookupOrThrow(Registries.DAMAGE_TYPE)
                    .getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS)
            ), (float) Math.min(damage, Float.MAX_VALUE));
        }
    }

    /**
     * Refuses a null attacker, itself, a dead sphere, and attackers in another level. Otherwise it
     * heals the sphere to full, pushes the attacker away and up, and plays a glow particle and a
     * sound.
     */
    public void rebound(final Entity attacker) {
        if (!(this.level() instanceof ServerLevel level)
                || !this.isAlive()
                || attacker == null
                || attacker == this
                || attacker.level() != this.level()) {
            return;
        }
        this.setHealth(this.getMaxHealth());

        // Non-living attackers count as resistance 0. A resistance of 0.4 turns the 0.5 push into
        // 0.3 and the 0.35 lift into 0.21, and a resistance of 1 cancels both.
        final var resistance = attacker instanceof LivingEntity living
                ? Math.clamp(
                living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0, 1)
                : 0;
        final var movement = attacker.getDeltaMovement();
        // An attacker directly above has a zero horizontal offset, which normalises to zero and
        // leaves only the lift.
        var horizontal = new Vec3(attacker.getX() - this.getX(), 0, attacker.getZ() - this.getZ())
                .normalize().scale(0.5);
        // The push points horizontally away from the sphere, with length 0.5.
        horizontal = horizontal.scale(1 - resistance);

        // The push is added to the attacker's current motion rather than replacing it.
        attacker.setDeltaMovement(
                movement.x + horizontal.x,
                movement.y + 0.35D * (1 - resistance),
                movement.z + horizontal.z
        );
        // hurtMarked makes the server send the new velocity to clients, which players need in
        // order to feel the push.
        attacker.hurtMarked = true;

        // A single glow particle at the sphere's position with zero spread and zero speed.
        level.sendParticles(
                ElectricSphereContent.ELECTRIC_GLOW.get(),
                this.getX(),
                this.getY(),
                this.getZ(),
                1,
                0,
                0,
                0,
                0
        );
        level.playSound(
                null,
                this.blockPosition(),
                SoundEvents.SHULKER_SHOOT,
                SoundSource.NEUTRAL,
                1,
                1
        );
    }

    @Override
    protected InteractionResult mobInteract(
            final Player player,
            final InteractionHand hand
    ) {
        // Shearing is tried only when vanilla handling did not consume the action, the main hand
        // is used, the sphere is alive, and it is outside the aqeron dimension.
        final var parent = super.mobInteract(player, hand);
        if (parent.consumesAction()
                || hand != InteractionHand.MAIN_HAND
                || !this.isAlive()
                || this.isRemoved()
                || this.level().dimension().identifier()
                .equals(ElectricSphereContent.id("aqeron"))) {
            return parent;
        }

        final var stack = player.getMainHandItem();
        // Shears and any LeafcutterItem both work; other items fall back to the vanilla result.
        if (!stack.is(Items.SHEARS) && !(stack.getItem() instanceof LeafcutterItem)) {
            return parent;
        }
        if (this.level() instanceof ServerLevel level) {
            var spawned = false;
            // Every rolled stack spawns at the sphere. The sphere is removed only if at least one
            // stack spawned, so an empty roll leaves it in place.
            for (final var drop : LootContent.roll(
                    level,
                    "gameplay/electric_sphere_shearing",
                    this
            )) {
                if (LootContent.spawn(level, this.position(), drop, 0)) spawned = true;
            }
            if (spawned) {
                this.discard();
                level.playSound(
                        null,
                        this.blockPosition(),
                        SoundEvents.SNOW_GOLEM_SHEAR,
                        SoundSource.BLOCKS,
                        1,
                        1
                );
            }
        }
        // SUCCESS is returned on both sides even when nothing dropped.
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean hurtServer(
            final ServerLevel level,
            final DamageSource source,
            final float amount
    ) {
        // Rejects non-finite or non-positive amounts, the listed damage types, and anything dealt
        // directly by arrows, thrown potions or effect clouds. Rejected hits never reach the
        // living damage event, so they cannot trigger rebound either.
        if (!Float.isFinite(amount)
                || amount <= 0
                || source.is(DamageTypes.IN_FIRE)
                || source.getDirectEntity() instanceof AbstractArrow
                || source.getDirectEntity() instanceof AbstractThrownPotion
                || source.getDirectEntity() instanceof AreaEffectCloud
                || source.is(DamageTypes.FALL)
                || source.is(DamageTypes.CACTUS)
                || source.is(DamageTypes.DROWN)
                || source.is(DamageTypes.LIGHTNING_BOLT)
                || source.is(DamageTypes.EXPLOSION)
                || source.is(DamageTypes.TRIDENT)
                || source.is(DamageTypes.FALLING_ANVIL)
                || source.is(DamageTypes.DRAGON_BREATH)
                || source.is(DamageTypes.WITHER)
                || source.is(DamageTypes.WITHER_SKULL)) {
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    /**
     * Registered by ElectricSphereContent: 100 health, 40 attack damage, full knockback
     * resistance, and zero movement speed, flying speed and follow range.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0)
                .add(Attributes.MAX_HEALTH, 100)
                .add(Attributes.ARMOR, 0)
                .add(Attributes.ATTACK_DAMAGE, 40)
                .add(Attributes.FOLLOW_RANGE, 0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1)
                .add(Attributes.ATTACK_KNOCKBACK, 1)
                .add(Attributes.FLYING_SPEED, 0)
                .add(Attributes.STEP_HEIGHT, 0);
    }
}
