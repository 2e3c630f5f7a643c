/*
 * Holds one Razoraptor strike from submit until it resolves; the class is both an entity and an
 * end-of-tick task. submit fills it from the owner and victim and adds it to the world. After
 * that, onAddedToLevel, tick and endTick keep rescheduling it with ServerEndTickTasks, and each
 * pass follows the owner's position and facing. Once endTick has counted enough passes, it plays a
 * sweep sound and, if the target still qualifies, deals armor-reduced damage and knockback along
 * the owner's last facing, then removes itself. Strikes are saved, and readAdditionalSaveData
 * re-arms one only when the stored data passes its checks.
 */
package com.hp.thermalshockreforged.entity.gravers;

import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class RazoraptorStrikeEntity extends Entity implements ServerEndTickTask {
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Cannot be damaged, so nothing can destroy the strike before it resolves.
        return false;
    }

    private static final ResourceKey<DamageType> DAMAGE_TYPE = ResourceKey.create(
            Registries.DAMAGE_TYPE, GraverContent.id("errant_damage"));

    private UUID caster;
    private UUID target;
    /**
     * Entity id of the victim at submit time, checked again for player targets.
     */
    private int targetEntityId;
    private boolean playerTarget;
    // Never serialized; cleared on load.
    @SuppressWarnings("FieldCanBeLocal")
    private WeakReference<LivingEntity> originalPlayer;
    /**
     * Victim position at submit time; the sweep sound plays here wherever the victim has moved
     * since.
     */
    private Vec3 soundOrigin = Vec3.ZERO;
    private Vec3 look = Vec3.ZERO;
    /**
     * Identifier of the level the strike was created in; tick discards the strike in any other
     * level.
     */
    private String dimension = "";
    private double damage;
    private double knockback;
    private int elapsed;
    /**
     * True only while the strike is pending; it is cleared on resolution or cancellation, and
     * scheduling requires it.
     */
    private boolean armed;

    @SuppressWarnings("resource")
    public RazoraptorStrikeEntity(
            EntityType<? extends RazoraptorStrikeEntity> type, Level level
    ) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    static boolean submit(ServerLevel server, RazoraptorEntity owner, LivingEntity victim) {
        RazoraptorStrikeEntity task = GraverContent.STRIKE.get()
                .create(server, EntitySpawnReason.MOB_SUMMONED);
        // create may return null; submit then reports the strike as rejected to beginAttack.
        if (task == null) return false;

        task.caster = owner.getUUID();
        task.target = victim.getUUID();
        task.targetEntityId = victim.getId();
        task.playerTarget = victim instanceof Player;
        if (task.playerTarget) task.originalPlayer = new WeakReference<>(victim);
        task.soundOrigin = victim.position();
        task.setPos(owner.position());
        task.look = owner.getLookAngle();
        task.dimension = server.dimension().identifier().toString();
        // Damage is attack damage times STRIKE_MULTIPLIER, made finite and non-negative; for
        // example, 6 × 1.5 = 9.
        task.damage = finite(owner.getAttributeValue(Attributes.ATTACK_DAMAGE)
                * GraverConfig.STRIKE_MULTIPLIER.get());
        task.knockback = GraverConfig.STRIKE_KNOCKBACK.get();
        task.armed = true;
        return server.addFreshEntity(task);
    }

    private RazoraptorEntity owner(ServerLevel server) {
        // Looks up the caster only in the given level, so an owner in another dimension comes back
        // as null.
        return caster != null
                && server.getEntity(caster) instanceof RazoraptorEntity owner
                ? owner : null;
    }

    private void snapshot(RazoraptorEntity owner) {
        // With no owner, the strike stays where it was last placed and keeps the last facing.
        if (owner == null) return;
        setPos(owner.position());
        look = owner.getLookAngle();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canTeleport(Level from, Level to) { return false; }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Only armed strikes are scheduled; an unarmed one restored from save is left for tick to
        // discard.
        if (armed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        // Discards unarmed strikes (resolved, cancelled, or failing load validation) and any
        // strike found in a level other than the one recorded.
        if (!armed || !dimension.equals(server.dimension().identifier().toString())) {
            discard();
            return;
        }
        RazoraptorEntity owner = owner(server);
        snapshot(owner);
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel server) {
        if (!armed || isRemoved()) return;

        RazoraptorEntity owner = owner(server);
        // If the owner is missing here but present in another level, it has changed dimension, and
        // the strike is cancelled. An owner that is missing everywhere does not cancel the strike,
        // which then resolves from its last snapshot.
        if (owner == null) for (ServerLevel other
                : server.getServer().getAllLevels()) {
            if (other != server && caster != null && other.getEntity(caster) != null) {
                armed = false;
                discard();
                return;
            }
        }
        snapshot(owner);

        // The strike resolves on the tenth endTick pass.
        elapsed++;
        if (elapsed < 10) {
            ServerEndTickTasks.schedule(server, getUUID());
            return;
        }
        // Disarmed before any damage, so no later pass or tick can resolve it again.
        armed = false;

        server.playSound(null, BlockPos.containing(soundOrigin),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.NEUTRAL, 1.0F, 4.0F);
        // The victim must be alive, must not be the caster, and must be within 3 blocks (9
        // squared) of the strike's position. A player must also have the same entity id and be the
        // same object held at submit. After a load originalPlayer is null, so a restored
        // player-target strike plays its sound but deals no damage or knockback.
        if (target != null && !target.equals(caster)
                && server.getEntity(target) instanceof LivingEntity victim
                && victim.isAlive() && victim.distanceToSqr(position()) <= 9.0D
                && (!playerTarget || victim.getId() == targetEntityId
                && originalPlayer != null && originalPlayer.get() == victim)) {
            // Each armor point removes 0.4 damage: 10 damage against 20 armor gives 10 − 8 = 2,
            // while 25 armor gives 0, which skips the hurt call.
            double final_damage = finite(damage - victim.getArmorValue() * 0.4D);
            // getOrThrow throws if the errant_damage type is missing from the registry.
            if (final_damage > 0) victim.hurt(new DamageSource(server.registryAccess()
                    .lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DAMAGE_TYPE)),
                    (float) final_damage);

            double resistance = Mth.clamp(victim.getAttributeValue(
                    Attributes.KNOCKBACK_RESISTANCE), 0.0D, 1.0D);
            // Knockback is scaled by 1 minus the clamped resistance: strength 1.0 against
            // resistance 0.2 gives 0.8, and full resistance gives 0, which skips the push.
            double strength = Double.isFinite(resistance)
                    ? knockback * (1.0D - resistance) : 0.0D;
            if (strength > 0) {
                // Replaces the victim's velocity rather than adding to it, along the owner's last
                // facing; hurtMarked makes the server send the new motion to clients.
                victim.setDeltaMovement(look.scale(strength));
                victim.hurtMarked = true;
                victim.hurtMarked = true;
            }
        }
        // The strike is removed whether or not a victim qualified.
        discard();
    }

    private static double finite(double value) {
        // NaN and infinities become 0, and any other value is clamped to 0..Float.MAX_VALUE, so
        // the later float cast stays finite.
        return Double.isFinite(value) ? Math.clamp(value, 0.0D, Float.MAX_VALUE) : 0.0D;
    }

    private static boolean valid(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // UUIDs are written only when present; a missing key reads back as null, which leaves the
        // strike unarmed.
        if (caster != null) output.putString("RazoraptorCaster", caster.toString());
        if (target != null) output.putString("RazoraptorTarget", target.toString());
        output.putInt("RazoraptorTargetEntityId", targetEntityId);
        output.putBoolean("RazoraptorPlayerTarget", playerTarget);
        output.putString("RazoraptorDimension", dimension);
        output.putDouble("RazoraptorSoundX", soundOrigin.x);
        output.putDouble("RazoraptorSoundY", soundOrigin.y);
        output.putDouble("RazoraptorSoundZ", soundOrigin.z);
        output.putDouble("RazoraptorLookX", look.x);
        output.putDouble("RazoraptorLookY", look.y);
        output.putDouble("RazoraptorLookZ", look.z);
        output.putDouble("RazoraptorDamage", damage);
        output.putDouble("RazoraptorKnockback", knockback);
        output.putInt("RazoraptorElapsed", elapsed);
        output.putBoolean("RazoraptorArmed", armed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        caster = input.getString("RazoraptorCaster")
                .map(UUID::fromString).orElse(null);
        target = input.getString("RazoraptorTarget")
                .map(UUID::fromString).orElse(null);
        targetEntityId = input.getIntOr("RazoraptorTargetEntityId", 0);
        // A missing key counts as a player target; only a stored false makes it a non-player
        // target.
        playerTarget = !input.read("RazoraptorPlayerTarget", Codec.PASSTHROUGH)
                .isPresent() || input.getBooleanOr("RazoraptorPlayerTarget", false);
        originalPlayer = null;
        dimension = input.getStringOr("RazoraptorDimension", "");
        soundOrigin = new Vec3(
                input.getDoubleOr("RazoraptorSoundX", 0.0D),
                input.getDoubleOr("RazoraptorSoundY", 0.0D),
                input.getDoubleOr("RazoraptorSoundZ", 0.0D));
        look = new Vec3(
                input.getDoubleOr("RazoraptorLookX", 0.0D),
                input.getDoubleOr("RazoraptorLookY", 0.0D),
                input.getDoubleOr("RazoraptorLookZ", 0.0D));
        damage = finite(input.getDoubleOr("RazoraptorDamage", 0.0D));
        // Loaded knockback is limited to 0..2.
        knockback = Math.clamp(finite(input.getDoubleOr(
                "RazoraptorKnockback", 0.0D)), 0.0D, 2.0D);
        // Clamped to 0..10; a stored value of 10 or more means the strike already resolved, so
        // armed comes back false.
        elapsed = Math.clamp(input.getIntOr("RazoraptorElapsed", 0), 0, 10);
        // Re-armed only with distinct caster and target, finite vectors, and a look of at most
        // unit length (1.01 allows for rounding); otherwise tick discards it.
        armed = input.getBooleanOr("RazoraptorArmed", false) && elapsed < 10
                && caster != null && target != null && !caster.equals(target)
                && valid(soundOrigin) && valid(look) && look.lengthSqr() <= 1.01D;
    }
}
