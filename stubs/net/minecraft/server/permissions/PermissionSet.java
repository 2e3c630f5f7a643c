// Stand-in for Minecraft's PermissionSet: what a command source may do.
package net.minecraft.server.permissions;

public interface PermissionSet {
    // Operator level this set grants (0 = none, 2 = game master, 4 = owner).
    int level();

    default boolean hasLevel(int required) { return level() >= required; }
}
