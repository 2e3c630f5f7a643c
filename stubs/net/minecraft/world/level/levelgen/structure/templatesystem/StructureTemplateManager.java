// Stand-in for Minecraft's StructureTemplateManager: templates by id, read from data/<ns>/structure/<path>.nbt on the classpath.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;

public class StructureTemplateManager {
    private final Map<Identifier, Optional<StructureTemplate>> templates = new HashMap<>();

    public Optional<StructureTemplate> get(Identifier id) { return templates.computeIfAbsent(id, this::load); }

    public StructureTemplate getOrCreate(Identifier id) {
        Optional<StructureTemplate> t = get(id);
        if (t.isPresent()) return t.get();
        StructureTemplate created = new StructureTemplate();
        templates.put(id, Optional.of(created));
        return created;
    }

    /**
     * Reads only from the classpath and skips upgrading the NBT by its DataVersion; Minecraft's
     * manager also searches data packs and generated files and runs old templates through the data
     * fixer.
     */
    private Optional<StructureTemplate> load(Identifier id) {
        String path = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            StructureTemplate t = new StructureTemplate();
            t.load(NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()));
            return Optional.of(t);
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
