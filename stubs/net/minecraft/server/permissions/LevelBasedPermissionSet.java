// Stand-in for Minecraft's LevelBasedPermissionSet: permission sets by operator level.
package net.minecraft.server.permissions;

public record LevelBasedPermissionSet(int level) implements PermissionSet {
    public static final LevelBasedPermissionSet ALL = new LevelBasedPermissionSet(0);
    public static final LevelBasedPermissionSet MODERATOR = new LevelBasedPermissionSet(1);
    public static final LevelBasedPermissionSet GAMEMASTER = new LevelBasedPermissionSet(2);
    public static final LevelBasedPermissionSet ADMIN = new LevelBasedPermissionSet(3);
    public static final LevelBasedPermissionSet OWNER = new LevelBasedPermissionSet(4);
}
