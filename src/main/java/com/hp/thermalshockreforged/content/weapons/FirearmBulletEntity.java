/*
 * Handles a gravity-free bullet fired as an arrow that can never be picked up. It has two variants
 * chosen by entity type: hailfall and a plain one. Hits on non-player entities add sounds, plus
 * extra damage when the target has the matching weakness tag, and hailfall also adds a small extra
 * hit. Lifetime is counted in end-tick callbacks: once a server tick has run, each tick re-queues
 * the bullet, and endTick decrements remaining and discards the bullet at zero. Lodging in the
 * ground also removes it. The remaining count and the armed flag are saved, and they are clamped
 * on load.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public final class FirearmBulletEntity extends AbstractArrow implements ItemSupplier, ServerEndTickTask {
    private static final TagKey<EntityType<?>> PYRO_WEAK = weak("pyro_weak");
    private static final TagKey<EntityType<?>> CRYO_WEAK = weak("cryo_weak");
    /**
     * Field initializers run after the Entity constructor has set the type, so isHailfall already
     * sees the real type here: 40 end ticks for hailfall and 7 for the plain bullet.
     */
    private int remaining = isHailfall() ? 40 : 7;
    private boolean armed;

    public FirearmBulletEntity(EntityType<? extends FirearmBulletEntity> type, Level level) { super(type, level); pickup = Pickup.DISALLOWED; }
    private static TagKey<EntityType<?>> weak(String id) { return TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", id)); }

    public boolean isHailfall() { return getType() == WeaponContent.HAILFALL_BULLET.get(); }
    /**
     * Rendered as the hail item for hailfall and as the yellow orb otherwise.
     */
    @Override public ItemStack getItem() { return new ItemStack(GeoDecorContent.item(isHailfall() ? GeoDecorKind.HAIL : GeoDecorKind.YELLOW_ORB)); }
    @Override protected ItemStack getDefaultPickupItem() { return getItem(); }
    /**
     * An empty pickup item, together with Pickup.DISALLOWED, keeps the bullet from being
     * collected. Pickup.DISALLOWED is applied again in setOwner and on load.
     */
    @Override protected ItemStack getPickupItem() { return ItemStack.EMPTY; }
    @Override public void setOwner(Entity entity) { super.setOwner(entity); pickup = Pickup.DISALLOWED; }
    /**
     * Takes one off the target's stuck-arrow count, never going below zero, so that bullets do not
     * show up as arrows lodged in the body.
     */
    @Override protected void doPostHurtEffects(LivingEntity target) { super.doPostHurtEffects(target); target.setArrowCount(Math.max(0, target.getArrowCount() - 1)); }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        Entity target = hit.getEntity();
        // Players get only the arrow's own hit from super. Other entities get the extras below,
        // which are dealt through the iframe-bypass type with no attacker.
        if (level() instanceof ServerLevel level && !(target instanceof Player)) {
            DamageSource damage = new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS));
            if (isHailfall()) target.hurt(damage, 1f);
            sound(level, blockPosition(), SoundEvents.GENERIC_HURT, 1f);
            sound(level, blockPosition(), isHailfall() ? SoundEvents.GLASS_BREAK : SoundEvents.FIREWORK_ROCKET_BLAST, isHailfall() ? 2f : 1f);
            // Hailfall checks for cryo_weak and the plain bullet for pyro_weak, and a match adds 6
            // damage. For example, a cryo_weak mob struck by hailfall takes 1 plus 6 on top of the
            // arrow hit.
            if (target.is(isHailfall() ? CRYO_WEAK : PYRO_WEAK)) target.hurt(damage, 6f);
        }
    }

    /**
     * Only hailfall shot by a non-player owner is removed at the block hit, with shatter sounds.
     * Other bullets are removed by tick once they count as in the ground.
     */
    @Override protected void onHitBlock(BlockHitResult hit) { super.onHitBlock(hit); if (isHailfall() && getOwner() != null && !(getOwner() instanceof Player) && level() instanceof ServerLevel level) { discard(); sound(level, hit.getBlockPos(), SoundEvents.GENERIC_HURT, 1f); sound(level, hit.getBlockPos(), SoundEvents.GLASS_BREAK, 2f); } }
    private static void sound(ServerLevel level, BlockPos pos, SoundEvent sound, float pitch) { level.playSound(null, pos, sound, SoundSource.NEUTRAL, 1f, pitch); }

    @Override
    public void tick() {
        super.tick();
        // Gravity is switched off again on every tick, so the bullet flies in a straight line.
        setNoGravity(true);
        if (isHailfall()) level().addParticle(ParticleTypes.SNOWFLAKE, getX() + .5, getY() + .5, getZ() + .5, 0, 0, 0);
        if (isInGround()) discard();
        // Arming on the first server tick means the end ticks start counting down only after the
        // bullet has actually ticked.
        if (!isRemoved() && level() instanceof ServerLevel level) { armed = true; ServerEndTickTasks.schedule(level, getUUID()); }
    }

    /**
     * remaining is decremented before the test, so a plain bullet is discarded on its 7th end
     * tick.
     */
    @Override public void endTick(ServerLevel level) { if (isRemoved() || !armed) return; if (--remaining <= 0) discard(); else ServerEndTickTasks.schedule(level, getUUID()); }
    @Override public void addAdditionalSaveData(ValueOutput output) { super.addAdditionalSaveData(output); output.putInt("FirearmRemaining", remaining); output.putBoolean("FirearmArmed", armed); }
    /**
     * A saved count is clamped to 1 through the variant's maximum, so 0 becomes 1 and a hailfall
     * count of 50 becomes 40. If no count was saved, the full lifetime is restored. A saved damage
     * value that is not finite, or is negative, resets base damage to 0.
     */
    @Override public void readAdditionalSaveData(ValueInput input) { super.readAdditionalSaveData(input); remaining = input.read("FirearmRemaining", Codec.PASSTHROUGH).isPresent() ? Math.clamp(input.getIntOr("FirearmRemaining", 0), 1, isHailfall() ? 40 : 7) : (isHailfall() ? 40 : 7); armed = input.getBooleanOr("FirearmArmed", false); pickup = Pickup.DISALLOWED; if (!Double.isFinite(input.getDoubleOr("damage", 2D)) || input.getDoubleOr("damage", 2D) < 0) setBaseDamage(0D); }
}
