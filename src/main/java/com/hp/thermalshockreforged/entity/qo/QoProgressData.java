/*
 * Persists one counter in world saved data under a single key of a compound tag. get returns the
 * shared instance, advance adds one and marks it dirty so it gets written, and load sanitizes what
 * it reads.
 */
package com.hp.thermalshockreforged.entity.qo;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class QoProgressData extends SavedData {
    private static final SavedDataType<QoProgressData> FACTORY = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "qo_progress"),
            QoProgressData::new,
            CompoundTag.CODEC.xmap(QoProgressData::load, data -> data.save(new CompoundTag())));

    private double contacts;

    public static QoProgressData get(ServerLevel level) {
        // Uses the overworld's storage whatever level is passed in, so every dimension sees the
        // same counter.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY);
    }

    public double contacts() {
        return contacts;
    }

    public void advance() {
        contacts++;
        setDirty();
    }

    private static QoProgressData load(CompoundTag tag) {
        QoProgressData data = new QoProgressData();
        double value = tag.getDoubleOr("NPCiceArtifact", 0);
        // A missing key gives 0, and NaN, infinite or negative stored values also fall back to 0.
        data.contacts = Double.isFinite(value) && value >= 0 ? value : 0;
        return data;
    }

    private CompoundTag save(CompoundTag tag) {
        tag.putDouble("NPCiceArtifact", this.contacts);
        return tag;
    }
}
