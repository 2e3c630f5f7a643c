// Stand-in for Minecraft's FeatureFlagSet: a set of enabled feature flags.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlagSet {
    /**
     * Flags are plain strings here; Minecraft's set holds FeatureFlag bits of one universe.
     */
    private final Set<String> flags;

    private FeatureFlagSet(Set<String> flags) { this.flags = Set.copyOf(flags); }

    public static FeatureFlagSet of() { return new FeatureFlagSet(Set.of()); }

    public static FeatureFlagSet of(String... flags) { return new FeatureFlagSet(Set.of(flags)); }

    public boolean isSubsetOf(FeatureFlagSet other) { return other.flags.containsAll(flags); }

    public boolean contains(String flag) { return flags.contains(flag); }

    @Override public boolean equals(Object o) { return o instanceof FeatureFlagSet f && f.flags.equals(flags); }

    @Override public int hashCode() { return flags.hashCode(); }
}
