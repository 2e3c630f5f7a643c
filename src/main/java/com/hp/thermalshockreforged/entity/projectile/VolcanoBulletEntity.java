/*
 * Fire-charge bullet with a three-tick lifetime. While it is alive on the server it hands up to
 * three spark tasks to VolcanoSparkEntity.submit, passing each call the UUID that the previous
 * accepted call returned. The last task UUID and the submission count are saved and reloaded, so
 * the limit still holds after a reload. Hits on non-player entities add fireball damage and remove
 * the bullet. fireBurstShot and the shoot overloads are the spawn paths: each sets owner, damage,
 * knockback and spread, then adds the bullet to the level.
 */
package com.hp.thermalshockreforged.entity.projectile;

import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Short-lived fire shot that submits volcano spark tasks while it flies.
 */
public final class VolcanoBulletEntity extends LegacyArrowEntity {
    /**
     * UUID of the last spark task that submit returned, passed back in on the next call; it stays
     * null until a submission is accepted.
     */
    private UUID sparkTask;
    /**
     * Count of accepted submissions, kept at 3 or below both in tick and on load.
     */
    private int sparkSubmissions;

    /**
     * Burst shot with base damage 3, knockback 1, pierce level 2, speed 4 and spread 20; with no
     * live shooter, the owner is set from the UUID.
     */
    public static void fireBurstShot(ServerLevel level, LivingEntity shooter, UUID ownerUuid, Vec3 origin, Vec3 direction) {
        var bullet = new VolcanoBulletEntity(ProjectileContent.VOLCANO_BULLET.get(), level);
        if (shooter != null) {
            bullet.setOwner(shooter);
        } else {
            bullet.setOwner(EntityReference.of(ownerUuid));
        }
        bullet.setPos(origin);
        bullet.setBaseDamage(3.0D);
        bullet.setImpactKnockback(1);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        ((ArrowPiercingAccess) (Object) bullet).thermalShockReforged$setPierceLevel((byte) 2);
        bullet.shoot(direction.x, direction.y, direction.z, 4.0F, 20.0F);
        level.addFreshEntity(bullet);
    }

    /**
     * Matches the factory registered in ProjectileContent; both constructors set knockback 1, so
     * every bullet starts with it before any spawn path changes it.
     */
    public VolcanoBulletEntity(EntityType<? extends VolcanoBulletEntity> type, Level level) {
        super(type, level);
        this.setImpactKnockback(1);
    }

    public VolcanoBulletEntity(LivingEntity owner, Level level) {
        super(ProjectileContent.VOLCANO_BULLET.get(), owner, level, new ItemStack(Items.FIRE_CHARGE));
        this.setImpactKnockback(1);
    }

    @Override
    protected ItemStack projectileItem() {
        return new ItemStack(Items.FIRE_CHARGE);
    }

    @Override
    protected int lifetimeTicks() {
        return 3;
    }

