/*
 * Stages one beetle attack on the server as an invisible, physics-free entity that lives only
 * until the attack's last step. submit builds it from a BeetleCombatEntity caster, a living victim
 * and a skill index, works out the damage once, and adds it to the level, which schedules a server
 * end-of-tick task. Each tick moves it onto the caster and schedules again. Each endTick advances
 * a counter and, at set counts per skill, strikes the victim, plays sounds, pushes the caster and
 * applies effects, then discards the entity at the skill's last step. Save and load keep the
 * attack's progress, and a load that fails its checks leaves the entity unarmed, so it discards
 * itself on its next tick.
 */
package com.hp.thermalshockreforged.entity.beetles;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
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

/**
 * Both tick and endTick drive the attack; the entity itself never moves by physics and ignores all
 * damage, so only discard removes it.
 */
public final class BeetleAttackEntity extends Entity implements ServerEndTickTask {

    /**
     * Caster and target are looked up by UUID in the current level each time, so they resolve only
     * while loaded there.
     */
    private UUID caster;
    private UUID target;
    /**
     * For player victims these three fields pin the exact entity object; after a load
     * originalPlayer is null, so victim() rejects any player target.
     */
    private int targetEntityId;
    private boolean playerTarget;
    private WeakReference<LivingEntity> originalPlayer;
    /**
     * Victim position at submission, never updated; sounds and fog particles come from here.
     */
    private Vec3 soundOrigin = Vec3.ZERO;
    /**
     * Refreshed from the caster every tick, so strike ranges are measured from where the caster
     * currently stands.
     */
    private Vec3 casterOrigin = Vec3.ZERO;
    private Vec3 look = Vec3.ZERO;
    /**
     * Dimension id string; a mismatch with the running level stops the attack.
     */
    private String dimension = "";
    /**
     * Already scaled by the skill multiplier and clamped to 0..Float.MAX_VALUE.
     */
    private double damage;
    private double knockback;
    private int skill;
    /**
     * Counts endTick runs; the first run sees 1, and skill events fire at fixed counts.
     */
    private int elapsed;
    /**
     * False until submit or a passing load sets it; an unarmed entity discards itself on tick.
     */
    private boolean armed;

