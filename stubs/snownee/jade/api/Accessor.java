// Stand-in for Jade's Accessor: what the player looks at, with the level, player, hit and server data.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class Accessor<T extends HitResult> {
    private final Level level;
    private final Player player;
    private final T hit;
    private final CompoundTag serverData;

    protected Accessor(Level level, Player player, T hit, CompoundTag serverData) {
        this.level = level;
        this.player = player;
        this.hit = hit;
        this.serverData = serverData;
    }

    public Level getLevel() { return level; }
    public Player getPlayer() { return player; }
    public T getHitResult() { return hit; }
    public CompoundTag getServerData() { return serverData; }
}