    @Override
    public void tick() {
        super.tick();
        // Submissions happen only on the server and stop after three accepted ones; a null return
        // leaves the task and the count unchanged, so the next tick tries again.
        if (!(this.level() instanceof ServerLevel level) || this.sparkSubmissions >= 3) {
            return;
        }
        UUID submitted = VolcanoSparkEntity.submit(level, this, this.sparkTask);
        if (submitted != null) {
            this.sparkTask = submitted;
            this.sparkSubmissions++;
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // The arrow's own damage, worked out from the speed at impact as the arrow hit does.
        float arrowDamage = (float) Math.ceil(this.getDeltaMovement().length() * this.getBaseDamage());
        // The speed is read above this call because the call can change the arrow's motion, and
        // the bonus needs the speed at which the arrow struck.
        super.onHitEntity(result);
        var entity = result.getEntity();
        // For players, and on the client, the method stops after the arrow's own hit: no sound, no
        // bonus damage and no discard.
        if (entity instanceof Player || !(this.level() instanceof ServerLevel level)) {
            return;
        }
        level.playSound(null, this.blockPosition(),
                BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "flareshoot")),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        // Extra 3 fireball damage on top of the arrow's own damage, then the bullet is removed.
        // Inside the hit cooldown only the part above the last hit counts, so the arrow's damage
        // is added there; the cooldown then still holds back the volley's other bullets.
        entity.hurt(new DamageSource(level.registryAccess()
                .lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(DamageTypes.UNATTRIBUTED_FIREBALL)), entity.invulnerableTime > 10 ? arrowDamage + 3.0F : 3.0F);
        // Worked example of the bonus: at an impact speed of 4.0 with base damage 3, arrowDamage
        // is ceil(12.0) = 12, and while invulnerableTime is above 10 the fireball hurt is dealt as
        // 15, so 3 more than the arrow's 12 is applied. The discard then stops the bullet at its
        // first non-player entity even though pierce is set.
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        // A block hit removes the bullet only when its owner is a non-player entity and the code
        // runs on the server; otherwise the hit is left to the base class.
        if (this.getOwner() == null || this.getOwner() instanceof Player
                || !(this.level() instanceof ServerLevel level)) {
            return;
        }
        level.playSound(null, result.getBlockPos(),
                BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "flareshoot")),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        this.discard();
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The key is left out when no task has been accepted, and it reads back as null.
        if (this.sparkTask != null) {
            output.putString("VolcanoSparkTask", this.sparkTask.toString());
        }
        output.putInt("VolcanoSparkSubmissions", this.sparkSubmissions);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.sparkTask = input.getString("VolcanoSparkTask").map(UUID::fromString).orElse(null);
        // Clamping keeps a saved count that is out of range between 0 and 3.
        this.sparkSubmissions = Math.clamp(input.getIntOr("VolcanoSparkSubmissions", 0), 0, 3);
    }

    /**
     * Defaults: a range of 1 gives speed 2, with base damage 2 and knockback 1.
     */
    public static VolcanoBulletEntity shoot(Level level, LivingEntity owner, RandomSource random) {
        return shoot(level, owner, random, 1.0F);
    }

    public static VolcanoBulletEntity shoot(Level level, LivingEntity owner, RandomSource random, float range) {
        return shoot(level, owner, random, range, 2.0D, 1);
    }

    public static VolcanoBulletEntity shoot(Level level, LivingEntity owner, RandomSource random, float range,
            double damage, int knockback) {
        var bullet = new VolcanoBulletEntity(owner, level);
        var look = owner.getViewVector(1.0F);
        // Fires along the owner's view with no spread at a speed of range * 2, for example 3.0 for
        // a range of 1.5.
        bullet.shoot(look.x, look.y, look.z, range * 2.0F, 0.0F);
        bullet.setSilent(true);
        bullet.setCritArrow(false);
        bullet.setBaseDamage(damage);
        bullet.setImpactKnockback(knockback);
        level.addFreshEntity(bullet);
        return bullet;
    }

    /**
     * Aimed shot from owner toward target at speed 2 with spread 12 and base damage 2.
     */
    public static VolcanoBulletEntity shoot(LivingEntity owner, LivingEntity target) {
        var bullet = new VolcanoBulletEntity(owner, owner.level());
        double dx = target.getX() - owner.getX();
        // dy starts as an absolute height 1.1 below the target's eye level, and becomes relative
        // once the bullet's Y is subtracted in the shoot call.
        double dy = target.getY() + target.getEyeHeight() - 1.1D;
        double dz = target.getZ() - owner.getZ();
        double horizontalDistance = Math.hypot(dx, dz);
        // Raises the aim by about 0.2 per block of horizontal distance, for example 2.0 extra for
        // a target 10 blocks away.
        bullet.shoot(dx, dy - bullet.getY() + horizontalDistance * 0.20000000298023224D, dz, 2.0F, 12.0F);
        bullet.setSilent(true);
        bullet.setBaseDamage(2.0D);
        bullet.setImpactKnockback(1);
        bullet.setCritArrow(false);
        owner.level().addFreshEntity(bullet);
        return bullet;
    }
}
