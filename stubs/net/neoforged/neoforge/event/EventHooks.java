// Stand-in for NeoForge's EventHooks: the hooks the game calls at points where NeoForge posts an event.
package net.neoforged.neoforge.event;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ServerLevelAccessor;
import org.jspecify.annotations.Nullable;

public final class EventHooks {
    private EventHooks() {}

    // Finishes a mob spawned by code: runs its finalizeSpawn (no spawn event listeners exist in this build).
    public static @Nullable SpawnGroupData finalizeMobSpawn(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData spawnData) {
        return mob.finalizeSpawn(level, difficulty, reason, spawnData);
    }

    // True when taming is vetoed; nothing listens for taming here, so it never is.
    public static boolean onAnimalTame(Animal animal, Player tamer) { return false; }
}
