// Stand-in for NeoForge's IPayloadContext: what a payload handler gets besides the payload (the player on the receiving side).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    // The receiving side's player: the sender's ServerPlayer on the server, the local player on the client.
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
