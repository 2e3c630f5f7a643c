// Stand-in for Minecraft's BiomeManager: the biome at a position from a noise biome source (quart coordinates).
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;

public class BiomeManager {
    @FunctionalInterface public interface NoiseBiomeSource { Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ); }

    private final NoiseBiomeSource source;

    public BiomeManager(NoiseBiomeSource source) { this.source = source; }

    // One biome everywhere: plains from the level's biome registry, or a direct plains biome when it has none.
    public static BiomeManager plains(RegistryAccess registries) {
        Holder<Biome> plains = registries.lookup(Registries.BIOME).flatMap(r -> r.get(Biomes.PLAINS)).<Holder<Biome>>map(h -> h)
                .orElseGet(() -> Holder.direct(new Biome(true, 0.8F, 0.4F)));
        return new BiomeManager((x, y, z) -> plains);
    }

    public BiomeManager withDifferentSource(NoiseBiomeSource other) { return new BiomeManager(other); }
    public Holder<Biome> getBiome(BlockPos pos) { return source.getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2); }
    public Holder<Biome> getNoiseBiomeAtPosition(BlockPos pos) { return getBiome(pos); }
    public Holder<Biome> getNoiseBiomeAtQuart(int x, int y, int z) { return source.getNoiseBiome(x, y, z); }
}
