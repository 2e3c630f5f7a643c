/*
 * Takes over the clear-all-status-effects consume effect at its start for milk buckets and for
 * items carrying the death-protection component. It hands the entity to StatusCuring with the
 * matching source and returns StatusCuring's result as the effect's result.
 */
package com.hp.thermalshockreforged.mixin;

import com.hp.thermalshockreforged.content.status.StatusCuring;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.consume_effects.ClearAllStatusEffectsConsumeEffect;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClearAllStatusEffectsConsumeEffect.class)
public abstract class ClearStatusEffectsConsumeMixin {
    @Inject(method = "apply", at = @At("HEAD"), cancellable = true)
    private void thermalShockReforged$cure(Level level, ItemStack stack, LivingEntity user, CallbackInfoReturnable<Boolean> callback) {
        // Setting the return value cancels the vanilla apply, so vanilla effect clearing never
        // runs for these two kinds of stack. Any other stack falls through to vanilla unchanged.
        if (stack.is(Items.MILK_BUCKET)) {
            callback.setReturnValue(StatusCuring.cure(user, StatusCuring.Source.MILK));
        } else if (stack.has(DataComponents.DEATH_PROTECTION)) {
            callback.setReturnValue(StatusCuring.cure(user, StatusCuring.Source.TOTEM));
        }
    }
}
