/*
 * Registers fluid models for the two custom fluids on the fluid model event, pairing each fluid's
 * source and flowing forms with a still and a flowing sprite, then writes a debug log line.
 */
package com.hp.thermalshockreforged.client.fluids;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.fluids.FluidContent;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;

public final class FluidClient {
    private FluidClient() {
    }

    public static void models(RegisterFluidModelsEvent event) {
        var springelatinMaterial = new Material(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "block/springel"));
        var springelatinFlowing = new Material(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "block/springel32"));
        // One model covers both the source and flowing springelatin fluids, and its flowing sprite
        // is a separate texture from the still one.
        event.register(new FluidModel.Unbaked(springelatinMaterial, springelatinFlowing, null, null),
                FluidContent.SPRINGELATIN, FluidContent.FLOWING_SPRINGELATIN);
        var bloodStill = new Material(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "block/bloodrubicon"));
        // Blood points both materials at the same texture, so still and flowing blood share one
        // sprite.
        var bloodFlowing = new Material(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "block/bloodrubicon"));
        event.register(new FluidModel.Unbaked(bloodStill, bloodFlowing, null, null),
                FluidContent.BLOOD, FluidContent.FLOWING_BLOOD);
        ThermalShockReforged.LOGGER.debug("Registered springelatin and blood fluid models with original still and flowing textures");
    }
}
