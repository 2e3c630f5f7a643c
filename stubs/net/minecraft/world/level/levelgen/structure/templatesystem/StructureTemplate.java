// Stand-in for Minecraft's StructureTemplate: saved blocks (and entities) placed into a level with rotation, mirror and processors.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.Vec3;

public class StructureTemplate {
    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {}
    private record EntityInfo(Vec3 pos, CompoundTag nbt) {}

    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private final List<EntityInfo> entities = new ArrayList<>();
    private Vec3i size = Vec3i.ZERO;

    public Vec3i getSize() { return size; }
    public boolean isEmpty() { return blocks.isEmpty() && entities.isEmpty(); }

    // Reads the structure NBT format: size, palette (Name + Properties), blocks (pos, state, nbt), entities (pos, nbt).
    public void load(CompoundTag tag) {
        blocks.clear();
        entities.clear();
        size = readVec(tag.getListOrEmpty("size"));
        // With a palettes list this stub always takes the first palette, whereas Minecraft picks
        // one of them at random for each placement.
        ListTag paletteTag = tag.getList("palette").orElseGet(() -> tag.getListOrEmpty("palettes").isEmpty() ? new ListTag()
                : tag.getListOrEmpty("palettes").get(0).asList().orElseGet(ListTag::new));
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) palette.add(readState(paletteTag.getCompoundOrEmpty(i)));
        ListTag blockList = tag.getListOrEmpty("blocks");
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag b = blockList.getCompoundOrEmpty(i);
            int index = b.getIntOr("state", 0);
            BlockState state = index < palette.size() ? palette.get(index) : Blocks.AIR.defaultBlockState();
            blocks.add(new StructureBlockInfo(new BlockPos(readVec(b.getListOrEmpty("pos"))), state, b.getCompound("nbt").orElse(null)));
        }
        ListTag entityList = tag.getListOrEmpty("entities");
        for (int i = 0; i < entityList.size(); i++) {
            CompoundTag e = entityList.getCompoundOrEmpty(i);
            ListTag p = e.getListOrEmpty("pos");
            entities.add(new EntityInfo(new Vec3(d(p, 0), d(p, 1), d(p, 2)), e.getCompoundOrEmpty("nbt")));
        }
    }

    private static double d(ListTag list, int i) { return i < list.size() ? list.get(i).asDouble().orElse(0.0) : 0.0; }

    private static Vec3i readVec(ListTag list) { return new Vec3i(list.getIntOr(0, 0), list.getIntOr(1, 0), list.getIntOr(2, 0)); }

    private static BlockState readState(CompoundTag tag) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(tag.getStringOr("Name", "minecraft:air")));
        if (block == null) return Blocks.AIR.defaultBlockState();
        BlockState state = block.defaultBlockState();
        CompoundTag props = tag.getCompoundOrEmpty("Properties");
        for (String key : props.keySet()) {
            Property<?> p = block.getStateDefinition().getProperty(key);
            if (p != null) state = withValue(state, p, props.getStringOr(key, ""));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> p, String name) {
        return p.getValue(name).map(v -> state.setValue(p, v)).orElse(state);
    }

    /**
     * Turns about BlockPos.ZERO instead of the settings' rotation pivot that Minecraft's version
     * uses, so a pivot set on the settings has no effect here.
     */
    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) { return transform(pos, settings.getMirror(), settings.getRotation(), BlockPos.ZERO); }

    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        if (mirror == Mirror.LEFT_RIGHT) z = -z;
        else if (mirror == Mirror.FRONT_BACK) x = -x;
        int px = pivot.getX(), pz = pivot.getZ();
        return switch (rotation) {
            case NONE -> new BlockPos(x, y, z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
        };
    }

    /**
     * Places blocks with none of Minecraft's bounding-box clipping, integrity, waterlogging from
     * existing fluid or neighbor shape updates.
     */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (isEmpty()) return false;
        // Blocks turn about the settings' rotation pivot (template coordinates); the pivot argument is only handed to processors.
        BlockPos relPivot = settings.getRotationPivot();
        for (StructureBlockInfo info : blocks) {
            BlockPos at = transform(info.pos(), settings.getMirror(), settings.getRotation(), relPivot).offset(pos);
            StructureBlockInfo current = new StructureBlockInfo(at, info.state().mirror(settings.getMirror()).rotate(settings.getRotation()), info.nbt());
            for (StructureProcessor p : settings.getProcessors()) {
                current = p.process(level, pos, pivot, info, current, settings, this);
                if (current == null) break;
            }
            if (current == null || current.state().is(Blocks.STRUCTURE_VOID)) continue;
            if (!level.setBlock(current.pos(), current.state(), flags)) continue;
            if (current.nbt() != null) {
                BlockEntity be = level.getBlockEntity(current.pos());
                if (be != null) be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), current.nbt()));
            }
        }
        if (!settings.isIgnoreEntities()) {
            for (EntityInfo info : entities) {
                BlockPos rel = transform(BlockPos.containing(info.pos().x, info.pos().y, info.pos().z), settings.getMirror(), settings.getRotation(), relPivot);
                Vec3 at = new Vec3(rel.getX() + (info.pos().x - Math.floor(info.pos().x)), rel.getY() + (info.pos().y - Math.floor(info.pos().y)),
                        rel.getZ() + (info.pos().z - Math.floor(info.pos().z))).add(pos.getX(), pos.getY(), pos.getZ());
                // The saved entity nbt goes in as it is, UUID included, while Minecraft removes
                // the UUID so each placement gets fresh entity ids.
                Optional<Entity> entity = EntityType.create(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), info.nbt()),
                        level.getLevel(), EntitySpawnReason.STRUCTURE);
                entity.ifPresent(e -> {
                    // Keeps the entity's saved yaw, unlike Minecraft, which turns and mirrors it
                    // along with the placement.
                    e.snapTo(at.x, at.y, at.z, e.getYRot(), e.getXRot());
                    level.addFreshEntityWithPassengers(e);
                });
            }
        }
        return true;
    }

}
