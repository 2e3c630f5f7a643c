// Stand-in for Minecraft's LevelAccessor: read/write access to a level (blocks, entities, ticks, sounds and particles).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader, ScheduledTickAccess {
    boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft);
    boolean removeBlock(BlockPos pos, boolean movedByPiston);
    boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft);
    boolean addFreshEntity(Entity entity);
    RandomSource getRandom();
    MinecraftServer getServer();
    long getGameTime();
    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
    void levelEvent(Entity except, int type, BlockPos pos, int data);

    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }
    default boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }
    default boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }
    default boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) { return destroyBlock(pos, dropBlock, entity, 512); }
    /**
     * When getServer gives null, as the Level stub always does, the difficulty here is always
     * normal, whereas Minecraft reads it from the level data.
     */
    default Difficulty getDifficulty() { return getServer() == null ? Difficulty.NORMAL : getServer().getWorldData().getDifficulty(); }
    default void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }
    default void blockUpdated(BlockPos pos, Block block) {}
    default boolean isStateAtPosition(BlockPos pos, java.util.function.Predicate<BlockState> predicate) { return predicate.test(getBlockState(pos)); }
    default boolean isFluidAtPosition(BlockPos pos, java.util.function.Predicate<net.minecraft.world.level.material.FluidState> predicate) { return predicate.test(getFluidState(pos)); }

    // Sounds and particles do nothing here; the client stand-in overrides addParticle.
    default void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    default void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source) {}
    default void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
}
