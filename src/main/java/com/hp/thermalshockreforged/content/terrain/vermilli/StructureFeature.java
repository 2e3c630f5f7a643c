package com.hp.thermalshockreforged.content.terrain.vermilli;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.WaterloggingFixProcessor;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Places one structure template, named by the configuration, at the feature origin with a random
 * quarter turn about the middle of its footprint. Fluids in the template are ticked after
 * placement.
 */
public final class StructureFeature extends Feature<StructureFeature.Config> {
    public StructureFeature() {
        super(Config.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<Config> context) {
        WorldGenLevel level = context.level();
        Optional<StructureTemplate> template = level.getLevel().getStructureManager().get(context.config().template());
        if (template.isEmpty()) {
            ThermalShockReforged.LOGGER.warn("Structure feature template is missing: template={}", context.config().template());
            return false;
        }
        Vec3i size = template.get().getSize();
        BlockPos pivot = new BlockPos(size.getX() / 2, 0, size.getZ() / 2);
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setRotation(Rotation.values()[context.random().nextInt(Rotation.values().length)])
                .setRotationPivot(pivot)
                .addProcessor(WaterloggingFixProcessor.INSTANCE);
        // The origin is shifted so that the pivot, not the template's corner, lands on it.
        return template.get().placeInWorld(level, context.origin().subtract(pivot), pivot, settings, context.random(), Block.UPDATE_CLIENTS);
    }

    /**
     * The id of the template to place, e.g. {"template": "thermal_shock_reforged:vermillion_hut"}.
     */
    public record Config(Identifier template) implements FeatureConfiguration {
        public static final Codec<Config> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("template").forGetter(Config::template)
        ).apply(instance, Config::new));
    }
}
