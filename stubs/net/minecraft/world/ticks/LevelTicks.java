// Stand-in for Minecraft's LevelTicks: scheduled block or fluid ticks of a level, run in time order.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;

public class LevelTicks<T> {
    private record Scheduled<T>(BlockPos pos, T type, long time, long order) {}
    private record Key<T>(BlockPos pos, T type) {}

    private final PriorityQueue<Scheduled<T>> queue = new PriorityQueue<>((a, b) -> a.time != b.time ? Long.compare(a.time, b.time) : Long.compare(a.order, b.order));
    private final Set<Key<T>> pending = new HashSet<>();
    private long counter;

    // A (pos, type) already waiting is not scheduled twice.
    public void schedule(BlockPos pos, T type, long time) {
        if (pending.add(new Key<>(pos, type))) queue.add(new Scheduled<>(pos, type, time, counter++));
    }

    public boolean hasScheduledTick(BlockPos pos, T type) { return pending.contains(new Key<>(pos, type)); }
    public int count() { return queue.size(); }

    // Runs every tick due at or before gameTime; ticks scheduled while running wait for a later call.
    public void tick(long gameTime, BiConsumer<BlockPos, T> runner) {
        List<Scheduled<T>> due = new ArrayList<>();
        while (!queue.isEmpty() && queue.peek().time <= gameTime) {
            Scheduled<T> s = queue.poll();
            pending.remove(new Key<>(s.pos, s.type));
            due.add(s);
        }
        for (Scheduled<T> s : due) runner.accept(s.pos, s.type);
    }
}
