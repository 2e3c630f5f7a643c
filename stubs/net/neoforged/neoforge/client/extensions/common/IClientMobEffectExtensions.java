// Stand-in for NeoForge's IClientMobEffectExtensions: whether and how an effect shows in the inventory and HUD.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.client.ClientRegistrations;

public interface IClientMobEffectExtensions {
    IClientMobEffectExtensions DEFAULT = new IClientMobEffectExtensions() {};

    static IClientMobEffectExtensions of(MobEffect effect) { return ClientRegistrations.MOB_EFFECT_EXTENSIONS.getOrDefault(effect, DEFAULT); }

    default boolean isVisibleInInventory(MobEffectInstance instance) { return true; }
    default boolean isVisibleInGui(MobEffectInstance instance) { return true; }
    default boolean renderInventoryText(MobEffectInstance instance, AbstractContainerScreen<?> screen, GuiGraphicsExtractor graphics, int x, int y, int blitOffset) { return false; }
}
