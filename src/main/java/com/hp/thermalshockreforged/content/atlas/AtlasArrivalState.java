package com.hp.thermalshockreforged.content.atlas;

/**
 * State for the arrival-protection countdown; travel code casts players to this, and the particle
 * and effect displays read it.
 */
public interface AtlasArrivalState {
    int arrivalProtectionTicks();
    boolean hasArrivalProtectionVisual();
    void beginArrivalProtection(int ticks);
    void tickArrivalProtection();
    void receiveArrivalProtectionData(int ticks);
}
