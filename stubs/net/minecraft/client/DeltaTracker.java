// Stand-in for Minecraft's DeltaTracker: the partial tick between client ticks (always at a tick boundary here).
package net.minecraft.client;

public class DeltaTracker {
    private float partialTick;

    public float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame) { return partialTick; }
    public float getGameTimeDeltaTicks() { return 1.0F; }
    public void setPartialTick(float partialTick) { this.partialTick = partialTick; }
}
