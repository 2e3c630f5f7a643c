// Stand-in for Minecraft's FeatureElement: something that needs feature flags to be enabled.
package net.minecraft.world.flag;

public interface FeatureElement {
    default FeatureFlagSet requiredFeatures() { return FeatureFlagSet.of(); }

    default boolean isEnabled(FeatureFlagSet enabled) { return requiredFeatures().isSubsetOf(enabled); }
}
