/*
 * Registers the two-block-tall plants and their items. Every block here is a TallPlant, a
 * DoublePlantBlock with fixed fire values; Thorns adds cactus damage and Sprintweed adds a Speed
 * effect to entities inside it, both on the server only. The static fields build the deferred
 * registrations in declaration order, the static block then adds items, and register must be given
 * the mod event bus before any of it takes effect.
 */
package com.hp.thermalshockreforged.content.plants.tall;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TallPlantContent {

    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    public static final DeferredBlock<Block> TALL_ANGLER_BULB = BLOCKS.register("tall_angler_bulb", () -> new TallPlant(properties().lightLevel(state -> 5)));
    public static final DeferredBlock<Block> TALL_LOQUE_FERN = BLOCKS.register("tall_loque_fern", () -> new TallPlant(properties()));
    public static final DeferredBlock<Block> TALL_VERMILLION_FERN = BLOCKS.register("tall_vermillion_fern", () -> new TallPlant(properties()));
    /**
     * glowing takes the light level as an argument: 7 for the trident flower and 9 for the volt
     * flower and sprintweed.
     */
    public static final DeferredBlock<Block> TRIDENT_FLOWER = BLOCKS.register("trident_flower", () -> new TallPlant(glowing(7)));
    public static final DeferredBlock<Block> VOLT_FLOWER = BLOCKS.register("volt_flower", () -> new TallPlant(glowing(9)));
    /**
     * Movement and jump strength inside the grass are multiplied by 0.8, so a jump of strength 1.0
     * becomes 0.8.
     */
    public static final DeferredBlock<Block> WILDGRASS = BLOCKS.register("wildgrass", () -> new TallPlant(properties().speedFactor(0.8F).jumpFactor(0.8F)));
    public static final DeferredBlock<Block> SPIREROOT_THORNS = BLOCKS.register("spireroot_thorns", () -> new Thorns(properties().replaceable()));
    public static final DeferredBlock<Block> SPRINTWEED = BLOCKS.register("sprintweed", () -> new Sprintweed(glowing(9)));

    static {
        // Each entry gets a plain block item with the block's id; a block left out of this list
        // has no item.
        for (DeferredBlock<Block> block : List.of(TALL_ANGLER_BULB, TALL_LOQUE_FERN, TALL_VERMILLION_FERN, TRIDENT_FLOWER, VOLT_FLOWER, WILDGRASS, SPIREROOT_THORNS, SPRINTWEED)) {
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    private static BlockBehaviour.Properties properties() {
        return ModRegistration.block().mapColor(MapColor.PLANT).sound(SoundType.GRASS).instabreak().noCollision().offsetType(BlockBehaviour.OffsetType.XZ).pushReaction(PushReaction.DESTROY);
    }

    /**
     * The lambda captures the light parameter, so every state of the block emits that same level.
     */
    private static BlockBehaviour.Properties glowing(int light) {
        return properties().lightLevel(state -> light).emissiveRendering((state, level, pos) -> true);
    }

    /**
     * Base class for every plant here; it is non-final so Thorns and Sprintweed can extend it and
     * keep the double-plant behavior.
     */
    private static class TallPlant extends DoublePlantBlock {
        private TallPlant(BlockBehaviour.Properties properties) {
            super(properties);
        }

        /**
         * The value is the same for every state and face, so the upper and lower halves burn
         * alike. 100 together with the spread speed of 60 below is the pair vanilla gives tall
         * grass.
         */
        @Override
        public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            return 100;
        }

        @Override
        public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
            return 60;
        }
    }

    /**
     * Deals damage each time entityInside runs for an entity in the plant's space.
     */
    private static final class Thorns extends TallPlant {
        private Thorns(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects, boolean precise) {
            super.entityInside(state, level, pos, entity, effects, precise);
            // Non-living entities such as dropped items are always hurt; living ones are hurt
            // unless their type is tagged undead.
            if (!level.isClientSide() && (!(entity instanceof LivingEntity) || !entity.is(EntityTypeTags.UNDEAD))) {
                // Uses the cactus damage source for 1.0 point, half a heart, per call.
                entity.hurt(level.damageSources().cactus(), 1.0F);
            }
        }
    }

    private static final class Sprintweed extends TallPlant {
        /**
         * Same tag id as the blacklist in BuffWeedBlock, so both plants follow one list.
         */
        private static final TagKey<EntityType<?>> BLACKLIST = TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "sprintweed_blacklist"));

        private Sprintweed(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects, boolean precise) {
            super.entityInside(state, level, pos, entity, effects, precise);
            if (!level.isClientSide() && entity instanceof LivingEntity living && !entity.is(BLACKLIST)) {
                // Speed II for 220 ticks, which is eleven seconds. Repeated calls while the entity
                // is inside keep resetting the timer, so the boost ends eleven seconds after it
                // leaves.
                living.addEffect(new MobEffectInstance(MobEffects.SPEED, 220, 1, true, true));
            }
        }
    }
}
