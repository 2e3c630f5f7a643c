// Stand-in for Minecraft's PlayerAdvancements: one player's advancement progress; granting posts NeoForge's advancement events.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

public class PlayerAdvancements {
    private final MinecraftServer server;
    private ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void setPlayer(ServerPlayer player) { this.player = player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, h -> {
            AdvancementProgress p = new AdvancementProgress();
            p.update(h.value().criteria());
            return p;
        });
    }

    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementProgressEvent(player, holder, p, criterion,
                AdvancementEvent.AdvancementProgressEvent.ProgressType.GRANT));
        // No rewards are given and nothing is announced in chat when an advancement completes
        // here, unlike the game.
        if (!wasDone && p.isDone()) NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, holder));
        return true;
    }

    public boolean revoke(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        if (!p.revokeProgress(criterion)) return false;
        NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementProgressEvent(player, holder, p, criterion,
                AdvancementEvent.AdvancementProgressEvent.ProgressType.REVOKE));
        return true;
    }
}
