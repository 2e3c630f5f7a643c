/*
 * Holds the combat state for one errant. begin picks one of three reactions by chance: a parry
 * stance, a backward dodge or a delayed strike. Each reaction sets cooldown and movement-lock
 * timers, which baseTick counts down once per tick. A strike is resolved outside the normal tick:
 * begin and schedule register the owner with ServerEndTickTasks, and each endTick call decrements
 * the strike counter until it reaches zero and deals damage and knockback. All state is tied to
 * the dimension it began in, is cleared when the owner changes dimension, and round-trips through
 * save and load.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

final class ErrantCombat {
    /**
     * Identifier of the transient speed modifier. syncMovementLock uses it to test for, add and
     * remove the modifier without stacking duplicates.
     */
    private static final Identifier MOVEMENT_LOCK = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "errant_movement_lock");
    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "errant_damage"));

    private final ErrantEntity owner;
    private int cooldown;
    private int movementLock;
    private int strikeRemaining;
    private UUID target;
    private BlockPos soundOrigin = BlockPos.ZERO;
    /**
     * Dimension id recorded by begin. Empty means no combat state is bound to any dimension.
     */
    private String dimension = "";

    ErrantCombat(ErrantEntity owner) {
        this.owner = owner;
    }

    void begin(LivingEntity victim) {
        // Refuses while the cooldown runs, so each reaction blocks new ones until its cooldown
        // expires.
        if (!(owner.level() instanceof ServerLevel level) || !owner.isAlive() || victim == owner || !victim.isAlive()
                || victim.level() != level || cooldown > 0) return;
        dimension = level.dimension().identifier().toString();
        soundOrigin = victim.blockPosition();
        // The nested rolls give a 0.7 × 0.6 = 42% parry chance, a 0.7 × 0.4 = 28% dodge chance and
        // a 30% strike chance.
        if (owner.getRandom().nextDouble() < 0.7D) {
            if (owner.getRandom().nextDouble() < 0.6D) {
                cooldown = 45;
                movementLock = 30;
                syncMovementLock();
                owner.setAnimation("hold");
                level.playSound(null, soundOrigin, SoundEvents.SHIELD_BLOCK.value(), SoundSource.NEUTRAL, 1.0F, 4.0F);
                // PARRYING lasts 20 ticks, while movement stays locked for 30 ticks and the next
                // reaction waits 45.
                owner.addEffect(new MobEffectInstance(StatusContent.PARRYING, 20, 1, false, false));
                return;
            }
            cooldown = 10;
            owner.setAnimation("dodge");
            level.playSound(null, soundOrigin, BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "propulsionbootsactivate")), SoundSource.NEUTRAL, 1.0F, 3.0F);
            // Pushes the owner two blocks per tick opposite its look direction. hurtMarked makes
            // the server send the new velocity to clients.
            owner.setDeltaMovement(owner.getLookAngle().scale(-2.0D));
            owner.hurtMarked = true;
            return;
        }
        cooldown = 50;
        movementLock = 30;
        // Counts endTick calls, so the hit lands on the twelfth call rather than at once.
        strikeRemaining = 12;
        target = victim.getUUID();
        syncMovementLock();
        owner.setAnimation("attack");
        level.playSound(null, soundOrigin, SoundEvents.WOODEN_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1.0F, 1.0F);
        ServerEndTickTasks.schedule(level, owner.getUUID());
    }

    void baseTick() {
        if (owner.level().isClientSide()) return;
        // A move to another dimension drops the pending strike and the timers, so a strike begun
        // in one dimension never lands in another.
        if (!dimension.isEmpty() && !dimension.equals(owner.level().dimension().identifier().toString())) {
            cooldown = 0;
            movementLock = 0;
            strikeRemaining = 0;
            target = null;
            dimension = "";
        }
        if (cooldown > 0) cooldown--;
        if (movementLock > 0) movementLock--;
        // Runs every tick, so the speed modifier is removed on the tick movementLock reaches zero.
        syncMovementLock();
    }

    private void syncMovementLock() {
        AttributeInstance speed = owner.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementLock > 0 && !speed.hasModifier(MOVEMENT_LOCK)) {
            // ADD_MULTIPLIED_TOTAL with -1 multiplies the final speed by 1 + (-1) = 0, which
            // freezes movement. The modifier is transient and never saved, so load has to add it
            // again.
            speed.addTransientModifier(new AttributeModifier(MOVEMENT_LOCK, -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        if (movementLock <= 0) speed.removeModifier(MOVEMENT_LOCK);
    }

    void schedule(ServerLevel level) {
        if (strikeRemaining > 0 && dimension.equals(level.dimension().identifier().toString())) {
            ServerEndTickTasks.schedule(level, owner.getUUID());
        }
    }

    void endTick(ServerLevel level) {
        if (owner.isRemoved() || strikeRemaining <= 0 || !dimension.equals(level.dimension().identifier().toString())) return;
        // For example, begin sets 12. Calls 1 to 11 leave 11 down to 1 and reschedule, and call 12
        // reaches 0 and falls through to the hit.
        strikeRemaining--;
        if (strikeRemaining > 0) {
            schedule(level);
            return;
        }
        UUID targetId = target;
        // The target is cleared before the checks, so a failed check still ends the strike. The
        // sweep sound plays at the victim's starting block even on a miss.
        target = null;
        level.playSound(null, soundOrigin, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.NEUTRAL, 1.0F, 4.0F);
        // The strike misses if the victim is not found in this level, is the owner, is dead, or is
        // more than 3 blocks away.
        if (targetId == null || !(level.getEntity(targetId) instanceof LivingEntity victim) || victim == owner
                || !victim.isAlive() || owner.distanceTo(victim) > 3.0F) return;
        SanctumConfig.Profile values = owner.sanctum() ? SanctumConfig.SANCTUM_ERRANT : SanctumConfig.ERRANT;
        // Example: attack 6 with multiplier 2, minus armor 10 with factor 0.5, gives 12 - 5 = 7
        // damage. A negative result is logged and then clamped to 0.
        double damage = owner.getAttributeValue(Attributes.ATTACK_DAMAGE) * values.strikeMultiplier().get()
                - victim.getArmorValue() * values.armorFactor().get();
        if (damage < 0.0D) {
            ThermalShockReforged.LOGGER.debug("Clamped negative errant strike damage: entity={}, target={}, rawDamage={}, armor={}",
                    owner.getUUID(), victim.getUUID(), damage, victim.getArmorValue());
        }
        // A NaN or infinite result skips the damage but not the knockback below.
        if (Double.isFinite(damage)) {
            victim.hurt(new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DAMAGE)),
                    (float) Math.clamp(damage, 0.0D, Float.MAX_VALUE));
        }
        // Knockback resistance, clamped to 0–1, scales the push. Resistance 0.3 leaves 70% of
        // strikeKnockback, and full resistance gives no push at all.
        double strength = values.strikeKnockback().get() * (1.0D - Mth.clamp(victim.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0D, 1.0D));
        if (Double.isFinite(strength) && strength > 0.0D) {
            victim.setDeltaMovement(owner.getLookAngle().scale(strength));
            victim.hurtMarked = true;
            victim.hurtMarked = true;
        }
    }

    void save(ValueOutput tag) {
        tag.putInt("ErrantCooldown", cooldown);
        tag.putInt("ErrantMovementLock", movementLock);
        tag.putInt("ErrantStrikeRemaining", strikeRemaining);
        tag.putString("ErrantCombatDimension", dimension);
        tag.putLong("ErrantSoundOrigin", soundOrigin.asLong());
        if (target != null) tag.store("ErrantStrikeTarget", UUIDUtil.CODEC, target);
    }

    void load(ValueInput tag) {
        // The clamps match the largest values begin assigns: cooldown 50, lock 30 and strike 12.
        cooldown = Math.clamp(tag.getIntOr("ErrantCooldown", 0), 0, 50);
        movementLock = Math.clamp(tag.getIntOr("ErrantMovementLock", 0), 0, 30);
        strikeRemaining = Math.clamp(tag.getIntOr("ErrantStrikeRemaining", 0), 0, 12);
        dimension = tag.getStringOr("ErrantCombatDimension", "");
        soundOrigin = BlockPos.of(tag.getLongOr("ErrantSoundOrigin", 0L));
        target = tag.read("ErrantStrikeTarget", UUIDUtil.CODEC).isPresent()
                ? tag.read("ErrantStrikeTarget", UUIDUtil.CODEC).orElseThrow()
                : null;
        // A stored dimension that does not parse as an identifier clears the timers, so no state
        // stays bound to it.
        if (Identifier.tryParse(dimension) == null) {
            cooldown = 0;
            movementLock = 0;
            strikeRemaining = 0;
            dimension = "";
        }
        // A strike without a saved target could never connect, so its countdown is dropped.
        if (target == null) strikeRemaining = 0;
        // On the server, reapplies the transient speed modifier for a restored lock.
        if (!owner.level().isClientSide()) syncMovementLock();
    }
}
