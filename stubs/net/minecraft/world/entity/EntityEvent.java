// Stand-in for Minecraft's EntityEvent: entity event ids.
package net.minecraft.world.entity;

public final class EntityEvent {
    public static final byte TAMING_FAILED = 6;
    public static final byte TAMING_SUCCEEDED = 7;
    public static final byte POOF = 60;
    private EntityEvent() {}
}
