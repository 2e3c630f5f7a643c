// Stand-in for Minecraft's TooltipComponent: extra (non-text) tooltip content.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
