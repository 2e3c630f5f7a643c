/*
 * Hooks LivingEntity's effect, damage and hurt paths to add Atlas arrival protection, arrival
 * visuals, infection, parrying and electrified visuals from this mod's content classes. Arrival
 * protection acts like full Resistance: while its tick count is positive, magic-absorb damage
 * drops to zero. Its count is ticked at the end of each tickEffects, and removing Resistance or
 * all effects on the server ends it early. For non-player entities, hurtServer first lets
 * infection react and posts AttackAttemptEvent, which can cancel the hit. actuallyHurt then runs
 * the parry hook and posts PreArmorDamageEvent just before armor is applied.
 */
package com.hp.thermalshockreforged.mixin;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.combat.PreArmorDamageEvent;
import com.hp.thermalshockreforged.content.atlas.AtlasArrivalState;
import com.hp.thermalshockreforged.content.atlas.AtlasArrivalVisuals;
import com.hp.thermalshockreforged.content.status.InfectionStatus;
import com.hp.thermalshockreforged.content.status.ParryingStatus;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.status.StatusEvents;
import com.hp.thermalshockreforged.entity.sopel.SopelEntityContent;
import com.hp.thermalshockreforged.world.sanctum.PylonBuildingLock;

import java.util.Collection;
import java.util.List;
import java.util.Stack;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityStatusMixin {
    /**
     * NeoForge's stack of damage containers for hits in progress. The top entry belongs to the hit
     * being computed, and the stack can be empty, hence the empty checks below.
     */
    @Shadow protected Stack<DamageContainer> damageContainers;

    @Inject(method = "getDamageAfterMagicAbsorb", at = @At("HEAD"), cancellable = true)
    private void thermalShockReforged$arrivalProtection(
            DamageSource source,
            float amount,
            CallbackInfoReturnable<Float> callback
    ) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // Leaves vanilla to compute the damage unless the entity carries arrival state with ticks
        // remaining and the source is not tagged to bypass effects or resistance.
        if (!(entity instanceof AtlasArrivalState protected_)
                || (protected_.arrivalProtectionTicks() <= 0
                || source.is(DamageTypeTags.BYPASSES_EFFECTS)
                || source.is(DamageTypeTags.BYPASSES_RESISTANCE))) {
            return;
        }

        // Non-finite or non-positive damage simply becomes zero on the current container. Positive
        // finite damage is recorded as fully reduced by mob effects, in the same way Resistance is
        // accounted.
        if (!Float.isFinite(amount) || amount <= 0.0F) {
            if (!this.damageContainers.empty()) {
                this.damageContainers.peek().setNewDamage(0.0F);
            }
        } else {
            if (!this.damageContainers.empty()) {
                this.damageContainers.peek().setReduction(
                        DamageContainer.Reduction.MOB_EFFECTS,
                        amount
                );
            }
            // Float.MAX_VALUE is about 3.4028235E38, so this bound keeps amount * 10 finite. For
            // example, 4.5 damage awards 45 to the victim's resisted stat or, for a non-player
            // victim, to the attacking player's dealt-resisted stat.
            if (amount < 3.4028235E37F) {
                if (entity instanceof ServerPlayer player) {
                    player.awardStat(
                            Stats.DAMAGE_RESISTED,
                            Math.round(amount * 10.0F)
                    );
                } else if (source.getEntity() instanceof ServerPlayer attacker) {
                    attacker.awardStat(
                            Stats.DAMAGE_DEALT_RESISTED,
                            Math.round(amount * 10.0F)
                    );
                }
            }
        }
        // Returning zero cancels the rest of vanilla getDamageAfterMagicAbsorb for this hit.
        callback.setReturnValue(0.0F);
    }

    /**
     * While AtlasArrivalVisuals.active is true, replaces the first synced-data read in tickEffects
     * with an empty list, so the vanilla code using that value gets no entries. require = 1 makes
     * loading fail if that call is not found.
     */
    @Redirect(method = "tickEffects", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/network/syncher/SynchedEntityData;get(Lnet/minecraft/network/syncher/EntityDataAccessor;)Ljava/lang/Object;",
            ordinal = 0), require = 1)
    private Object thermalShockReforged$replaceArrivalParticles(
            SynchedEntityData data,
            EntityDataAccessor<?> accessor
    ) {
        return AtlasArrivalVisuals.active((LivingEntity) (Object) this)
                ? List.of()
                : data.get(accessor);
    }

    /**
     * Runs after vanilla effect ticking, on both sides, for every living entity: arrival
     * protection ticks first, then the arrival visuals and the pylon building lock.
     */
    @Inject(method = "tickEffects", at = @At("TAIL"))
    private void thermalShockReforged$arrivalParticles(CallbackInfo callback) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (entity instanceof AtlasArrivalState protected_) {
            protected_.tickArrivalProtection();
        }
        AtlasArrivalVisuals.tick(entity);
        PylonBuildingLock.tick(entity);
    }

    /**
     * Clearing a sopel owner cooldown counts as having removed something. Arrival protection is
     * then ended, on the server only, when no Resistance remains after the clear, and the call
     * reports true so callers treat the entity as changed.
     */
    @Inject(method = "removeAllEffects", at = @At("TAIL"), cancellable = true)
    private void thermalShockReforged$clearArrival(CallbackInfoReturnable<Boolean> callback) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (SopelEntityContent.clearOwnerCooldown(entity)) {
            callback.setReturnValue(true);
        }
        if (entity.hasEffect(MobEffects.RESISTANCE)) {
            return;
        }
        if (!entity.level().isClientSide()
                && entity instanceof AtlasArrivalState protected_
                && protected_.arrivalProtectionTicks() > 0) {
            protected_.beginArrivalProtection(0);
            callback.setReturnValue(true);
        }
    }

    /**
     * Ties arrival protection to Resistance. If Resistance is removed on the server while
     * protection is active and no Resistance is left, protection ends and removeEffect returns
     * true, even if vanilla found nothing to remove.
     */
    @Inject(method = "removeEffect", at = @At("TAIL"), cancellable = true)
    private void thermalShockReforged$removeArrival(
            Holder<MobEffect> effect,
            CallbackInfoReturnable<Boolean> callback
    ) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (entity.hasEffect(MobEffects.RESISTANCE)) {
            return;
        }
        if (!entity.level().isClientSide()
                && effect.equals(MobEffects.RESISTANCE)
                && entity instanceof AtlasArrivalState protected_
                && protected_.arrivalProtectionTicks() > 0) {
            protected_.beginArrivalProtection(0);
            callback.setReturnValue(true);
        }
    }

    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void thermalShockReforged$infectionAttack(
            ServerLevel level,
            DamageSource source,
            float amount,
            CallbackInfoReturnable<Boolean> callback
    ) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // Players skip both hooks. For other entities, infection reacts to the attack first; then
        // a cancelled AttackAttemptEvent makes hurtServer return false before any vanilla damage
        // handling.
        if (!(entity instanceof Player)) {
            InfectionStatus.onAttack(entity, source);
            AttackAttemptEvent event = NeoForge.EVENT_BUS.post(
                    new AttackAttemptEvent(entity, source, amount)
            );
            if (event.isCanceled()) {
                callback.setReturnValue(false);
            }
        }
    }

    @Inject(method = "onEffectsRemoved", at = @At("TAIL"))
    private void thermalShockReforged$infectionRemoved(
            Collection<MobEffectInstance> effects,
            CallbackInfo callback
    ) {
        // onRemoved is called once for each INFECTED instance in the removed collection.
        for (MobEffectInstance effect : effects) {
            if (effect.is(StatusContent.INFECTED)) {
                InfectionStatus.onRemoved((LivingEntity) (Object) this);
            }
        }
    }

    @Inject(method = "onEffectAdded", at = @At("TAIL"))
    private void thermalShockReforged$effectAdded(
            MobEffectInstance effect,
            Entity source,
            CallbackInfo callback
    ) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // Plays the visual only on the server, for a newly added electrified effect.
        if (!entity.level().isClientSide() && effect.is(StatusContent.ELECTRIFIED)) {
            StatusEvents.playElectrifiedVisual(entity);
        }
    }

    @Inject(method = "onEffectUpdated", at = @At("TAIL"))
    private void thermalShockReforged$effectUpdated(
            MobEffectInstance effect,
            boolean force,
            Entity source,
            CallbackInfo callback
    ) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // Updates replay the visual only when force is true.
        if (force && !entity.level().isClientSide() && effect.is(StatusContent.ELECTRIFIED)) {
            StatusEvents.playElectrifiedVisual(entity);
        }
    }

    /**
     * Runs just before the first getDamageAfterArmorAbsorb call in actuallyHurt, so parrying and
     * PreArmorDamageEvent listeners act before armor reduces the hit. The event's result is not
     * read here.
     */
    @Inject(method = "actuallyHurt", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;getDamageAfterArmorAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
            ordinal = 0), require = 1)
    private void thermalShockReforged$parryBeforeArmor(
            ServerLevel level,
            DamageSource source,
            float amount,
            CallbackInfo callback
    ) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (!(entity instanceof Player)) {
            ParryingStatus.beforeArmor(entity);
            NeoForge.EVENT_BUS.post(new PreArmorDamageEvent(entity, source, amount));
        }
    }

}
