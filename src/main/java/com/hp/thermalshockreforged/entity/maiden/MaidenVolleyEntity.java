/*
 * An invisible, physics-free server entity that plays out a timed volley of blood bullets for a
 * MaidenEntity. submit fills in the caster and victim data and spawns it. onAddedToLevel and tick
 * queue its UUID with ServerEndTickTasks, and endTick then advances a step counter: it stuns the
 * owner at step 9 and fires rings of eight bullets at step 29 (single) or steps 29, 34 and 39
 * (triple) before discarding itself. The armed flag and the stored dimension string gate every
 * step. Saving keeps the whole state, and loading works out armed again so a restored volley
 * resumes only when its data still holds together.
 */
package com.hp.thermalshockreforged.entity.maiden;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.projectile.BloodBulletEntity;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class MaidenVolleyEntity extends Entity implements ServerEndTickTask {
    /**
     * Horizontal (x, z) firing directions, one bullet each per ring; index 7 ({-1, 1}) is the
     * bullet that receives lastDamage.
     */
    private static final int[][] DIRECTIONS = {{1, 0}, {1, 1}, {0, 1}, {-1, 0},
            {-1, -1}, {0, -1}, {1, -1}, {-1, 1}};
    private UUID caster;
    private UUID target;
    private int targetEntityId;
    private boolean playerTarget;
    /**
     * Held weakly and compared by identity in snapshot, so another LivingEntity instance with the
     * same UUID no longer refreshes the eye height.
     */
    private WeakReference<LivingEntity> originalPlayer;
    private Vec3 origin = Vec3.ZERO;
    private Vec3 casterPosition = Vec3.ZERO;
    private String dimension = "";
    private double targetEyeHeight;
    private double damage;
    private double lastDamage;
    /**
     * Counts endTick steps; every timing threshold in endTick compares against it.
     */
    private int elapsed;
    private boolean single;
    /**
     * Gates scheduling, ticking and firing; once false, tick discards the entity.
     */
    private boolean armed;

    public MaidenVolleyEntity(final EntityType<? extends MaidenVolleyEntity> type, final Level level) {
        super((EntityType) type, level);
        // No physics and no gravity keep the entity where captureCaster puts it;
        // readAdditionalSaveData applies the same two settings after loading.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Returns null when the entity type cannot create an instance or the level refuses to add it.
     * Damage is the owner's attack damage times a config multiplier: with base 6 and a multiplier
     * of 1.5, every bullet gets 9. A single volley uses the single multiplier for the last bullet
     * too.
     */
    static MaidenVolleyEntity submit(final ServerLevel server, final MaidenEntity owner,
                                     final LivingEntity victim, final boolean single) {
        final MaidenVolleyEntity task = MaidenContent.VOLLEY.get()
                .create(server, EntitySpawnReason.MOB_SUMMONED);
        if (task == null) return null;
        task.caster = owner.getUUID();
        task.target = victim.getUUID();
        task.targetEntityId = victim.getId();
        task.playerTarget = victim instanceof Player;
        if (task.playerTarget) task.originalPlayer = new WeakReference<>(victim);
        task.origin = victim.position();
        task.targetEyeHeight = victim.getEyeHeight();
        task.captureCaster(owner);
        // Stored as a string; tick and endTick compare it with the current level's dimension to
        // stop a volley that ended up elsewhere.
        task.dimension = server.dimension().identifier().toString();
        task.single = single;
        final double base = owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
        task.damage = finite(base * (single
                ? MaidenConfig.SINGLE_MULTIPLIER.get()
                : MaidenConfig.TRIPLE_MULTIPLIER.get()));
        task.lastDamage = finite(base * (single
                ? MaidenConfig.SINGLE_MULTIPLIER.get()
                : MaidenConfig.LAST_MULTIPLIER.get()));
        // Must be set before addFreshEntity, because onAddedToLevel only schedules the first
        // endTick when armed is true.
        task.armed = true;
        return server.addFreshEntity(task) ? task : null;
    }

    /**
     * Looks the caster up by UUID in this level only; returns null when it is absent here or is
     * not a MaidenEntity.
     */
    private MaidenEntity owner(final ServerLevel server) {
        return this.caster != null && server.getEntity(this.caster) instanceof MaidenEntity owner
                ? owner
                : null;
    }

    /**
     * Bullets spawn from casterPosition, so moving the volley onto the caster keeps the launch
     * point on the caster's latest known position.
     */
    void captureCaster(final MaidenEntity owner) {
        this.casterPosition = owner.position();
        this.setPos(this.casterPosition);
    }

    private void snapshot(final ServerLevel server, final MaidenEntity owner) {
        if (owner != null) this.captureCaster(owner);
        // Player targets only count while the same player instance is still present
        if (this.target != null && server.getEntity(this.target) instanceof LivingEntity victim
                && (!this.playerTarget || victim.getId() == this.targetEntityId
                && this.originalPlayer != null && this.originalPlayer.get() == victim)) {
            this.targetEyeHeight = victim.getEyeHeight();
        }
    }

    @Override protected void defineSynchedData(final SynchedEntityData.Builder builder) {}
    @Override public boolean canTeleport(final Level from, final Level to) { return false; }
    @Override public boolean hurtServer(final ServerLevel level, final DamageSource source, final float damage) { return false; }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (this.armed && this.level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) return;
        // Covers a volley that was disarmed on load or carried into a different dimension.
        if (!this.armed || !this.dimension.equals(server.dimension().identifier().toString())) {
            this.discard();
            return;
        }
        this.snapshot(server, this.owner(server));
        ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public void endTick(final ServerLevel server) {
        if (!this.armed || this.isRemoved()
                || !this.dimension.equals(server.dimension().identifier().toString())) {
            return;
        }
        MaidenEntity owner = this.owner(server);
        // A null owner means either the caster is loaded in another level, which cancels the
        // volley, or it is loaded nowhere, in which case firing continues from the last
        // casterPosition.
        if (owner == null) {
            // The caster moved to another dimension: cancel the volley
            for (final ServerLevel other : server.getServer().getAllLevels()) {
                if (other != server && this.caster != null && other.getEntity(this.caster) != null) {
                    this.armed = false;
                    this.discard();
                    return;
                }
            }
        }
        this.snapshot(server, owner);
        // Pre-increment: the first endTick call gives step 1.
        final int current = ++this.elapsed;
        // The stun starts at step 9 and lasts 28 or 45, which runs past the last firing step (9 +
        // 28 = 37 > 29, 9 + 45 = 54 > 39) if steps match game ticks.
        if (current == 9 && owner != null) {
            owner.addEffect(new MobEffectInstance(StatusContent.STUNNED,
                    this.single ? 28 : 45, 0, true, false));
        }
        // A single volley fires one ring at step 29; a triple volley fires three rings, 5 steps
        // apart, at 29, 34 and 39.
        if (current == 29 || (!this.single && (current == 34 || current == 39))) {
            server.playSound(null, BlockPos.containing(this.origin),
                    SoundEvents.SHULKER_SHOOT, SoundSource.HOSTILE, 1.0F, 2.0F);
            for (int index = 0; index < DIRECTIONS.length; index++) {
                final BloodBulletEntity bullet = new BloodBulletEntity((EntityType) ProjectileContent.BLOOD_BULLET.get(), server);
                if (owner != null) {
                    bullet.setOwner(owner);
                } else {
                    // Owner is not loaded: assign it by UUID through the bullet's save data
                    final TagValueOutput ownerOutput = TagValueOutput.createWithContext(
                            ProblemReporter.DISCARDING, server.registryAccess());
                    // Writes the bullet's current save data, adds the caster's UUID under "Owner"
                    // and reads it back, so the bullet takes its owner from that key without a
                    // loaded entity.
                    bullet.addAdditionalSaveData(ownerOutput);
                    final CompoundTag ownerData = ownerOutput.buildResult();
                    ownerData.store("Owner", UUIDUtil.CODEC, this.caster);
                    bullet.readAdditionalSaveData(TagValueInput.create(
                            ProblemReporter.DISCARDING, server.registryAccess(), ownerData));
                }
                bullet.setBaseDamage(index == 7 ? this.lastDamage : this.damage);
                bullet.setImpactKnockback(0.0);
                bullet.setSilent(true);
                bullet.setCritArrow(false);
                // Height is the caster's y plus the victim's eye height, not the caster's own.
                bullet.setPos(this.casterPosition.x, this.casterPosition.y + this.targetEyeHeight,
                        this.casterPosition.z);
                // Each direction gets a small upward y component of 0.17 and zero inaccuracy;
                // single volleys use speed 0.3, triple volleys 0.4.
                bullet.shoot(DIRECTIONS[index][0], 0.17, DIRECTIONS[index][1],
                        this.single ? 0.3F : 0.4F, 0.0F);
                server.addFreshEntity(bullet);
            }
        }
        // Ends on the same step as the last ring (29 single, 39 triple); otherwise queues the next
        // step.
        if (current >= (this.single ? 29 : 39)) {
            this.armed = false;
            this.discard();
        } else {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    /**
     * Keeps damage values usable: NaN or infinity becomes 0, a negative value such as -3 becomes
     * 0, and anything above Float.MAX_VALUE is capped there.
     */
    private static double finite(final double value) {
        return Double.isFinite(value) ? Math.clamp(value, 0.0, Float.MAX_VALUE) : 0.0;
    }

    @Override
    protected void addAdditionalSaveData(final ValueOutput output) {
        // UUIDs are stored as strings and parsed back with UUID.fromString in
        // readAdditionalSaveData.
        if (this.caster != null) output.putString("MaidenCaster", this.caster.toString());
        if (this.target != null) output.putString("MaidenTarget", this.target.toString());
        output.putInt("MaidenTargetEntityId", this.targetEntityId);
        output.putBoolean("MaidenPlayerTarget", this.playerTarget);
        output.putBoolean("MaidenSingle", this.single);
        output.putBoolean("MaidenArmed", this.armed);
        output.putInt("MaidenElapsed", this.elapsed);
        output.putString("MaidenDimension", this.dimension);
        output.putDouble("MaidenDamage", this.damage);
        output.putDouble("MaidenLastDamage", this.lastDamage);
        output.putDouble("MaidenTargetEyeHeight", this.targetEyeHeight);
        output.putDouble("MaidenOriginX", this.origin.x);
        output.putDouble("MaidenOriginY", this.origin.y);
        output.putDouble("MaidenOriginZ", this.origin.z);
        output.putDouble("MaidenCasterX", this.casterPosition.x);
        output.putDouble("MaidenCasterY", this.casterPosition.y);
        output.putDouble("MaidenCasterZ", this.casterPosition.z);
    }

    @Override
    protected void readAdditionalSaveData(final ValueInput input) {
        this.caster = input.getString("MaidenCaster").map(UUID::fromString).orElse(null);
        this.target = input.getString("MaidenTarget").map(UUID::fromString).orElse(null);
        this.targetEntityId = input.getIntOr("MaidenTargetEntityId", 0);
        // A missing flag is treated as a player target
        this.playerTarget = !input.read("MaidenPlayerTarget", Codec.PASSTHROUGH).isPresent()
                || input.getBooleanOr("MaidenPlayerTarget", false);
        this.originalPlayer = null;
        this.single = input.getBooleanOr("MaidenSingle", false);
        // Clamped to 0..39, the highest step endTick ever reaches.
        this.elapsed = Math.clamp(input.getIntOr("MaidenElapsed", 0), 0, 39);
        this.dimension = input.getStringOr("MaidenDimension", "");
        this.damage = finite(input.getDoubleOr("MaidenDamage", 0.0));
        this.lastDamage = finite(input.getDoubleOr("MaidenLastDamage", 0.0));
        this.targetEyeHeight = finite(input.getDoubleOr("MaidenTargetEyeHeight", 0.0));
        this.origin = new Vec3(input.getDoubleOr("MaidenOriginX", 0.0),
                input.getDoubleOr("MaidenOriginY", 0.0), input.getDoubleOr("MaidenOriginZ", 0.0));
        this.casterPosition = new Vec3(input.getDoubleOr("MaidenCasterX", 0.0),
                input.getDoubleOr("MaidenCasterY", 0.0), input.getDoubleOr("MaidenCasterZ", 0.0));
        // A loaded volley is only armed again when it was armed, has distinct caster and target
        // UUIDs, has not reached its final step and has finite positions. Otherwise the next tick
        // discards it.
        this.armed = input.getBooleanOr("MaidenArmed", false)
                && this.caster != null
                && this.target != null
                && !this.caster.equals(this.target)
                && this.elapsed < (this.single ? 29 : 39)
                && Double.isFinite(this.origin.lengthSqr())
                && Double.isFinite(this.casterPosition.lengthSqr());
        this.noPhysics = true;
        this.setNoGravity(true);
    }
}
