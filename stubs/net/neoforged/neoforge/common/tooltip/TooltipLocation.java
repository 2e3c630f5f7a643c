// Stand-in for NeoForge's TooltipLocation: where in an item's tooltip registered appenders add their lines.
package net.neoforged.neoforge.common.tooltip;

public enum TooltipLocation {
    POST_CUSTOM
}
