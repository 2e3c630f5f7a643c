// Stand-in for Minecraft's LevelEvent: ids of level events (sounds/particles sent to clients).
package net.minecraft.world.level.block;

public class LevelEvent {
    public static final int SOUND_PORTAL_TRAVEL = 1032;
    public static final int PARTICLES_DESTROY_BLOCK = 2001;
}
