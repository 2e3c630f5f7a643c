/*
 * Strips status effects from a living entity according to what cured it (milk, honey or a totem),
 * using the ordered rules in canCure, and also ends arrival protection when allowed. Only the
 * server side removes anything, and the result tells the caller whether any effect or protection
 * was cleared.
 */
package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorContent;
import com.hp.thermalshockreforged.content.atlas.AtlasArrivalState;
import com.hp.thermalshockreforged.content.remainingcombat.RemainingCombatContent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public final class StatusCuring {
    private StatusCuring() {}

    /** Remove non-exempt effects and clear residual arrival protection; Resistance/timers remain. */
    public static boolean cure(LivingEntity entity, Source source) {
        if (entity.level().isClientSide()) return false;
        boolean removed = false;
        // The active effects are copied first because removeEffect changes the collection being
        // iterated.
        for (MobEffectInstance instance : new ArrayList<>(entity.getActiveEffects()))
            if (canCure(instance.getEffect(), source))
                removed |= entity.removeEffect(instance.getEffect());
        // Honey never clears arrival protection; neither does anything while Resistance is active.
        if (source != Source.HONEY && !entity.hasEffect(MobEffects.RESISTANCE)
                && entity instanceof AtlasArrivalState arrival && arrival.arrivalProtectionTicks() > 0) {
            // Clearing the protection alone makes the call report true even when no effect was
            // removed.
            arrival.beginArrivalProtection(0);
            removed = true;
        }
        LogUtils.getLogger().debug(
                "Status cure processed: entity={}, source={}, removed={}", entity.getUUID(), source, removed);
        return removed;
    }

    /**
     * Checks run in order and the first match decides. The cooldown visual is never cured,
     * infection and damaging aura always are, and control effects only by a totem. This mod's
     * PlayerStatusEffects go by totem, or by milk if they allow it. Anything else goes by milk or
     * totem, and honey clears only poison. Example: Speed with HONEY reaches the last line and
     * returns false.
     */
    private static boolean canCure(Holder<MobEffect> effect, Source source) {
        if (effect.equals(FabricatedArmorContent.COOLDOWN_VISUAL))
            return false;
        if (effect.equals(StatusContent.INFECTED) || effect.equals(AuraContent.DAMAGING_AURA))
            return true;
        if (effect.equals(StatusContent.STUNNED) || effect.equals(StatusContent.TREMORS)
                || effect.equals(RemainingCombatContent.CRYO_VISUAL))
            return source == Source.TOTEM;
        if (effect.value() instanceof PlayerStatusEffect status)
            return source == Source.TOTEM || (source == Source.MILK && status.canCureWithMilk());
        return source != Source.HONEY || effect.equals(MobEffects.POISON);
    }

    public enum Source {
        MILK,
        HONEY,
        TOTEM
    }
}
