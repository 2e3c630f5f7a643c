/*
 * Holds a bloomling's delayed burst as a saved, invisible entity that counts down and then
 * explodes. submit() fills its fields from the owning BloomlingEntity and adds it to the level,
 * after which onAddedToLevel() and every tick() hand its UUID to ServerEndTickTasks. Each
 * endTick() call lowers the countdown and, at zero, runs the dandy or budding explosion. Removal,
 * cancellation and completion all report back to the owner through completeBurst(). The caster and
 * target are tracked by UUID, with a weak reference kept as a fallback for the caster.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.summon.SummonLedger;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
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
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Non-physical, durable owner of a bloomling's delayed burst. */
public final class BloomlingBurstEntity extends Entity implements ServerEndTickTask {
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(
            Registries.ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * Registered type: a 0.1-block box, client tracking range 4 and an update interval of 20.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloomlingBurstEntity>> TYPE =
            TYPES.register("bloomling_burst", () -> EntityType.Builder
                    .of(BloomlingBurstEntity::new, MobCategory.MISC)
                    .sized(0.1F, 0.1F)
                    .clientTrackingRange(4)
                    .updateInterval(20)
                    .build(ThermalShockReforged.entityKey("bloomling_burst")));

    /**
     * The owner's UUID, looked up fresh in the level by owner(); a save with no caster is disabled
     * on load.
     */
    private UUID caster;
    private UUID target;
    /**
     * Fallback for owner() when the UUID lookup fails; being weak, it does not keep a removed
     * bloomling alive.
     */
    private WeakReference<BloomlingEntity> originalCaster;
    private Vec3 soundOrigin = Vec3.ZERO;
    private Vec3 look = Vec3.ZERO;
    private double eyeHeight;
    private double targetEyeHeight;
    private double damage;
    /**
     * Summon-clock deadline; any negative value means no deadline.
     */
    private long summonExpiresAt = -1L;
    /**
     * 0 means inactive, 1 selects the dandy explosion, and any other nonzero value selects
     * budding; loading accepts only 1 or 2.
     */
    private int kind;
    /**
     * Number of endTick() calls left before the burst fires.
     */
    private int remaining;
    /**
     * The level the burst was created in; validFor() cancels the burst in any other level.
     */
    private String dimension = "";

    public BloomlingBurstEntity(EntityType<? extends BloomlingBurstEntity> type, Level level) {
        super(type, level);
        // Physics and gravity are turned off so the burst does not fall or collide;
        // readAdditionalSaveData() sets them again.
        noPhysics = true;
        setNoGravity(true);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }

    /** Creates and enlists a durable task only after its owner is captured. */
    static BloomlingBurstEntity submit(ServerLevel server, BloomlingEntity owner,
                                       int kind, int remaining, Vec3 soundOrigin,
                                       UUID target, double targetEyeHeight,
                                       double damage, long summonExpiresAt) {
        BloomlingBurstEntity task = TYPE.get().create(server, EntitySpawnReason.MOB_SUMMONED);
        if (task == null) return null;
        task.caster = owner.getUUID();
        task.originalCaster = new WeakReference<>(owner);
        task.target = target;
        task.kind = kind;
        task.remaining = remaining;
        task.soundOrigin = soundOrigin;
        task.targetEyeHeight = targetEyeHeight;
        task.damage = damage;
        task.summonExpiresAt = summonExpiresAt;
        task.dimension = server.dimension().identifier().toString();
        // Runs before addFreshEntity, so the entity enters the level at the owner's position with
        // the owner's look and eye height.
        task.captureCaster(owner);
        // A rejected entity is discarded, not left half set up; that discard goes through
        // remove(), which tells the owner the burst is over.
        if (!server.addFreshEntity(task)) {
            task.discard();
            return null;
        }
        ThermalShockReforged.LOGGER.debug(
                "Bloomling burst committed: caster={}, task={}, kind={}, remainingEndTicks={}",
                owner.getUUID(), task.getUUID(), kind, remaining);
        return task;
    }

    void captureCaster(BloomlingEntity owner) {
        setPos(owner.position());
        look = owner.getLookAngle();
        eyeHeight = owner.getEyeHeight();
    }

    private BloomlingEntity owner(ServerLevel server) {
        // Prefers the live entity in this level and refreshes the weak reference to point at it.
        if (caster != null && server.getEntity(caster) instanceof BloomlingEntity owner) {
            originalCaster = new WeakReference<>(owner);
            return owner;
        }
        var original = originalCaster == null ? null : originalCaster.get();
        // The weak reference is used only if its bloomling is still in this same level, so a
        // bloomling in another level is never returned.
        return original == null || original.level() != server ? null : original;
    }

    void cancel() {
        // Zeroing kind first means remove() and any late endTick() see an inactive burst.
        kind = 0;
        remaining = 0;
        discard();
    }

    @Override
    public void remove(RemovalReason reason) {
        // Only removals that destroy the entity notify the owner; the vanilla discard() uses such
        // a reason, so cancel() and the end of endTick() reach this path.
        if (reason.shouldDestroy() && level() instanceof ServerLevel server) {
            kind = 0;
            remaining = 0;
            var owner = owner(server);
            if (owner != null) owner.completeBurst(getUUID());
        }
        super.remove(reason);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        // Keeps the burst in its own level, which the dimension check in validFor() also requires.
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // Ignores all damage, so neither its own blast nor an attack can remove it early.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // A burst loaded with kind 0 is never scheduled; its first tick() then fails validFor()
        // and cancels it.
        if (kind != 0 && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (!validFor(server)) {
            cancel();
            return;
        }
        var owner = owner(server);
        // Follows the owner each tick, so the budding blast centres on where the owner now stands.
        if (owner != null) captureCaster(owner);
        // Rescheduled every tick; the countdown drops only inside endTick(), not here.
        ServerEndTickTasks.schedule(server, getUUID());
    }

    private boolean validFor(ServerLevel server) {
        return !isRemoved() && kind != 0 && remaining > 0
                && dimension.equals(server.dimension().identifier().toString())
                && (summonExpiresAt < 0L || SummonLedger.clock(server) < summonExpiresAt);
    }

    @Override
    public void endTick(ServerLevel server) {
        if (!validFor(server)) {
            cancel();
            return;
        }
        var owner = owner(server);
        if (owner != null) captureCaster(owner);
        // Example: with remaining = 3, the first two calls reschedule with 2 and then 1 left, and
        // the third call reaches 0 and fires.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(server, getUUID());
            return;
        }

        int completed = kind;
        kind = 0;
        if (owner != null) owner.completeBurst(getUUID());
        if (completed == 1) explodeDandy(server);
        else explodeBudding(server);
        // Dandy collapses as a self-destruct; a budding explosion leaves its owner alive.
        if (completed == 1 && owner != null && !owner.isRemoved()) {
            owner.discard();
        }
        discard();
    }

    private void explodeDandy(ServerLevel server) {
        server.playSound(null, BlockPos.containing(soundOrigin),
                SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.HOSTILE, 1.0F, 1.0F);
        Entity lockedTarget = target == null ? null : server.getEntity(target);
        // Uses the target's current eye height if it can still be found, and falls back to the
        // value stored at submit.
        double height = lockedTarget == null ? targetEyeHeight : lockedTarget.getEyeHeight();
        server.sendParticles(ParticleTypes.EXPLOSION, soundOrigin.x, soundOrigin.y + height,
                soundOrigin.z, 4, 0.7, 0.7, 0.7, 0.0);
        var center = position();
        // A zero-size box at the burst, grown by 3, gives a 6-block cube; the filter spares the
        // burst itself, other bursts, items, dandy bloomlings and bosses.
        var nearby = server.getEntitiesOfClass(Entity.class, new AABB(center, center)
                .inflate(3.0), candidate ->
                candidate != this
                        && !(candidate instanceof BloomlingBurstEntity)
                        && !(candidate instanceof ItemEntity)
                        && !(candidate instanceof BloomlingEntity bloom && bloom.dandy())
                        && !CavebloomerContent.isBoss(candidate));
        // Entities are handled nearest first.
        nearby.sort(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(center)));
        var source = damageSources().source(DamageTypes.EXPLOSION);
        for (var entity : nearby) {
            if (entity instanceof LivingEntity living && living.isBlocking()) {
                // An entity that is blocking takes 1 point of shield wear instead of damage or
                // slowness.
                CavebloomerCombat.damageBlockingItem(living, 1);
            } else {
                entity.hurt(source, (float) damage);
                if (entity instanceof LivingEntity living) {
                    // 220 ticks of Slowness at amplifier 1, which is level II.
                    living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 220, 1));
                }
            }
        }
    }

    private void explodeBudding(ServerLevel server) {
        server.playSound(null, BlockPos.containing(soundOrigin),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.0F, 1.0F);
        server.playSound(null, BlockPos.containing(soundOrigin),
                SoundEvents.FIREWORK_ROCKET_TWINKLE, SoundSource.HOSTILE, 1.0F, 1.0F);
        server.sendParticles(CavebloomerContent.RED_EXPLODE.get(),
                getX(), getY() + eyeHeight, getZ(), 3, 1.0, 1.0, 1.0, 0.0);
        server.sendParticles(CavebloomerContent.MAGNETIC_BOOM.get(),
                getX(), getY() + eyeHeight, getZ(), 3, 1.0, 1.0, 1.0, 0.0);
        var center = position();
        // A larger 8-block cube; this filter drops bursts and non-dandy bloomlings, so dandy
        // bloomlings are hit here.
        var nearby = server.getEntitiesOfClass(Entity.class, new AABB(center, center)
                .inflate(4.0), candidate ->
                !(candidate instanceof BloomlingBurstEntity)
                        && !(candidate instanceof BloomlingEntity bloom && !bloom.dandy()));
        nearby.sort(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(center)));
        var source = damageSources().source(DamageTypes.EXPLOSION);
        for (var entity : nearby) {
            if (entity instanceof LivingEntity living && living.isBlocking()) {
                // Blocking here costs 10 points of shield wear instead of damage and knockback.
                CavebloomerCombat.damageBlockingItem(living, 10);
            } else {
                entity.hurt(source, (float) damage);
                // Knockback follows the caster's horizontal look, scaled by 0.1, with a fixed
                // upward push of 0.3.
                CavebloomerCombat.setResistedVelocity(entity, new Vec3(
                        look.x * 0.1,
                        0.3,
                        look.z * 0.1));
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // The UUIDs are stored as strings and left out when null; loading maps a missing key back
        // to null.
        if (caster != null) output.putString("Caster", caster.toString());
        if (target != null) output.putString("Target", target.toString());
        output.putInt("Kind", kind);
        output.putInt("Remaining", remaining);
        output.putString("Dimension", dimension);
        output.putDouble("SoundX", soundOrigin.x);
        output.putDouble("SoundY", soundOrigin.y);
        output.putDouble("SoundZ", soundOrigin.z);
        output.putDouble("LookX", look.x);
        output.putDouble("LookY", look.y);
        output.putDouble("LookZ", look.z);
        output.putDouble("EyeHeight", eyeHeight);
        output.putDouble("TargetEyeHeight", targetEyeHeight);
        output.putDouble("Damage", damage);
        output.putLong("SummonExpiresAt", summonExpiresAt);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        caster = input.getString("Caster").map(UUID::fromString).orElse(null);
        target = input.getString("Target").map(UUID::fromString).orElse(null);
        kind = input.getIntOr("Kind", 0);
        // Clamps the countdown to 0–20 for dandy and 0–40 otherwise; for example, a saved 55 with
        // kind 2 loads as 40.
        remaining = Math.clamp(input.getIntOr("Remaining", 0), 0,
                kind == 1 ? 20 : 40);
        dimension = input.getStringOr("Dimension", "");
        soundOrigin = new Vec3(
                input.getDoubleOr("SoundX", 0.0),
                input.getDoubleOr("SoundY", 0.0),
                input.getDoubleOr("SoundZ", 0.0));
        look = new Vec3(
                input.getDoubleOr("LookX", 0.0),
                input.getDoubleOr("LookY", 0.0),
                input.getDoubleOr("LookZ", 0.0));
        eyeHeight = input.getDoubleOr("EyeHeight", 0.0);
        targetEyeHeight = input.getDoubleOr("TargetEyeHeight", 0.0);
        damage = input.getDoubleOr("Damage", 0.0);
        summonExpiresAt = input.getLongOr("SummonExpiresAt", 0L);
        // Any unknown kind, missing caster or non-finite number disables the whole burst rather
        // than firing it with bad data.
        if ((kind != 1 && kind != 2)
                || caster == null || !finite(soundOrigin) || !finite(look)
                || !java.lang.Double.isFinite(eyeHeight)
                || !java.lang.Double.isFinite(targetEyeHeight)
                || !java.lang.Double.isFinite(damage)) {
            kind = 0;
            remaining = 0;
        } else {
            eyeHeight = Math.clamp(eyeHeight, 0.0, 100.0);
            targetEyeHeight = Math.clamp(targetEyeHeight, 0.0, 100.0);
            // Capping at Float.MAX_VALUE keeps the float cast in hurt() finite.
            damage = Math.clamp(damage, 0.0, Float.MAX_VALUE);
        }
        // Saved data does not restore these flags, so they are set again on every load.
        noPhysics = true;
        setNoGravity(true);
    }

    private static boolean finite(Vec3 value) {
        return java.lang.Double.isFinite(value.x)
                && java.lang.Double.isFinite(value.y)
                && java.lang.Double.isFinite(value.z);
    }
}
