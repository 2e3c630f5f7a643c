/*
 * A warning marker for an upcoming zap. spawn or arm sets the damage and caster, and initialize
 * records the origin and dimension and sends one particle. On each server tick it tries to submit
 * a ZapDetonationEntity that carries its damage, caster and countdown; if insertion fails, it
 * waits 20 ticks before trying again. The detonation reports back through completeDetonation,
 * which marks this entity committed, and a committed warning discards itself on its next tick.
 * Removals other than kills cancel the pending detonation. All of this state is saved, and older
 * saves that lack some keys are mapped onto it when loaded.
 */
package com.hp.thermalshockreforged.entity;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.CombatConfig;
import com.hp.thermalshockreforged.entity.attack.AttackCarrierBody;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public final class ZapWarningEntity extends AttackCarrierBody {
    private UUID caster;
    private double damage = 10.0D;
    /**
     * remainingTicks is the countdown passed to the detonation as its delay; it drops to 0 once a
     * task holds the countdown.
     */
    private int remainingTicks = 20;
    private UUID detonationTask;
    /**
     * submissionRetry is the number of ticks to wait before retrying after a failed submit.
     */
    private int submissionRetry;
    private boolean ignoreCaster;
    /**
     * damageConfigured tells damage set on purpose apart from the 10.0 default, which
     * finalizeSpawn would otherwise restore.
     */
    private boolean damageConfigured;
    private boolean initialized;
    private boolean emitted;
    /**
     * committed means the zap is finished or abandoned; the next server tick discards this entity.
     */
    private boolean committed;
    private Vec3 origin = Vec3.ZERO;
    private String originDimension = "";

    public ZapWarningEntity(final EntityType<? extends ZapWarningEntity> type, final Level level) {
        super(type, level);
    }

    /**
     * Does nothing once a caster is set or the zap is committed. Damage is the source's attack
     * damage times the multiplier, e.g. 8 × 1.5 = 12.
     */
    public void arm(final LivingEntity source, final double damageMultiplier) {
        if (caster != null || committed) {
            return;
        }
        configureDamage(source.getUUID(), source.getAttributeValue(Attributes.ATTACK_DAMAGE) * damageMultiplier);
        initialize();
    }

    private void configureDamage(final UUID source, final double value) {
        caster = source;
        // Like the detonation's configure: non-finite becomes 0, others are clamped to
        // 0..Float.MAX_VALUE.
        damage = Double.isFinite(value) ? Math.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D;
        damageConfigured = true;
        // If a detonation is already pending, its damage and caster are updated so it does not
        // fire with stale values.
        if (detonationTask != null && level() instanceof ServerLevel server
                && server.getEntity(detonationTask) instanceof ZapDetonationEntity taskEntity) {
            taskEntity.configure(caster, damage, ignoreCaster);
        }
    }

    /**
     * Centres the warning on the block with a random yaw, runs spawn finalization and adds it to
     * the level. It returns null if initialization did not run, the spawn was cancelled, or the
     * level refused it.
     */
    public static ZapWarningEntity spawn(
        final ServerLevel level, final BlockPos position, final UUID caster, final double damage,
        final boolean ignoreCaster
    ) {
        var instance = ModEntities.ZAP.get().create(level, EntitySpawnReason.TRIGGERED);
        if (instance == null) {
            return null;
        }
        // Damage is configured before finalization so that damageConfigured stops finalizeSpawn
        // from resetting it to 10.
        instance.configureDamage(caster, damage);
        instance.ignoreCaster = ignoreCaster;
        instance.snapTo(position.getX() + 0.5D, position.getY(), position.getZ() + 0.5D,
            Mth.wrapDegrees(level.getRandom().nextFloat() * 360.0F), 0.0F);
        instance.yHeadRot = instance.getYRot();
        instance.yBodyRot = instance.getYRot();
        EventHooks.finalizeMobSpawn(instance, level, level.getCurrentDifficultyAt(position),
            EntitySpawnReason.MOB_SUMMONED, null);
        if (!instance.initialized || instance.isSpawnCancelled() || instance.isRemoved()) {
            instance.discard();
            return null;
        }
        if (!level.addFreshEntity(instance)) {
            instance.discard();
            return null;
        }
        return instance;
    }

    private void initialize() {
        // Runs only once, and only on a server level.
        if (initialized || !(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        initialized = true;
        origin = position();
        originDimension = serverLevel.dimension().identifier().toString();
        // emitted is saved on its own so a reloaded warning never sends the particle again. Count
        // 0 sends one particle whose offsets act as motion, all zero here.
        if (!emitted) {
            emitted = true;
            serverLevel.sendParticles(ModEntities.ZAP_PARTICLE.get(),
                origin.x, origin.y, origin.z, 0, 0.0D, 0.0D, 0.0D, 1.0D);
        }
    }

    @Override
    public SpawnGroupData finalizeSpawn(
        final ServerLevelAccessor level, final DifficultyInstance difficulty,
        final EntitySpawnReason spawnReason, final SpawnGroupData data
    ) {
        var result = super.finalizeSpawn(level, difficulty, spawnReason, data);
        // Only a warning that neither spawn nor arm configured falls back to 10 damage.
        if (!initialized && !damageConfigured) {
            damage = 10.0D;
        }
        initialize();
        return result;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        if (committed) {
            discard();
            return;
        }
        initialize();
        // A warning found in a dimension other than its origin's is abandoned rather than
        // detonated elsewhere.
        if (!originDimension.equals(server.dimension().identifier().toString())) {
            committed = true;
            discard();
            return;
        }
        // The retry delay counts down before the attempt, so after a failure sets 20 the next
        // submit runs 20 ticks later.
        if (submissionRetry > 0) {
            submissionRetry--;
        }
        submitDetonation();
    }

    private void submitDetonation() {
        // Returns early unless the entity is initialized, uncommitted and live with no task
        // pending and no retry delay, so at most one detonation is ever pending.
        if (!(level() instanceof ServerLevel server) || !initialized || committed || isRemoved()
                || detonationTask != null || submissionRetry > 0) {
            return;
        }
        // With the default 20, the detonation fires after 20 end-tick passes; submit clamps this
        // delay to 1..20.
        var task = ZapDetonationEntity.submit(server, this, origin, caster, damage,
            ignoreCaster, remainingTicks);
        if (task != null) {
            detonationTask = task.getUUID();
            remainingTicks = 0;
            ThermalShockReforged.LOGGER.debug("Zap detonation committed: warning={}, task={}", getUUID(), detonationTask);
        } else {
            submissionRetry = 20;
            ThermalShockReforged.LOGGER.debug("Zap detonation insertion failed: warning={}", getUUID());
        }
    }

    void completeDetonation(final UUID task) {
        // Only the task recorded here can complete the warning; calls for stale tasks, or repeated
        // calls after the UUID is cleared, are ignored.
        if (task.equals(detonationTask)) {
            committed = true;
            detonationTask = null;
            remainingTicks = 0;
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // After a reload, a recorded task that no longer exists is taken as finished, so the
        // warning commits instead of waiting or submitting again.
        if (detonationTask != null && level() instanceof ServerLevel server
                && server.getEntity(detonationTask) == null) {
            committed = true;
            detonationTask = null;
            remainingTicks = 0;
            ThermalShockReforged.LOGGER.debug("Zap warning recovered without detonation task: warning={}", getUUID());
        }
        // This also starts submission for a loaded warning that has no task yet.
        submitDetonation();
    }

    @Override
    public void remove(final RemovalReason reason) {
        // && binds tighter than ||, so a pending task is cancelled on destroying removals other
        // than KILLED, or on a dimension change. A killed warning leaves its detonation to go off,
        // and an unloaded warning leaves it pending.
        if ((reason.shouldDestroy() && reason != RemovalReason.KILLED
                || reason == RemovalReason.CHANGED_DIMENSION) && detonationTask != null
                && level() instanceof ServerLevel server
                && server.getEntity(detonationTask) instanceof ZapDetonationEntity task) {
            // cancel discards the task, whose remove calls completeDetonation back on this
            // warning.
            task.cancel();
        }
        super.remove(reason);
    }

    @Override
    public void addAdditionalSaveData(final ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (caster != null) {
            output.putString("Caster", caster.toString());
        }
        output.putBoolean("ZapIgnoreCaster", ignoreCaster);
        output.putBoolean("ZapDamageConfigured", damageConfigured);
        output.putDouble("ZapDamage", damage);
        output.putInt("RemainingTicks", remainingTicks);
        output.putBoolean("WarningInitialized", initialized);
        output.putBoolean("WarningEmitted", emitted);
        output.putBoolean("WarningCommitted", committed);
        if (detonationTask != null) {
            output.putString("ZapDetonationTask", detonationTask.toString());
        }
        output.putInt("ZapSubmissionRetry", submissionRetry);
        output.putDouble("WarningOriginX", origin.x);
        output.putDouble("WarningOriginY", origin.y);
        output.putDouble("WarningOriginZ", origin.z);
        output.putString("WarningDimension", originDimension);
    }

    @Override
    public void readAdditionalSaveData(final ValueInput input) {
        super.readAdditionalSaveData(input);
        ignoreCaster = input.getBooleanOr("ZapIgnoreCaster", false);
        caster = input.getString("Caster").map(UUID::fromString).orElse(null);
        var hasFloatDamage = input.read("ZapDamage", Codec.PASSTHROUGH).isPresent();
        // Saves without "ZapDamage" derive damage from the configured forecast damage default
        // times "Multiplier" when present, otherwise times 1, e.g. default D with Multiplier 2
        // gives 2D.
        var legacyDamage = CombatConfig.FORECAST_DAMAGE.getDefault()
            * (input.read("Multiplier", Codec.PASSTHROUGH).isPresent() ? input.getDoubleOr("Multiplier", 0.0D) : 1.0D);
        var loaded = hasFloatDamage ? input.getDoubleOr("ZapDamage", 0.0D) : legacyDamage;
        damage = Double.isFinite(loaded) ? Math.clamp(loaded, 0.0D, Float.MAX_VALUE) : 0.0D;
        // Having a stored "ZapDamage" counts as configured, so finalizeSpawn will not overwrite
        // it.
        damageConfigured = input.getBooleanOr("ZapDamageConfigured", false) || hasFloatDamage;
        remainingTicks = input.read("RemainingTicks", Codec.PASSTHROUGH).isPresent()
            ? Math.clamp(input.getIntOr("RemainingTicks", 0), 0, 20) : 20;
        detonationTask = input.getString("ZapDetonationTask").map(UUID::fromString).orElse(null);
        if (detonationTask == null) {
            // A countdown saved as 0 after submission, with no task recorded, becomes 1 so that a
            // later submit still gets a positive delay.
            remainingTicks = Math.max(1, remainingTicks);
        }
        submissionRetry = Math.clamp(input.getIntOr("ZapSubmissionRetry", 0), 0, 20);
        initialized = input.getBooleanOr("WarningInitialized", false);
        emitted = input.getBooleanOr("WarningEmitted", false);
        committed = input.getBooleanOr("WarningCommitted", false);
        origin = new Vec3(
            input.getDoubleOr("WarningOriginX", 0.0D),
            input.getDoubleOr("WarningOriginY", 0.0D),
            input.getDoubleOr("WarningOriginZ", 0.0D)
        );
        // A non-finite origin cannot be detonated at, so the warning commits and is discarded on
        // its next tick.
        if (!Double.isFinite(origin.x) || !Double.isFinite(origin.y) || !Double.isFinite(origin.z)) {
            committed = true;
        }
        originDimension = input.getStringOr("WarningDimension", "");
        // Saves without the initialization flag but with a countdown are treated as already initialized here
        if (!initialized && !input.read("WarningInitialized", Codec.PASSTHROUGH).isPresent()
                && input.read("RemainingTicks", Codec.PASSTHROUGH).isPresent()) {
            initialized = true;
            emitted = true;
            // The current loaded position and the dimension stand in as the origin, and emitted is
            // set so the particle is not sent again.
            origin = position();
            originDimension = level().dimension().identifier().toString();
        }
    }
}
