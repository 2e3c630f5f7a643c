// Stand-in for Minecraft's WorldData: the world-wide settings of a server (difficulty, default game mode, spawn).
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;

public class WorldData {
    public record RespawnData(BlockPos pos, float yaw, float pitch) {}

    private Difficulty difficulty = Difficulty.NORMAL;
    private GameType gameType = GameType.SURVIVAL;
    private BlockPos spawn = new BlockPos(0, 64, 0);
    private long seed;

    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    public GameType getGameType() { return gameType; }
    public void setGameType(GameType gameType) { this.gameType = gameType; }
    public BlockPos getSpawnPos() { return spawn; }
    public void setSpawn(BlockPos spawn) { this.spawn = spawn; }
    /**
     * This stub keeps no spawn angle, so yaw and pitch are always 0, while Minecraft's level data
     * stores the spawn's rotation.
     */
    public RespawnData getRespawnData() { return new RespawnData(spawn, 0.0F, 0.0F); }
    public long getSeed() { return seed; }
    public void setSeed(long seed) { this.seed = seed; }
}
