// Stand-in for Minecraft's SyncedDataHolder: owner notified when a synched value changes.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
