// Stand-in for Minecraft's NoiseGeneratorSettings: the ground of a generated dimension, its default block up to sea level, reshaped by the surface rule.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.block.state.BlockState;

public record NoiseGeneratorSettings(int seaLevel, BlockState defaultBlock, SurfaceRules.RuleSource surfaceRule) {
    public static final Codec<NoiseGeneratorSettings> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("sea_level").forGetter(NoiseGeneratorSettings::seaLevel),
            SurfaceRules.STATE.fieldOf("default_block").forGetter(NoiseGeneratorSettings::defaultBlock),
            SurfaceRules.RULE.fieldOf("surface_rule").forGetter(NoiseGeneratorSettings::surfaceRule)
    ).apply(i, NoiseGeneratorSettings::new));

    // The ground block at height y.
    public BlockState stateAt(int y) {
        BlockState state = surfaceRule.apply(y);
        return state == null ? defaultBlock : state;
    }
}
