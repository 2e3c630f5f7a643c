/*
 * Extends the consume effect that removes status effects so that a honey bottle also runs the
 * honey cure from StatusCuring, and reports the effect as applied when that cure succeeds.
 */
package com.hp.thermalshockreforged.mixin;

import com.hp.thermalshockreforged.content.status.StatusCuring;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.consume_effects.RemoveStatusEffectsConsumeEffect;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RemoveStatusEffectsConsumeEffect.class)
public abstract class RemoveStatusEffectsConsumeMixin {
	@Inject(method = "apply", at = @At("RETURN"), cancellable = true)
	private void thermalShockReforged$honey(Level level, ItemStack stack, LivingEntity user, CallbackInfoReturnable<Boolean> callback) {
		// Runs after the original result is set; only a successful honey cure forces true,
		// otherwise the original return value stands, so a failed cure never turns true into
		// false.
		if (stack.is(Items.HONEY_BOTTLE) && StatusCuring.cure(user, StatusCuring.Source.HONEY)) callback.setReturnValue(true);
	}
}
