/*
 * Delivers a delayed kilolyte attack as a short-lived entity with no physics. submit copies the
 * caster, target, damage and config values onto a fresh entity. Each server tick then follows the
 * caster and queues an end-of-tick callback, where endTick counts down a delay and fires one phase
 * each time it runs out. A plain strike has one phase that hurts the target within 3 blocks, while
 * a ring attack has four phases that each spawn two zap warnings. All of this state is saved, so a
 * reloaded attack resumes mid-countdown.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.ZapWarningEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class KilolyteAttackEntity extends Entity implements ServerEndTickTask {
    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "errant_damage"));
    // Each row holds two x/z offset pairs: the zap positions for one ring phase.
    private static final int[][] OFFSETS = {{3,0,-3,0}, {0,3,0,-3}, {2,2,-2,-2}, {2,-2,-2,2}};
    private UUID caster, target;
    private Vec3 sourcePosition = Vec3.ZERO;
    private BlockPos soundOrigin = BlockPos.ZERO;
    private String dimension = "";
    /**
     * submit or the save reader overwrite these defaults. The zap multiplier of 10/13 turns the
     * default base damage of 13 into zap damage of 10.
     */
    private double baseDamage = 13, meleeMultiplier = 1.0, armorFactor = 0.6, zapMultiplier = 10.0 / 13.0;
    /**
     * remaining counts end-of-tick callbacks until the next phase fires. phase counts the phases
     * already fired, out of 4 for a ring and 1 otherwise.
     */
    private int remaining, phase; private boolean ring;
    /**
     * With no physics and no gravity, the entity stays where it is placed over the caster.
     */
    public KilolyteAttackEntity(EntityType<? extends KilolyteAttackEntity> t, Level l) { super(t,l); noPhysics = true; setNoGravity(true); }
    /**
     * Returns false when the entity type yields no instance or the level rejects it. The first
     * delay is 22 callbacks for a ring and 17 for a strike.
     */
    public static boolean submit(ServerLevel level, KilolyteEntity caster, LivingEntity target, boolean ring) {
        var attack = SanctumContent.KILOLYTE_ATTACK.get().create(level, EntitySpawnReason.TRIGGERED);
        if (attack == null) return false;
        SanctumConfig.Kilolyte cfg = SanctumConfig.KILOLYTE;
        // soundOrigin is the target's block at submission, so sounds play where the target stood
        // rather than where it moves. The dimension string stops the attack from running in any
        // other level.
        attack.caster = caster.getUUID(); attack.target = target.getUUID(); attack.sourcePosition = caster.position(); attack.soundOrigin = target.blockPosition(); attack.dimension = level.dimension().identifier().toString();
        attack.baseDamage = finiteDamage(caster.getAttributeValue(Attributes.ATTACK_DAMAGE)); attack.meleeMultiplier = cfg.meleeMultiplier().get(); attack.armorFactor = cfg.armorFactor().get(); attack.zapMultiplier = cfg.zapMultiplier().get(); attack.ring = ring; attack.remaining = ring ? 22 : 17;
        attack.setPos(caster.position()); return level.addFreshEntity(attack);
    }
    @Override protected void defineSynchedData(SynchedEntityData.Builder b) {} @Override public boolean canTeleport(Level from, Level to) { return false; } @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    /**
     * Queuing here lets a loaded or re-added attack resume. An attack with no caster or no phases
     * left is not queued, and tick discards it.
     */
    @Override public void onAddedToLevel() { super.onAddedToLevel(); if (caster != null && phase < (ring?4:1) && level() instanceof ServerLevel sl) ServerEndTickTasks.schedule(sl, getUUID()); }
    /**
     * While the caster is in this level, the attack moves to it and re-reads its attack damage.
     * Otherwise the last captured position and damage stay.
     */
    private void capture(ServerLevel level) { if (level.getEntity(caster) instanceof KilolyteEntity k) { sourcePosition = k.position(); baseDamage = finiteDamage(k.getAttributeValue(Attributes.ATTACK_DAMAGE)); setPos(sourcePosition); } }
    /**
     * Only the server side acts, and clients run just the base tick.
     */
    @Override public void tick() { super.tick(); if (level() instanceof ServerLevel level) { if (caster == null || phase >= (ring?4:1) || !dimension.equals(level.dimension().identifier().toString())) { discard(); return; } capture(level); ServerEndTickTasks.schedule(level, getUUID()); } }
    @Override
    public void endTick(ServerLevel level) {
        // These are the same end conditions as tick, but this method only returns, and tick does
        // the discarding.
        if (isRemoved() || caster == null || phase >= (ring?4:1) || !dimension.equals(level.dimension().identifier().toString())) return;
        // Starting from 22, the 22nd callback brings remaining to 0 and fires phase 0. Each later
        // phase fires on every 2nd callback.
        if (--remaining > 0) { ServerEndTickTasks.schedule(level, getUUID()); return; }
        // The caster has left for another dimension: drop the attack.
        if (level.getEntity(caster) == null) { for (ServerLevel other : level.getServer().getAllLevels()) if (other != level && other.getEntity(caster) != null) { discard(); return; } }
        // p is the phase being fired and indexes OFFSETS. The 2-callback gap is set before the
        // effects run.
        capture(level); int p = phase++; remaining = 2;
        if (ring) {
            // The break sound and the burst particle play only on the first ring phase.
            if (p == 0) { level.playSound(null, soundOrigin, SoundEvents.WITHER_BREAK_BLOCK, SoundSource.HOSTILE, 1F, 1F); level.sendParticles(SanctumContent.TURQ_EXPLODE.get(), sourcePosition.x, sourcePosition.y, sourcePosition.z, 1, 0.001, 0.001, 0.001, 1.0); }
            // Row 0 puts zaps 3 blocks to either side along x, and row 2 puts them at (+2,+2) and
            // (-2,-2). Each zap deals base damage times the zap multiplier and gets a random yaw.
            int[] o = OFFSETS[p]; for (int i = 0; i < 4; i += 2) { var pos = BlockPos.containing(sourcePosition.x + o[i], sourcePosition.y, sourcePosition.z + o[i+1]); var zap = ZapWarningEntity.spawn(level, pos, caster, finiteDamage(baseDamage * zapMultiplier), true); if (zap!=null) zap.setYRot(level.getRandom().nextFloat()*360f); }
        } else {
            level.playSound(null, soundOrigin, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1F, -3F); level.playSound(null, soundOrigin, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.HOSTILE, 1F, -3F);
            // The strike lands only on a living target that is not the caster, is still alive and
            // is within 3 blocks of the source. For example, base 13, multiplier 1, armor 10 and
            // factor 0.6 give 13 - 6 = 7 damage. A negative result is logged and clamped to 0.
            if (target != null && level.getEntity(target) instanceof LivingEntity victim && !caster.equals(victim.getUUID()) && victim.isAlive() && ((float)Math.sqrt(victim.position().distanceToSqr(sourcePosition)) <= 3F)) { double raw = baseDamage * meleeMultiplier - victim.getArmorValue() * armorFactor; if (raw < 0D) ThermalShockReforged.LOGGER.debug("Clamped negative kilolyte strike damage: caster={}, target={}, rawDamage={}", caster, target, raw); if (Double.isFinite(raw)) victim.hurt(new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DAMAGE)), (float) finiteDamage(raw)); }
        }
        // The attack removes itself once its last phase has fired.
        if (phase >= (ring?4:1)) discard(); else ServerEndTickTasks.schedule(level, getUUID());
    }
    /**
     * NaN and infinities become 0, and the upper bound of Float.MAX_VALUE keeps the later cast to
     * float finite.
     */
    private static double finiteDamage(double value) { return Double.isFinite(value) ? Math.clamp(value, 0D, Float.MAX_VALUE) : 0D; }
    /**
     * The UUIDs are written only when present. The reader turns a missing caster into null, which
     * makes tick end the attack.
     */
    @Override protected void addAdditionalSaveData(ValueOutput o) { if (caster != null) o.putString("KilolyteCaster", caster.toString()); if (target != null) o.putString("KilolyteTarget", target.toString()); o.putDouble("KilolyteSourceX", sourcePosition.x); o.putDouble("KilolyteSourceY", sourcePosition.y); o.putDouble("KilolyteSourceZ", sourcePosition.z); o.putLong("KilolyteSoundOrigin", soundOrigin.asLong()); o.putString("KilolyteDimension", dimension); o.putDouble("KilolyteBaseDamage", baseDamage); o.putDouble("KilolyteMeleeMultiplier", meleeMultiplier); o.putDouble("KilolyteArmorFactor", armorFactor); o.putDouble("KilolyteZapMultiplier", zapMultiplier); o.putInt("KilolyteRemaining", remaining); o.putInt("KilolytePhase", phase); o.putBoolean("KilolyteRing", ring); }
    /**
     * Loaded values are bounded: multipliers are capped at 100, phase stays within the phase
     * count, and remaining stays between 1 and the delay for the current phase. A non-finite
     * source position marks every phase as done, so the attack is dropped.
     */
    @Override protected void readAdditionalSaveData(ValueInput i) { caster = i.getString("KilolyteCaster").map(UUID::fromString).orElse(null); target = i.getString("KilolyteTarget").map(UUID::fromString).orElse(null); sourcePosition = new Vec3(i.getDoubleOr("KilolyteSourceX", 0), i.getDoubleOr("KilolyteSourceY", 0), i.getDoubleOr("KilolyteSourceZ", 0)); soundOrigin = BlockPos.of(i.getLongOr("KilolyteSoundOrigin", 0)); dimension = i.getStringOr("KilolyteDimension", ""); baseDamage = finiteDamage(i.getDoubleOr("KilolyteBaseDamage", 0)); meleeMultiplier = Math.min(100, finiteDamage(i.getDoubleOr("KilolyteMeleeMultiplier", 0))); armorFactor = Math.min(100, finiteDamage(i.getDoubleOr("KilolyteArmorFactor", 0))); zapMultiplier = Math.min(100, finiteDamage(i.getDoubleOr("KilolyteZapMultiplier", 0))); ring = i.getBooleanOr("KilolyteRing", false); phase = Math.clamp(i.getIntOr("KilolytePhase", 0), 0, ring ? 4 : 1); remaining = Math.clamp(i.getIntOr("KilolyteRemaining", 0), 1, phase == 0 ? (ring ? 22 : 17) : 2); if (!Double.isFinite(sourcePosition.x) || !Double.isFinite(sourcePosition.y) || !Double.isFinite(sourcePosition.z)) phase = ring ? 4 : 1; }
}
