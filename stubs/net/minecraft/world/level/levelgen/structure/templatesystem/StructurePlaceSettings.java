// Stand-in for Minecraft's StructurePlaceSettings: rotation, mirror, entities and processors of a template placement.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

/**
 * Holds only mirror, rotation, pivot, the entity flag and processors; Minecraft's class also
 * carries a bounding box, integrity, random source and liquid settings, which this stub lacks.
 */
public class StructurePlaceSettings {
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private boolean ignoreEntities;
    private BlockPos rotationPivot = BlockPos.ZERO; // in the template's own coordinates
    private final List<StructureProcessor> processors = new ArrayList<>();

    public StructurePlaceSettings setMirror(Mirror mirror) { this.mirror = mirror; return this; }
    public StructurePlaceSettings setRotation(Rotation rotation) { this.rotation = rotation; return this; }
    public StructurePlaceSettings setRotationPivot(BlockPos pivot) { this.rotationPivot = pivot; return this; }
    public StructurePlaceSettings setIgnoreEntities(boolean ignore) { this.ignoreEntities = ignore; return this; }
    public StructurePlaceSettings addProcessor(StructureProcessor processor) { processors.add(processor); return this; }
    public StructurePlaceSettings clearProcessors() { processors.clear(); return this; }
    public Mirror getMirror() { return mirror; }
    public Rotation getRotation() { return rotation; }
    public BlockPos getRotationPivot() { return rotationPivot; }
    public boolean isIgnoreEntities() { return ignoreEntities; }
    public List<StructureProcessor> getProcessors() { return processors; }
}
