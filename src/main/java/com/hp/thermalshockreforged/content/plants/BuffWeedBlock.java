/*
 * Flower block that gives each living entity inside it a level II effect lasting 120 ticks, after
 * whatever the parent GardenFlowerBlock does. The effect is added only on the server, and entity
 * types tagged sprintweed_blacklist are skipped.
 */
package com.hp.thermalshockreforged.content.plants;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

final class BuffWeedBlock extends GardenFlowerBlock {

    /**
     * Uses the same sprintweed_blacklist tag id as Sprintweed in TallPlantContent, so one tag
     * excludes an entity type from both plants.
     */
    private static final TagKey<EntityType<?>> BLACKLIST = TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "sprintweed_blacklist"));
    private final Holder<MobEffect> buff;

    BuffWeedBlock(Holder<MobEffect> buff, BlockBehaviour.Properties properties) {
        super(buff, properties);
        this.buff = buff;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects, boolean precise) {
        super.entityInside(state, level, pos, entity, effects, precise);
        // Only LivingEntity can hold effects, so dropped items, projectiles and other non-living
        // entities pass through with nothing added.
        if (!level.isClientSide() && entity instanceof LivingEntity living && !entity.is(BLACKLIST)) {
            // Amplifier 1 means level II, and 120 ticks is six seconds at 20 ticks per second;
            // since this runs on every tick spent inside, the timer keeps restarting until the
            // entity leaves.
            living.addEffect(new MobEffectInstance(buff, 120, 1, true, true));
        }
    }
}
