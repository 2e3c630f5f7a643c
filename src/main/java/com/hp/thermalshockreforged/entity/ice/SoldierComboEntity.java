/*
 * Runs a soldier's three-step combo as an invisible, damage-immune timer entity. The combo fires
 * at 11, 16 and 22 ticks from its start. submit creates the task already partway along when
 * earlier ticks have passed, copies the owner's position, look and attack damage, and adds it to
 * the level. Each tick follows the owner and refreshes those copies, and each end-of-tick callback
 * counts down remaining. When remaining runs out, the current phase fires: a sweep strike, then a
 * parry effect on the owner, then a second strike with a horizontal dash. The task discards itself
 * after the third phase, when it finds itself in a different dimension from the one recorded, or
 * when its owner turns up in another level. Saved state is clamped on load.
 */
package com.hp.thermalshockreforged.entity.ice;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class SoldierComboEntity extends Entity implements ServerEndTickTask {
    /**
     * The timer entity ignores all damage, so nothing in the world can end a combo early by
     * hurting it.
     */
    @Override public boolean hurtServer(ServerLevel level,
            DamageSource source, float amount) {
        return false;
    }

    /**
     * Damage type used for combo hits. It must exist in the registry data, or strike throws when
     * looking it up.
     */
    static final ResourceKey<DamageType> ERRANT = ResourceKey.create(Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "errant_damage"));
    private UUID caster;
    private UUID target;
    /**
     * The owner's last known position, used as the centre of the 2.5-block strike range.
     */
    private Vec3 casterPosition = Vec3.ZERO;

    private Vec3 look = new Vec3(0.0D, 0.0D, 1.0D);
    /**
     * Fixed block at the sensor origin given to submit; every combo sound plays here, not at the
     * moving owner.
     */
    private BlockPos soundOrigin = BlockPos.ZERO;

    /**
     * Id of the dimension the combo started in. A blank value never matches a real dimension id,
     * which always contains a colon, so a task loaded without one is discarded on its next tick.
     */
    private String dimension = "";
    private double damage = 5.0D;
    /**
     * 0, 1 and 2 are the pending steps; 3 means the combo is finished.
     */
    private int phase;
    /**
     * End-of-tick callbacks left before the current phase fires.
     */
    private int remaining = 11;

    public SoldierComboEntity(EntityType<? extends SoldierComboEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Returns true without creating anything when 22 or more ticks have passed, since all three
     * phases are already over. Returns false only if the task entity cannot be created, and
     * otherwise returns the result of adding it to the level.
     */
    public static boolean submit(ServerLevel level, IceCreatureEntity owner, UUID target, Vec3 sensorOrigin, int previousTicks) {
        if (previousTicks >= 22) return true;
        SoldierComboEntity task = IceContent.SOLDIER_COMBO.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return false;
        task.caster = owner.getUUID();
        task.target = target;
        task.soundOrigin = BlockPos.containing(sensorOrigin);
        task.dimension = level.dimension().identifier().toString();
        // Example: previousTicks 13 gives phase 1 with remaining 16 - 13 = 3. Negative values
        // count as 0, which gives phase 0 with 11 remaining.
        task.phase = previousTicks < 11 ? 0 : previousTicks < 16 ? 1 : 2;
        task.remaining = (task.phase == 0 ? 11 : task.phase == 1 ? 16 : 22) - Math.max(0, previousTicks);
        task.capture(owner);
        task.setPos(owner.position());
        return level.addFreshEntity(task);
    }

    /**
     * Non-finite attack damage becomes 0, and values above Float.MAX_VALUE are capped, so the
     * float cast in strike cannot overflow.
     */
    private void capture(IceCreatureEntity owner) {
        casterPosition = owner.position();
        look = owner.getLookAngle();
        double attack = owner.getAttributeValue(Attributes.ATTACK_DAMAGE);
        damage = Double.isFinite(attack) ? Math.clamp(attack, 0.0D, Float.MAX_VALUE) : 0.0D;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder b) {}

    /**
     * Refusing teleports keeps the task in the level its recorded dimension refers to.
     */
    @Override public boolean canTeleport(Level from, Level to) { return false; }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // A task loaded or added after it has finished, or without a caster, never starts
        // counting.
        if (caster != null && phase < 3 && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        // A task found in a level other than the one it was started in is dropped rather than
        // resumed there.
        if (caster == null || phase >= 3 || !dimension.equals(server.dimension().identifier().toString())) {
            discard();
            return;
        }
        // While the owner is loaded, the strike centre, look direction and damage follow it every
        // tick. Otherwise the last captured values stay in use.
        if (server.getEntity(caster) instanceof IceCreatureEntity owner) {
            capture(owner);
            setPos(owner.position());
        }
        // Each server tick requests one more end-of-tick callback, so the countdown keeps going.
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || caster == null || phase >= 3
                || !dimension.equals(level.dimension().identifier().toString())) return;
        // Example: phase 0 started from 0 fires on the eleventh callback.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // If the owner is missing from this level but present in another, it has changed
        // dimension, so the combo stops there. If it is missing everywhere, the phase still fires
        // with the captured values, but the parry and the dash are skipped.
        IceCreatureEntity owner = level.getEntity(caster) instanceof IceCreatureEntity found ? found : null;
        if (owner == null) {
            for (ServerLevel other : level.getServer().getAllLevels()) {
                if (other != level && other.getEntity(caster) != null) {
                    phase = 3;
                    discard();
                    return;
                }
            }
        }
        if (owner != null) capture(owner);
        // The phase that fires is recorded before advancing. Gaps of 5 and then 6 callbacks place
        // the later phases at 16 and 22, the same limits submit uses.
        int committed = phase++;
        remaining = committed == 0 ? 5 : 6;
        if (committed == 0) {
            sound(level, SoundEvents.PLAYER_ATTACK_SWEEP, 1.0F, 2.0F);
            strike(level, 0.6D);
        } else if (committed == 1) {
            sound(level, SoundEvents.SHIELD_BLOCK.value(), 1.0F, 1.0F);
            if (owner != null) {
                owner.addEffect(new MobEffectInstance(StatusContent.PARRYING, 6, 0));
            }
        } else {
            // The final step plays two sounds from this mod's own namespace at full and half
            // volume, then strikes with a lighter armor reduction.
            sound(level, custom("magnet_bow_25"), 1.0F, 1.0F);
            sound(level, custom("propulsionbootsactivate"), 0.5F, 1.0F);
            strike(level, 0.3D);
            // The dash uses the captured look with its vertical part removed, replacing the
            // owner's current velocity.
            if (owner != null) owner.setDeltaMovement(look.x, 0.0D, look.z);
        }
        // After the last phase, phase is 3 and the task removes itself. Otherwise it waits for the
        // next step.
        if (phase >= 3) discard();
        else ServerEndTickTasks.schedule(level, getUUID());
    }

    private void strike(ServerLevel level, double armorScale) {
        // Does nothing when there is no target, when the target is the caster, or when the target
        // is not a living entity in this level.
        if (target == null || target.equals(caster)
                || !(level.getEntity(target) instanceof LivingEntity victim)) return;
        float x = (float) (victim.getX() - casterPosition.x);
        float y = (float) (victim.getY() - casterPosition.y);
        float z = (float) (victim.getZ() - casterPosition.z);
        // Distance is measured from the captured owner position, not from this task's own
        // position.
        if (Mth.sqrt(x * x + y * y + z * z) > 2.5F) return;
        // Example: attack 6 against armor 10 deals 10.8 - 6 = 4.8 in phase 0 (scale 0.6) and 10.8
        // - 3 = 7.8 in phase 2 (scale 0.3). A result of zero or less deals no damage.
        double dealt = damage * 1.8D - victim.getArmorValue() * armorScale;
        if (Double.isFinite(dealt) && dealt > 0.0D) {
            // The damage source carries no attacking entity, only the damage type.
            victim.hurt(new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(ERRANT)),
                    (float) Math.min(dealt, Float.MAX_VALUE));
        }
    }

    private void sound(ServerLevel level, SoundEvent event, float volume, float pitch) {
        // Passing a null player means every nearby player hears the sound, under the hostile sound
        // category.
        level.playSound(null, soundOrigin, event, SoundSource.HOSTILE, volume, pitch);
    }

    private static SoundEvent custom(String id) {
        return BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
    }

    @Override protected void addAdditionalSaveData(ValueOutput output) {
        if (caster != null) output.putString("SoldierCaster", caster.toString());
        if (target != null) output.putString("SoldierTarget", target.toString());
        output.putDouble("SoldierX", casterPosition.x);
        output.putDouble("SoldierY", casterPosition.y);
        output.putDouble("SoldierZ", casterPosition.z);
        output.putDouble("SoldierLookX", look.x);
        output.putDouble("SoldierLookY", look.y);
        output.putDouble("SoldierLookZ", look.z);
        output.putLong("SoldierSoundOrigin", soundOrigin.asLong());
        output.putString("SoldierDimension", dimension);
        output.putDouble("SoldierDamage", damage);
        output.putInt("SoldierPhase", phase);
        output.putInt("SoldierRemaining", remaining);
    }

    @Override protected void readAdditionalSaveData(ValueInput input) {
        caster = input.getString("SoldierCaster").map(UUID::fromString).orElse(null);
        target = input.getString("SoldierTarget").map(UUID::fromString).orElse(null);
        casterPosition = new Vec3(input.getDoubleOr("SoldierX", 0.0D), input.getDoubleOr("SoldierY", 0.0D),
                input.getDoubleOr("SoldierZ", 0.0D));
        look = new Vec3(input.getDoubleOr("SoldierLookX", 0.0D), input.getDoubleOr("SoldierLookY", 0.0D),
                input.getDoubleOr("SoldierLookZ", 0.0D));
        soundOrigin = BlockPos.of(input.getLongOr("SoldierSoundOrigin", 0L));
        dimension = input.getStringOr("SoldierDimension", "");
        double saved = input.getDoubleOr("SoldierDamage", 0.0D);
        damage = Double.isFinite(saved) ? Math.clamp(saved, 0.0D, Float.MAX_VALUE) : 0.0D;
        phase = Math.clamp(input.getIntOr("SoldierPhase", 0), 0, 3);
        // The upper bound matches how much time each phase can have left: 11 before phase 0, then
        // 5, then 6. A saved 0 becomes 1, so the phase fires on the first callback after loading.
        remaining = Math.clamp(input.getIntOr("SoldierRemaining", 0), 1, phase == 0 ? 11 : phase == 1 ? 5 : 6);
        // Non-finite saved vectors mark the combo finished, so its first tick discards it before
        // any strike uses them.
        if (!finite(casterPosition) || !finite(look)) phase = 3;
    }

    private static boolean finite(Vec3 value) {
        return Double.isFinite(value.x) && Double.isFinite(value.y) && Double.isFinite(value.z);
    }
}
