/*
 * Registers the small garden plant blocks and a plain block item for each, through deferred
 * registers that take effect once register is given the mod event bus. Each block is built lazily
 * by its supplier from the shared properties() builder, with tweaks such as light level, emissive
 * rendering or replaceability. Nine of the eleven pass a mob effect to GardenFlowerBlock; the
 * other two use its nested StickClone and Waterlogged types.
 */
package com.hp.thermalshockreforged.content.plants;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class PlantContent {

    /**
     * Both registers must exist before the block fields below, because static initializers run top
     * to bottom. The namespace forms each id, e.g. thermal_shock_reforged:bellflower.
     */
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * The lambda ignores the state, so every state of the bulb emits light level 5.
     */
    public static final DeferredBlock<Block> ANGLER_BULB = BLOCKS.register("angler_bulb", () -> new GardenFlowerBlock(MobEffects.HASTE, properties().lightLevel(state -> 5)));
    public static final DeferredBlock<Block> BELLFLOWER = BLOCKS.register("bellflower", () -> new GardenFlowerBlock(MobEffects.REGENERATION, properties()));
    /**
     * The nested GardenFlowerBlock.StickClone and Waterlogged types take only properties here,
     * with no effect argument.
     */
    public static final DeferredBlock<Block> DULL_SHRUB = BLOCKS.register("dull_shrub", () -> new GardenFlowerBlock.StickClone(properties().replaceable()));
    public static final DeferredBlock<Block> LOQUE_FERN = BLOCKS.register("loque_fern", () -> new GardenFlowerBlock(MobEffects.LUCK, properties()));
    /**
     * emissiveRendering returns true for every position, so the plant renders at full brightness
     * in the dark; it emits no light, because no lightLevel is set.
     */
    public static final DeferredBlock<Block> LUNEI = BLOCKS.register("lunei", () -> new GardenFlowerBlock(MobEffects.REGENERATION, properties().emissiveRendering((state, level, pos) -> true)));
    public static final DeferredBlock<Block> PIXIETILL = BLOCKS.register("pixietill", () -> new GardenFlowerBlock(MobEffects.REGENERATION, properties().emissiveRendering((state, level, pos) -> true)));
    public static final DeferredBlock<Block> POLEMONIUM = BLOCKS.register("polemonium", () -> new GardenFlowerBlock(MobEffects.REGENERATION, properties()));
    public static final DeferredBlock<Block> PURIFIED_LOQUE_GRASS = BLOCKS.register("purified_loque_grass", () -> new GardenFlowerBlock(MobEffects.FIRE_RESISTANCE, properties().replaceable()));
    public static final DeferredBlock<Block> TOPHAZ = BLOCKS.register("tophaz", () -> new GardenFlowerBlock(MobEffects.REGENERATION, properties().emissiveRendering((state, level, pos) -> true)));
    public static final DeferredBlock<Block> TWILIT_SHRUB = BLOCKS.register("twilit_shrub", () -> new GardenFlowerBlock.Waterlogged(properties()));
    public static final DeferredBlock<Block> VERMILLION_FERN = BLOCKS.register("vermillion_fern", () -> new GardenFlowerBlock(MobEffects.LUCK, properties()));

    static {
        // This block runs after every block field above is assigned, so each holder in the list is
        // non-null. A new plant must be added both as a field and to this list, or it gets no
        // item.
        for (DeferredBlock<Block> block : List.of(ANGLER_BULB, BELLFLOWER, DULL_SHRUB, LOQUE_FERN, LUNEI, PIXIETILL, POLEMONIUM, PURIFIED_LOQUE_GRASS, TOPHAZ, TWILIT_SHRUB, VERMILLION_FERN)) {
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    /**
     * Attaches both registers to the bus; until this is called, nothing declared in this class is
     * registered.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    /**
     * noCollision lets entities walk into the plant, offsetType XZ shifts each one sideways by an
     * amount derived from its position, and PushReaction.DESTROY makes pistons break it instead of
     * moving it.
     */
    private static BlockBehaviour.Properties properties() {
        return ModRegistration.block().mapColor(MapColor.PLANT).sound(SoundType.GRASS).instabreak().noCollision().offsetType(BlockBehaviour.OffsetType.XZ).pushReaction(PushReaction.DESTROY);
    }
}
