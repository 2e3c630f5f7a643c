/*
 * Works out where an entity lands when it passes through a Loqendia portal, and finds or builds
 * the exit portal in the destination level. destination scales the entity's X and Z by the two
 * dimensions' teleportation scale and clamps them to the world border. findPortal then returns the
 * nearest portal block registered as a point of interest within 128 blocks. When nothing is found,
 * only a player makes createPortal build a 2 by 3 obsidian-framed portal. The entity's relative
 * offset in the entry rectangle is mapped onto the exit rectangle, and velocity and yaw turn 90
 * degrees when the two portals' axes differ.
 */
package com.hp.thermalshockreforged.world.loqendiaportal;

import com.hp.thermalshockreforged.world.LoqendiaContent;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.BlockUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.PortalShape;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public final class LoqendiaPortalTravel {
    private final ServerLevel level;

    private LoqendiaPortalTravel(ServerLevel level) {
        this.level = level;
    }

    public static TeleportTransition destination(ServerLevel source, ServerLevel destination, Entity entity, BlockPos entrance) {
        // Y is not scaled; with a scale of 8, an entity at x=100 searches around x=800.
        double scale = DimensionType.getTeleportationScale(source.dimensionType(), destination.dimensionType());
        WorldBorder border = destination.getWorldBorder();
        BlockPos search = border.clampToBounds(entity.getX() * scale, entity.getY(), entity.getZ() * scale);
        LoqendiaPortalTravel travel = new LoqendiaPortalTravel(destination);
        Optional<BlockUtil.FoundRectangle> exit = travel.findPortal(search, border);
        if (exit.isEmpty() && entity instanceof ServerPlayer) {
            // Falls back to the X axis when the entrance block no longer carries AXIS.
            Direction.Axis axis = source.getBlockState(entrance).getOptionalValue(LoqendiaPortalBlock.AXIS).orElse(Direction.Axis.X);
            exit = travel.createPortal(search, axis);
        }
        // Reached when no portal was found and none could be built, or the entity is not a player;
        // the entity keeps its coordinates with zero velocity.
        if (exit.isEmpty()) {
            return new TeleportTransition(
                destination,
                entity.position(),
                Vec3.ZERO,
                entity.getYRot(),
                entity.getXRot(),
                TeleportTransition.PLAY_PORTAL_SOUND);
        }
        BlockState entryState = source.getBlockState(entrance);
        Direction.Axis entryAxis = entryState.getOptionalValue(LoqendiaPortalBlock.AXIS).orElse(Direction.Axis.X);
        // Default used when the entrance is no longer a portal block: centred across, at the
        // bottom, with no offset along the normal.
        Vec3 relative = new Vec3(0.5, 0, 0);
        if (entryState.hasProperty(LoqendiaPortalBlock.AXIS)) {
            // Collects up to 21 by 21 blocks whose state is identical to the entrance block,
            // giving the entry rectangle.
            BlockUtil.FoundRectangle entryRectangle = BlockUtil.getLargestRectangleAround(
                entrance,
                entryAxis,
                21,
                Direction.Axis.Y,
                21,
                pos -> source.getBlockState(pos) == entryState);
            relative = PortalShape.getRelativePosition(entryRectangle, entryAxis, entity.position(), entity.getDimensions(entity.getPose()));
        }
        BlockUtil.FoundRectangle rectangle = exit.get();
        BlockPos origin = rectangle.minCorner;
        Direction.Axis exitAxis = destination.getBlockState(origin).getOptionalValue(LoqendiaPortalBlock.AXIS).orElse(Direction.Axis.X);
        EntityDimensions dimensions = entity.getDimensions(entity.getPose());
        // Maps the fractional offset onto the exit width while keeping the entity inside it; for a
        // 2-wide exit, width 0.6 and relative.x 0.5: 0.3 + 1.4 * 0.5 = 1.0, the centre.
        double across = dimensions.width() / 2.0 + ((double) rectangle.axis1Size - dimensions.width()) * relative.x();
        double height = ((double) rectangle.axis2Size - dimensions.height()) * relative.y();
        double normal = 0.5 + relative.z();
        boolean xAxis = exitAxis == Direction.Axis.X;
        // On an X-axis portal the across offset runs along X and the normal along Z; on a Z-axis
        // portal they swap.
        Vec3 point = new Vec3(origin.getX() + (xAxis ? across : normal), origin.getY() + height, origin.getZ() + (xAxis ? normal : across));
        point = PortalShape.findCollisionFreePosition(point, destination, entity, dimensions);
        Vec3 velocity = entity.getDeltaMovement();
        boolean rotate = entryAxis != exitAxis;
        if (rotate) {
            // (x, y, z) becomes (z, y, -x), a quarter turn about Y that matches the 90 degree yaw
            // added below.
            velocity = new Vec3(velocity.z, velocity.y, -velocity.x);
        }
        return new TeleportTransition(
            destination,
            point,
            velocity,
            entity.getYRot() + (rotate ? 90 : 0),
            entity.getXRot(),
            TeleportTransition.PLAY_PORTAL_SOUND);
    }

    private Optional<BlockUtil.FoundRectangle> findPortal(BlockPos search, WorldBorder border) {
        PoiManager manager = this.level.getPoiManager();
        // Loads the point-of-interest data within the 128-block square before it is queried.
        manager.ensureLoadedAndValid(this.level, search, 128);
        // Records whose block is no longer the portal, or that lie outside the border, are
        // dropped; the nearest by squared distance wins, and ties go to the lower Y.
        return manager.getInSquare(holder -> holder.is(LoqendiaContent.PORTAL_POI.getKey()), search, 128, PoiManager.Occupancy.ANY)
            .map(PoiRecord::getPos)
            .filter(border::isWithinBounds)
            .filter(pos -> this.level.getBlockState(pos).is(LoqendiaContent.PORTAL.get()))
            .min(Comparator.<BlockPos>comparingDouble(pos -> pos.distSqr(search)).thenComparingInt(Vec3i::getY))
            .map(pos -> {
                // Adds a radius-3 chunk ticket around the chosen portal's chunk.
                this.level.getChunkSource().addTicketWithRadius(LoqendiaContent.PORTAL_TICKET.get(), ChunkPos.containing(pos), 3);
                BlockState state = this.level.getBlockState(pos);
                return BlockUtil.getLargestRectangleAround(
                    pos,
                    state.getValue(LoqendiaPortalBlock.AXIS),
                    21,
                    Direction.Axis.Y,
                    21,
                    candidate -> this.level.getBlockState(candidate) == state);
            });
    }

    /**
     * Spirals up to 16 blocks around the target looking for a spot to build. A spot whose frame
     * fits and whose two neighbouring planes also have room is preferred; a spot where only the
     * frame plane fits is kept as a fallback. With neither, a platform is forced at a clamped
     * height.
     */
    private Optional<BlockUtil.FoundRectangle> createPortal(BlockPos target, Direction.Axis axis) {
        Direction along = Direction.get(Direction.AxisDirection.POSITIVE, axis);
        // Highest usable Y: with minY -64, maxY 319 and logical height 384, min(320, 320) - 1 =
        // 319.
        int ceiling = Math.min(this.level.getMaxY() + 1, this.level.getMinY() + this.level.getLogicalHeight()) - 1;
        WorldBorder border = this.level.getWorldBorder();
        BlockPos preferred = null;
        BlockPos fallback = null;
        double preferredDistance = -1;
        double fallbackDistance = -1;
        BlockPos.MutableBlockPos scratch = target.mutable();
        for (BlockPos.MutableBlockPos candidate : BlockPos.spiralAround(target, 16, Direction.EAST, Direction.SOUTH)) {
            int top = Math.min(ceiling, this.level.getHeight(Heightmap.Types.MOTION_BLOCKING, candidate.getX(), candidate.getZ()));
            // The column one step along the axis must also be inside the border; move changes
            // candidate itself, so the next line steps it back.
            if (!border.isWithinBounds(candidate) || !border.isWithinBounds(candidate.move(along, 1))) {
                continue;
            }
            candidate.move(along.getOpposite(), 1);
            for (int y = top; y >= this.level.getMinY(); y--) {
                candidate.setY(y);
                if (!this.canReplace(candidate)) {
                    continue;
                }
                int columnTop = y;
                // Leaves y at the lowest replaceable block of this run. Because the loop variable
                // itself is lowered, the outer loop resumes below the run.
                while (y > this.level.getMinY() && this.canReplace(candidate.move(Direction.DOWN))) {
                    y--;
                }
                int gap = columnTop - y;
                // A run of 2 or 3 replaceable blocks (gap 1 or 2) is rejected, as is a base where
                // y + 4 exceeds the ceiling; a single block or a run of at least 4 goes on to the
                // frame check.
                if (y + 4 > ceiling || gap > 0 && gap < 3) {
                    continue;
                }
                // The while loop may have left candidate one block below y.
                candidate.setY(y);
                if (!this.canHostFrame(candidate, scratch, along, 0)) {
                    continue;
                }
                double distance = target.distSqr(candidate);
                // Keeps the nearest spot whose frame plane and both neighbouring planes pass.
                if (this.canHostFrame(candidate, scratch, along, -1) && this.canHostFrame(candidate, scratch, along, 1) && (preferredDistance == -1 || distance < preferredDistance)) {
                    preferredDistance = distance;
                    preferred = candidate.immutable();
                }
                // Fallbacks are recorded only while no preferred spot has been seen.
                if (preferredDistance == -1 && (fallbackDistance == -1 || distance < fallbackDistance)) {
                    fallbackDistance = distance;
                    fallback = candidate.immutable();
                }
            }
        }
        BlockPos origin = preferred != null ? preferred : fallback;
        if (origin == null) {
            // Forced placement clamps the target Y into [max(minY + 1, 70), ceiling - 9]; for
            // example a target at Y 40 is raised to 70.
            int lowest = Math.max(this.level.getMinY() + 1, 70);
            int highest = ceiling - 9;
            if (highest < lowest) {
                return Optional.empty();
            }
            origin = new BlockPos(target.getX(), Mth.clamp(target.getY(), lowest, highest), target.getZ());
            if (!border.isWithinBounds(origin)) {
                return Optional.empty();
            }
            // Lays a 3-deep by 2-wide obsidian floor at y = -1 and clears air for three blocks
            // above it.
            Direction normal = along.getClockWise();
            for (int side = -1; side < 2; side++) {
                for (int x = 0; x < 2; x++) {
                    for (int y = -1; y < 3; y++) {
                        scratch.setWithOffset(origin, x * along.getStepX() + side * normal.getStepX(), y, x * along.getStepZ() + side * normal.getStepZ());
                        this.level.setBlockAndUpdate(scratch, y < 0 ? Blocks.OBSIDIAN.defaultBlockState() : Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }
        // Only the border of the 4-wide by 5-tall block is set to obsidian, leaving the 2 by 3
        // interior for portal blocks.
        for (int x = -1; x < 3; x++) {
            for (int y = -1; y < 4; y++) {
                if (x == -1 || x == 2 || y == -1 || y == 3) {
                    scratch.setWithOffset(origin, x * along.getStepX(), y, x * along.getStepZ());
                    this.level.setBlock(scratch, Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        BlockState state = LoqendiaContent.PORTAL.get().defaultBlockState().setValue(LoqendiaPortalBlock.AXIS, axis);
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 3; y++) {
                scratch.setWithOffset(origin, x * along.getStepX(), y, x * along.getStepZ());
                // Sends the change to clients without neighbour shape updates.
                this.level.setBlock(scratch, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
        // The rectangle's min corner is the bottom-left portal block; it is 2 wide and 3 tall.
        return Optional.of(new BlockUtil.FoundRectangle(origin.immutable(), 2, 3));
    }

    private boolean canReplace(BlockPos pos) {
        BlockState state = this.level.getBlockState(pos);
        // A replaceable block holding fluid, such as water, does not count.
        return state.canBeReplaced() && state.getFluidState().isEmpty();
    }

    /**
     * Checks the 4 by 5 frame area shifted side steps along the normal: the row below must be
     * solid, and every block in rows 0 to 3, frame columns included, must be replaceable.
     */
    private boolean canHostFrame(BlockPos origin, BlockPos.MutableBlockPos scratch, Direction along, int side) {
        Direction normal = along.getClockWise();
        for (int x = -1; x < 3; x++) {
            for (int y = -1; y < 4; y++) {
                scratch.setWithOffset(origin, x * along.getStepX() + side * normal.getStepX(), y, x * along.getStepZ() + side * normal.getStepZ());
                if (y < 0 ? !this.level.getBlockState(scratch).isSolid() : !this.canReplace(scratch)) {
                    return false;
                }
            }
        }
        return true;
    }
}