    public BeetleAttackEntity(EntityType<? extends BeetleAttackEntity> type, Level level) {
        super(type, level);
        // Also set again after load.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Returns false if the entity can't be created or the level rejects it. Skills 0 and 1 use the
     * crasher multiplier, 2 and 3 the thrasher one: attack damage 6 with a multiplier of 1.5
     * stores 9.
     */
    static boolean submit(ServerLevel server, BeetleCombatEntity emitter, LivingEntity victim, int skill) {
        BeetleAttackEntity entity = BeetleContent.ATTACK.get().create(server, EntitySpawnReason.MOB_SUMMONED);
        if (entity == null) return false;
        entity.caster = emitter.getUUID();
        entity.target = victim.getUUID();
        entity.targetEntityId = victim.getId();
        entity.playerTarget = victim instanceof Player;
        if (entity.playerTarget) entity.originalPlayer = new WeakReference<>(victim);
        entity.soundOrigin = victim.position();
        entity.casterOrigin = emitter.position();
        entity.look = emitter.getLookAngle();
        entity.skill = skill;
        entity.dimension = server.dimension().identifier().toString();
        double multiplier = skill < 2
                ? BeetleConfig.CRASHER_STRIKE.get()
                : BeetleConfig.THRASHER_STRIKE.get();
        entity.damage = finite(emitter.getAttributeValue(Attributes.ATTACK_DAMAGE) * multiplier);
        entity.knockback = finite(BeetleConfig.STRIKE_KNOCKBACK.get());
        entity.armed = true;
        entity.setPos(emitter.position());
        return server.addFreshEntity(entity);
    }

    private BeetleCombatEntity owner(ServerLevel server) {
        return this.caster != null && server.getEntity(this.caster) instanceof BeetleCombatEntity beetle ? beetle : null;
    }

    /**
     * Rejects a missing, dead, non-living or self target. A player must also keep the same numeric
     * id and be the same object held weakly, so another entity object under the same UUID is not
     * struck.
     */
    private LivingEntity victim(ServerLevel server) {
        if (this.target == null || this.target.equals(this.caster) || !(server.getEntity(this.target) instanceof LivingEntity living)
                || !living.isAlive()) return null;
        if (!this.playerTarget) return living;
        if (living.getId() != this.targetEntityId
                || this.originalPlayer == null || this.originalPlayer.get() != living) return null;
        return living;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Only armed server copies schedule an end-of-tick run.
        if (this.armed && this.level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level() instanceof ServerLevel server) {
            // An unarmed entity or one now in another level is removed at once.
            if (!this.armed || !this.dimension.equals(server.dimension().identifier().toString())) {
                this.discard();
                return;
            }
            BeetleCombatEntity beetle = owner(server);
            if (beetle != null) {
                this.casterOrigin = beetle.position(); this.look = beetle.getLookAngle(); this.setPos(this.casterOrigin);
            }
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        if (this.isRemoved() || !this.armed || !this.dimension.equals(server.dimension().identifier().toString())) return;
        BeetleCombatEntity beetle = owner(server);
        // If the caster is found nowhere, the attack goes on from the last stored origin and look.
        if (beetle == null) {
            // The caster moved to another dimension: cancel the attack
            for (ServerLevel other : server.getServer().getAllLevels()) {
                if (other != server && this.caster != null && other.getEntity(this.caster) != null) {
                    this.armed = false;
                    this.discard();
                    return;
                }
            }
        }
        if (beetle != null) {
            this.casterOrigin = beetle.position(); this.look = beetle.getLookAngle(); this.setPos(this.casterOrigin);
        }
        // Pre-increment makes the first run tick 1.
        int tick = ++this.elapsed;
        // Skill 0: one strike at tick 7, radius 4 exclusive, with knockback, after turning the
        // caster toward the nearest player.
        if (this.skill == 0 && tick == 7) {
            if (beetle != null) { beetle.faceNearestPlayer(server); this.look = beetle.getLookAngle(); }
            strike(server, 4, false);
            sound(server, "minecraft:entity.player.attack.sweep", -1F);
        } else if (this.skill == 1) {
            if (tick == 16) {
                sound(server, "thermal_shock_reforged:propulsionbootsactivate", -3F);
                if (beetle != null) {
                    beetle.addEffect(new MobEffectInstance(AuraContent.DAMAGING_AURA, 10, 12, false, false));
                    beetle.setDeltaMovement(this.look.x * 1.8D, .2D, this.look.z * 1.8D);
                    beetle.hurtMarked = true;
                }
            } else if (tick == 23) {
                sound(server, "minecraft:intentionally_empty", -3F);
                server.sendParticles(IceSquadContent.FOG_CLOUD.get(), this.soundOrigin.x, this.soundOrigin.y, this.soundOrigin.z, 2, 1D, 1D, 1D, 0D);
            }
        } else if (this.skill == 2) {
            // Skill 2: a lunge at tick 7, then strikes at 7, 9 and 11, radius 2 inclusive.
            if (tick == 7 && beetle != null) { beetle.setDeltaMovement(this.look); beetle.hurtMarked = true; }
            if (tick == 7 || tick == 9 || tick == 11) { strike(server, 2, true); sound(server, "minecraft:entity.player.attack.sweep", 4F); }
        } else if (this.skill == 3) {
            // Skill 3: lunge and strike at ticks 6 and 12, then at tick 26 a final push and a
            // 5-tick parrying effect.
            if (tick == 12) sound(server, "minecraft:entity.iron_golem.hurt", 7F);
            if (tick == 6 || tick == 12) { if (beetle != null) { beetle.setDeltaMovement(this.look); beetle.hurtMarked = true; } strike(server, 2, true); sound(server, "minecraft:entity.player.attack.sweep", 4F); }
            if (tick == 26) {
                sound(server, "minecraft:entity.player.attack.sweep", 4F);
                sound(server, "minecraft:block.anvil.place", 4F);
                if (beetle != null) {
                    beetle.setDeltaMovement(-this.look.z, .5D, -this.look.x);
                    beetle.hurtMarked = true;
                    beetle.addEffect(new MobEffectInstance(StatusContent.PARRYING, 5, 1, true, true));
                }
            }
        }
        // Each value is its skill's last event tick; the default covers skill 3, and loads clamp
        // skill to 0..3.
        int end = switch (this.skill) {
            case 0 -> 7;
            case 1 -> 23;
            case 2 -> 11;
            default -> 26;
        };
        // Because loads clamp elapsed to at most 26, a resumed attack already past its end
        // finishes on its next run.
        if (tick >= end) {
            this.armed = false;
            this.discard();
        } else {
            ServerEndTickTasks.schedule(server, this.getUUID());
        }
    }

    /**
     * Distance is taken from casterOrigin. With inclusive true a victim exactly 2.0 away is hit;
     * with false one exactly 4.0 away is not.
     */
    private void strike(ServerLevel server, double radius, boolean inclusive) {
        LivingEntity living = victim(server);
        if (living == null) return;
        double distance = living.position().distanceTo(this.casterOrigin);
        if (inclusive ? distance > radius : distance >= radius) return;
        // Only skill 0 applies knockback: knockback 1.0 against resistance 0.25 sets the victim's
        // motion to 0.75 times the look vector.
        if (this.skill == 0) {
            double knockbackResistance = Mth.clamp(living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0D, 1D);
            // Mth.clamp lets NaN through, so a NaN resistance counts as full resistance and gives
            // no knockback.
            if (!Double.isFinite(knockbackResistance)) knockbackResistance = 1D;
            double effectiveKnockback = this.knockback * (1D - knockbackResistance);
            if (effectiveKnockback > 0D) {
                living.setDeltaMovement(this.look.scale(effectiveKnockback));
                living.hurtMarked = true;
                living.hurtMarked = true;
            }
        }
        // Each armor point removes 0.4: damage 9 against armor 10 leaves 5; a result at or below
        // zero becomes 0 and no hurt is applied.
        float value = (float)finite(this.damage - living.getArmorValue() * .4D);
        if (value > 0F) {
            // Generic damage type with no attacking entity attached.
            living.hurt(new DamageSource(server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                    .getOrThrow(DamageTypes.GENERIC)), value);
        }
    }

    private void sound(ServerLevel server, String id, float pitch) {
        // With no excluded player, every listener near the victim's stored block hears it at
        // volume 1.
        server.playSound(null, BlockPos.containing(this.soundOrigin), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.parse(id)),
                SoundSource.NEUTRAL, 1F, pitch);
    }

    /**
     * NaN, infinities and negatives become 0; the Float.MAX_VALUE cap keeps later float casts
     * finite.
     */
    private static double finite(double value) {
        return Double.isFinite(value) ? Math.clamp(value, 0D, Float.MAX_VALUE) : 0D;
    }

    /**
     * Used only by load to reject non-finite vectors.
     */
    private static boolean valid(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Null UUIDs are left out, and the weak player reference is never saved.
        if (this.caster != null) output.putString("BeetleCaster", this.caster.toString());
        if (this.target != null) output.putString("BeetleTarget", this.target.toString());
        output.putInt("BeetleTargetEntityId", this.targetEntityId);
        output.putBoolean("BeetlePlayerTarget", this.playerTarget);
        output.putString("BeetleDimension", this.dimension);
        output.putInt("BeetleSkill", this.skill);
        output.putInt("BeetleElapsed", this.elapsed);
        output.putBoolean("BeetleArmed", this.armed);
        output.putDouble("BeetleDamage", this.damage);
        output.putDouble("BeetleKnockback", this.knockback);
        output.putDouble("BeetleSoundX", this.soundOrigin.x); output.putDouble("BeetleSoundY", this.soundOrigin.y); output.putDouble("BeetleSoundZ", this.soundOrigin.z);
        output.putDouble("BeetleCasterX", this.casterOrigin.x); output.putDouble("BeetleCasterY", this.casterOrigin.y); output.putDouble("BeetleCasterZ", this.casterOrigin.z);
        output.putDouble("BeetleLookX", this.look.x); output.putDouble("BeetleLookY", this.look.y); output.putDouble("BeetleLookZ", this.look.z);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        this.caster = input.getString("BeetleCaster").map(UUID::fromString).orElse(null);
        this.target = input.getString("BeetleTarget").map(UUID::fromString).orElse(null);
        this.targetEntityId = input.getIntOr("BeetleTargetEntityId", 0);
        // Saves without the flag are treated as player targets
        this.playerTarget = !input.read("BeetlePlayerTarget", Codec.PASSTHROUGH).isPresent()
                || input.getBooleanOr("BeetlePlayerTarget", false);
        this.originalPlayer = null;
        this.dimension = input.getStringOr("BeetleDimension", "");
        // Clamping keeps skill a valid switch index and elapsed within the longest skill.
        this.skill = Math.clamp(input.getIntOr("BeetleSkill", 0), 0, 3);
        this.elapsed = Math.clamp(input.getIntOr("BeetleElapsed", 0), 0, 26);
        this.damage = finite(input.getDoubleOr("BeetleDamage", 0D));
        // Loaded knockback is capped at 2; submit applies no such cap.
        this.knockback = Math.clamp(finite(input.getDoubleOr("BeetleKnockback", 0D)), 0D, 2D);
        this.soundOrigin = new Vec3(input.getDoubleOr("BeetleSoundX", 0D), input.getDoubleOr("BeetleSoundY", 0D), input.getDoubleOr("BeetleSoundZ", 0D));
        this.casterOrigin = new Vec3(input.getDoubleOr("BeetleCasterX", 0D), input.getDoubleOr("BeetleCasterY", 0D), input.getDoubleOr("BeetleCasterZ", 0D));
        this.look = new Vec3(input.getDoubleOr("BeetleLookX", 0D), input.getDoubleOr("BeetleLookY", 0D), input.getDoubleOr("BeetleLookZ", 0D));
        // Stays armed only with distinct caster and target, finite vectors and a look no longer
        // than about unit length (squared length at most 1.01 allows rounding).
        this.armed = input.getBooleanOr("BeetleArmed", false)
                && this.caster != null && this.target != null && !this.caster.equals(this.target)
                && valid(this.soundOrigin) && valid(this.casterOrigin) && valid(this.look) && this.look.lengthSqr() <= 1.01D;
        this.noPhysics = true;
        this.setNoGravity(true);
    }
}
