// Stand-in for Minecraft's PoiManager: the points of interest of a level, kept up to date as blocks change.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class PoiManager {
    public enum Occupancy { HAS_SPACE, IS_OCCUPIED, ANY }

    private final Map<BlockPos, PoiRecord> records = new HashMap<>();

    public PoiManager() {}

    public PoiManager(ServerLevel level) {}

    // The level calls this whenever a block state changes.
    public void updateBlock(BlockPos pos, BlockState oldState, BlockState newState) {
        if (oldState == newState) return;
        records.remove(pos);
        BuiltInRegistries.POINT_OF_INTEREST_TYPE.listElements().filter(type -> type.value().is(newState)).findFirst()
                .ifPresent(type -> add(pos, type));
    }

    public void add(BlockPos pos, Holder<PoiType> type) { records.put(pos.immutable(), new PoiRecord(pos.immutable(), type)); }

    public void remove(BlockPos pos) { records.remove(pos); }

    public boolean existsAtPosition(Predicate<Holder<PoiType>> type, BlockPos pos) {
        PoiRecord record = records.get(pos);
        return record != null && type.test(record.getPoiType());
    }

    // Records are always loaded in the stand-in.
    public void ensureLoadedAndValid(LevelReader level, BlockPos pos, int radius) {}

    /**
     * Occupancy is ignored here, so unlike Minecraft, points whose tickets are all taken are still
     * returned for HAS_SPACE.
     */
    public Stream<PoiRecord> getInSquare(Predicate<Holder<PoiType>> type, BlockPos center, int radius, Occupancy occupancy) {
        return records.values().stream().filter(r -> Math.abs(r.getPos().getX() - center.getX()) <= radius && Math.abs(r.getPos().getZ() - center.getZ()) <= radius
                && type.test(r.getPoiType()));
    }
}
