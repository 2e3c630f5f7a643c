// Stand-in for Minecraft's MoonPhase: the eight moon phases.
package net.minecraft.world.level;

public enum MoonPhase {
    FULL_MOON, WANING_GIBBOUS, THIRD_QUARTER, WANING_CRESCENT, NEW_MOON, WAXING_CRESCENT, FIRST_QUARTER, WAXING_GIBBOUS
}
