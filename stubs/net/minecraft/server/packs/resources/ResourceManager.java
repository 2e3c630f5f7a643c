// Stand-in for Minecraft's ResourceManager: the resource files of the loaded packs, by id.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
    // Every file under <namespace>/<path>/ whose id (path included, e.g. "vfx/spark.json") passes the filter.
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);
}
