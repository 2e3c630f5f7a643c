// Stand-in for Minecraft's GenerationStep: the decoration steps, in the order a chunk's features are placed.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import java.util.Locale;

public final class GenerationStep {
    private GenerationStep() {}

    public enum Decoration {
        RAW_GENERATION, LAKES, LOCAL_MODIFICATIONS, UNDERGROUND_STRUCTURES, SURFACE_STRUCTURES, STRONGHOLDS, UNDERGROUND_ORES,
        UNDERGROUND_DECORATION, FLUID_SPRINGS, VEGETAL_DECORATION, TOP_LAYER_MODIFICATION;

        // Written in lower case, e.g. "underground_ores".
        public static final Codec<Decoration> CODEC = Codec.STRING.xmap(s -> valueOf(s.toUpperCase(Locale.ROOT)), d -> d.name().toLowerCase(Locale.ROOT));
    }
}
