/*
 * Shrinks the client weather radius in Loqendia. Every OptionInstance.get call inside
 * WeatherEffectRenderer.extractRenderState is redirected, and integer values read while the client
 * is in that dimension are scaled to two fifths.
 */
package com.hp.thermalshockreforged.mixin;

import com.hp.thermalshockreforged.world.LoqendiaContent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.WeatherEffectRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(WeatherEffectRenderer.class)
public abstract class LoqendiaWeatherMixin {
    @Redirect(method = "extractRenderState", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/OptionInstance;get()Ljava/lang/Object;"))
    private Object thermalShockReforged$reduceWeatherRadius(OptionInstance<?> option) {
        Object value = option.get();
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null && level.dimension().equals(LoqendiaContent.DIMENSION) && value instanceof Integer radius) {
            // Integer division rounds down: a radius of 10 becomes 4, and 7 becomes 2. Non-integer
            // options and other dimensions keep the vanilla value.
            return radius * 2 / 5;
        }
        return value;
    }
}
