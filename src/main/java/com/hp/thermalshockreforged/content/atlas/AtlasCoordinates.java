/*
 * Keeps each player's return point for every destination dimension, inside the player's persistent
 * data at the path named above and keyed by the dimension id. get reads the point back and falls
 * back to a fixed per-dimension point when it is missing or unusable. set stores block coordinates
 * as doubles. AtlasTravel writes the departure point after a successful jump, and both travel and
 * Aqeron death recovery read it.
 */
package com.hp.thermalshockreforged.content.atlas;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stored under `PlayerPersisted/thermal_shock_reforged/AtlasCoordinates` by destination dimension. */
public final class AtlasCoordinates {
    private AtlasCoordinates() {
    }

    public static Vec3 get(Player player, ResourceKey<Level> dimension) {
        // The defaults are (0, 0, 0) for the overworld, (0, 194, 0) for Aqeron and (324, 73, 324)
        // for every other dimension.
        Vec3 fallback = dimension.equals(Level.OVERWORLD) ? Vec3.ZERO :
                dimension.equals(AtlasContent.PALACE) ? new Vec3(0, 194, 0) :
                        new Vec3(324, 73, 324);
        CompoundTag all = player.getPersistentData()
                .getCompoundOrEmpty("PlayerPersisted")
                .getCompoundOrEmpty("thermal_shock_reforged")
                .getCompoundOrEmpty("AtlasCoordinates");
        CompoundTag tag = all.getCompoundOrEmpty(dimension.identifier().toString());
        // All three axes must be numeric tags, and non-finite values also fall back, so a partial
        // or corrupt entry never yields a point.
        if (!(tag.get("X") instanceof NumericTag)
                || !(tag.get("Y") instanceof NumericTag)
                || !(tag.get("Z") instanceof NumericTag)) {
            return fallback;
        }

        double x = tag.getDoubleOr("X", 0);
        double y = tag.getDoubleOr("Y", 0);
        double z = tag.getDoubleOr("Z", 0);
        return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)
                ? new Vec3(x, y, z)
                : fallback;
    }

    /**
     * Each compound on the path is written back to its parent, so any compound created empty by
     * getCompoundOrEmpty is actually attached.
     */
    static void set(Player player, ResourceKey<Level> dimension, BlockPos pos) {
        CompoundTag root = player.getPersistentData()
                .getCompoundOrEmpty("PlayerPersisted");
        CompoundTag settings = root.getCompoundOrEmpty("thermal_shock_reforged");
        CompoundTag all = settings.getCompoundOrEmpty("AtlasCoordinates");
        CompoundTag tag = new CompoundTag();
        tag.putDouble("X", pos.getX());
        tag.putDouble("Y", pos.getY());
        tag.putDouble("Z", pos.getZ());
        all.put(dimension.identifier().toString(), tag);
        settings.put("AtlasCoordinates", all);
        root.put("thermal_shock_reforged", settings);
        player.getPersistentData().put("PlayerPersisted", root);
    }
}
