// Stand-in for Minecraft's ResourceManagerReloadListener: runs each time the client's resources are (re)loaded.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
