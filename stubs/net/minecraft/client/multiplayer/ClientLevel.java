// Stand-in for Minecraft's ClientLevel: the client's level (client side). With no network between them, it sees the
// server's level of its dimension as the game's chunk and entity tracking would show it: block states, block entities and
// entities are read from there, next to the client's own entities (the local player); particles go to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import org.jspecify.annotations.Nullable;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final @Nullable Level serverLevel;

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension, RegistryAccess registryAccess, @Nullable Level serverLevel) {
        super(dimension, registryAccess, true);
        this.minecraft = minecraft;
        this.serverLevel = serverLevel;
    }

    public @Nullable Level serverLevel() { return serverLevel; }

    // One client tick: time follows the server's level (as the game's time packets do), then the client's own block entities and entities tick.
    public void tick() {
        if (serverLevel != null) {
            gameTime = serverLevel.getGameTime();
            dayTime = serverLevel.getDayTime();
            rainLevel = serverLevel.getRainLevel(1.0F);
            thunderLevel = serverLevel.getThunderLevel(1.0F);
        }
        tickBlockEntities();
        tickEntities();
    }

    @Override public BlockState getBlockState(BlockPos pos) { return serverLevel != null ? serverLevel.getBlockState(pos) : super.getBlockState(pos); }

    @Override public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return serverLevel != null ? serverLevel.getBlockEntity(pos) : super.getBlockEntity(pos); }

    // The chunks (with their block entities) and the light are the server level's too.
    @Override public LevelChunk getChunk(int x, int z) { return serverLevel != null ? serverLevel.getChunk(x, z) : super.getChunk(x, z); }

    @Override public int getBrightness(LightLayer layer, BlockPos pos) { return serverLevel != null ? serverLevel.getBrightness(layer, pos) : super.getBrightness(layer, pos); }

    @Override public @Nullable Entity getEntity(int id) {
        Entity own = super.getEntity(id);
        return own != null || serverLevel == null ? own : tracked(serverLevel.getEntity(id));
    }

    @Override public @Nullable Entity getEntity(UUID uuid) {
        Entity own = super.getEntity(uuid);
        return own != null || serverLevel == null ? own : tracked(serverLevel.getEntity(uuid));
    }

    @Override public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>(super.getEntities(except, box, filter));
        if (serverLevel != null) for (Entity e : serverLevel.getEntities(except, box, filter)) if (tracked(e) != null) out.add(e);
        return out;
    }

    public Iterable<Entity> entitiesForRendering() {
        List<Entity> all = new ArrayList<>();
        getAllEntities().forEach(all::add);
        if (serverLevel != null) for (Entity e : serverLevel.getAllEntities()) if (!e.isRemoved() && tracked(e) != null) all.add(e);
        return all;
    }

    // The server's player that the local player stands for is seen as the local player itself.
    private @Nullable Entity tracked(@Nullable Entity entity) {
        if (entity == null || minecraft.player == null || !entity.getUUID().equals(minecraft.player.getUUID())) return entity;
        return minecraft.player;
    }

    @Override public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        minecraft.particleEngine.createParticle(options, x, y, z, dx, dy, dz);
    }

    @Override public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        minecraft.getSoundManager().play(new SimpleSoundInstance(sound.location(), volume, pitch));
    }

    // Hit particles of the block at pos (block particles are not modelled by the stand-in).
    public void addBreakingBlockEffect(BlockPos pos, Direction side, BlockHitResult hit) {}
}
