// Stand-in for NeoForge's RegisterFluidModelsEvent: one fluid model per fluid.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.core.Holder;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.ClientRegistrations;

public class RegisterFluidModelsEvent extends Event implements IModBusEvent {
    @SafeVarargs
    public final void register(FluidModel.Unbaked model, Holder<Fluid>... fluids) {
        for (Holder<Fluid> fluid : fluids) ClientRegistrations.FLUID_MODELS.put(fluid.value(), model);
    }

    public void register(FluidModel.Unbaked model, Fluid... fluids) {
        for (Fluid fluid : fluids) ClientRegistrations.FLUID_MODELS.put(fluid, model);
    }
}
