// Stand-in for NeoForge's ServerLifecycleHooks: the running server, for code that has no level at hand.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import org.jspecify.annotations.Nullable;

public final class ServerLifecycleHooks {
    private ServerLifecycleHooks() {}

    public static @Nullable MinecraftServer getCurrentServer() { return MinecraftServer.getCurrent(); }
}
