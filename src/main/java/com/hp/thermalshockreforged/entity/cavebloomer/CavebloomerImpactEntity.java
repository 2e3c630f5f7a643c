/*
 * Implements a short-lived damage area that hurts players near the point where it was spawned and
 * then discards itself. All setup happens once in finalizeSpawn: it records origin and dimension,
 * applies default damage unless configureDamage ran first, and plays spawn effects. Poison impacts
 * detonate there right away; shock impacts are queued on ServerEndTickTasks by UUID and count down
 * 20 end ticks. Saved state lets a reloaded, pending shock impact resume its countdown. An impact
 * that is uninitialized, finished or in another dimension is discarded on its next server tick.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Cavebloomer attack impact area: the shock variant detonates after 20 server end ticks, the poison variant
 * immediately on spawn; either one hurts the players around its {@link #origin} and then removes itself.
 */
public final class CavebloomerImpactEntity extends com.hp.thermalshockreforged.entity.attack.AttackCarrierBody
        implements com.hp.thermalshockreforged.world.timing.ServerEndTickTask {
    /**
     * initialized becomes true only in finalizeSpawn. After that, configureDamage has no effect.
     */
    private boolean initialized;
    /**
     * committed becomes true at detonation, or when a loaded origin is not finite. From then on
     * the impact is only discarded.
     */
    private boolean committed;
    /**
     * remaining counts server end ticks left before a shock impact detonates.
     */
    private int remaining = 20;
    private net.minecraft.world.phys.Vec3 origin = net.minecraft.world.phys.Vec3.ZERO;
    private String dimension = "";
    /**
     * The value -1 marks damage as not configured. configureDamage can never store a negative
     * value, so only an unset impact gets the 6 or 10 default.
     */
    private double damage = -1.0D;

    public CavebloomerImpactEntity(EntityType<? extends CavebloomerImpactEntity> type, Level level) {
        super(type, level);
    }

    private boolean poison() {
        return net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath().equals("poison_attack_entity");
    }

    public boolean initialized() { return initialized; }

    /** Sets the damage before the impact is spawned; ignored afterwards. */
    public void configureDamage(double value) {
        if (!initialized) {
            // Non-finite input becomes 0, and other values are clamped to [0, Float.MAX_VALUE] so
            // the float cast in detonate stays finite. For example, -5 gives 0.
            this.damage = Double.isFinite(value)
                    ? net.minecraft.util.Mth.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D;
        }
    }

    @Override
    public net.minecraft.world.entity.SpawnGroupData finalizeSpawn(net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty,
                                                                   net.minecraft.world.entity.EntitySpawnReason reason, net.minecraft.world.entity.SpawnGroupData data) {
        net.minecraft.world.entity.SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // The guard makes setup run once, and only on a server level.
        if (!initialized && level instanceof ServerLevel server) {
            initialized = true;
            origin = position();
            dimension = server.dimension().identifier().toString();
            remaining = 20;
            if (damage < 0.0D) damage = poison() ? 6.0D : 10.0D;
            server.sendParticles((poison() ? com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent.POISON_CLOUD : com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent.SHOCK_ATTACK).get(),
                    origin.x, origin.y, origin.z, 0, 0.0D, 0.0D, 0.0D, 1.0D);
            server.playSound(null, net.minecraft.core.BlockPos.containing(origin),
                    poison() ? net.minecraft.sounds.SoundEvents.ZOMBIE_VILLAGER_CURE : net.minecraft.sounds.SoundEvents.CREEPER_PRIMED,
                    net.minecraft.sounds.SoundSource.NEUTRAL, 1.0F, poison() ? 1.0F : 3.0F);
            // Poison impacts hurt their victims during finalizeSpawn itself; shock impacts enter
            // the end tick countdown instead.
            if (poison())
                detonate(server);
            else
                com.hp.thermalshockreforged.world.timing.ServerEndTickTasks.schedule(server, getUUID());
        }
        return result;
    }

    /** Loaded entities skip finalizeSpawn, so a pending detonation is scheduled again here. */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // A reloaded shock impact keeps its saved remaining count and is queued again here, so its
        // countdown continues.
        if (initialized && !committed && !poison() && level() instanceof ServerLevel sl) {
            com.hp.thermalshockreforged.world.timing.ServerEndTickTasks.schedule(sl, getUUID());
        }
    }

    /** Shock impacts get here from the end tick countdown; poison impacts right on spawn. */
    private void detonate(ServerLevel server) {
        // Detonates only once.
        if (committed) return;
        // committed is set before any effect or damage, so a second call returns at once.
        committed = true;
        if (!poison())
            server.playSound(null, net.minecraft.core.BlockPos.containing(origin), net.minecraft.sounds.SoundEvents.DRAGON_FIREBALL_EXPLODE, net.minecraft.sounds.SoundSource.NEUTRAL, 1.0F, 1.0F);
        net.minecraft.world.damagesource.DamageSource source = new net.minecraft.world.damagesource.DamageSource(
                server.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.DAMAGE_TYPE)
                        .getOrThrow(poison() ? net.minecraft.world.damagesource.DamageTypes.UNATTRIBUTED_FIREBALL : net.minecraft.world.damagesource.DamageTypes.EXPLOSION));
        // The query collects players whose boxes touch a cube around origin with half-width 2.0
        // for poison and 1.5 for shock. Results are sorted nearest-first, so closer players are
        // hurt first.
        List<net.minecraft.world.entity.player.Player> victims = server.getEntitiesOfClass(net.minecraft.world.entity.player.Player.class,
                        new net.minecraft.world.phys.AABB(origin, origin).inflate(poison() ? 2.0D : 1.5D), entity -> true)
                .stream()
                .sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin)))
                .toList();
        for (net.minecraft.world.entity.player.Player victim : victims) {
            if (poison())
                victim.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 3));
            victim.hurt(source, (float) damage);
        }
        // The impact is removed right after dealing damage.
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        // Uninitialized, finished or moved impacts are removed on the server.
        if (!(level() instanceof ServerLevel server)) return;
        // An impact found in a dimension other than the recorded one is dropped instead of
        // detonating there.
        if (!initialized || committed || !dimension.equals(server.dimension().identifier().toString())) {
            discard();
        } else if (!poison()) {
            // The pending shock impact is queued again every tick so that its endTick keeps being
            // called.
            com.hp.thermalshockreforged.world.timing.ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        if (!initialized || committed || poison()) return;
        if (!dimension.equals(server.dimension().identifier().toString())) {
            discard();
        } else if (--remaining <= 0) {
            detonate(server);
        } else {
            com.hp.thermalshockreforged.world.timing.ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Every field is saved so that a pending impact can be restored.
        output.putBoolean("ImpactInitialized", initialized);
        output.putBoolean("ImpactCommitted", committed);
        output.putInt("ImpactRemaining", remaining);
        output.putString("ImpactDimension", dimension);
        output.putDouble("ImpactDamage", damage);
        output.putDouble("ImpactX", origin.x);
        output.putDouble("ImpactY", origin.y);
        output.putDouble("ImpactZ", origin.z);
    }

    @Override
    public void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        initialized = input.getBooleanOr("ImpactInitialized", false);
        committed = input.getBooleanOr("ImpactCommitted", false);
        // A missing count restarts at 20, and stored values are clamped to 0..20. For example, 35
        // gives 20 and -3 gives 0.
        remaining = input.read("ImpactRemaining", com.mojang.serialization.Codec.PASSTHROUGH).isPresent()
                ? net.minecraft.util.Mth.clamp(input.getIntOr("ImpactRemaining", 0), 0, 20)
                : 20;
        dimension = input.getStringOr("ImpactDimension", "");
        // Missing damage falls back to the default of the impact type.
        damage = input.read("ImpactDamage", com.mojang.serialization.Codec.PASSTHROUGH).isPresent()
                ? input.getDoubleOr("ImpactDamage", 0.0D)
                : (poison() ? 6.0D : 10.0D);
        // Loaded damage gets the same finite, non-negative clamping as configureDamage.
        damage = Double.isFinite(damage)
                ? net.minecraft.util.Mth.clamp(damage, 0.0D, Float.MAX_VALUE) : 0.0D;
        origin = new net.minecraft.world.phys.Vec3(
                input.getDoubleOr("ImpactX", 0.0D),
                input.getDoubleOr("ImpactY", 0.0D),
                input.getDoubleOr("ImpactZ", 0.0D));
        // A non-finite coordinate marks the impact as finished, and the next tick discards it.
        if (!Double.isFinite(origin.x) || !Double.isFinite(origin.y) || !Double.isFinite(origin.z))
            committed = true; // a broken origin never detonates
    }
}
