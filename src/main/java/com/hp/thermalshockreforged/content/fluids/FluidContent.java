/*
 * Registers two fluids, springelatin and blood, under the thermal_shock_reforged namespace. Each
 * fluid gets a FluidType, a source fluid, a flowing fluid, a liquid block and a bucket, all
 * registered through four deferred registers. The holders refer to each other only inside
 * suppliers, so no entry is resolved until registration runs. register(bus) has to be called
 * during mod setup; until then none of these holders can be resolved.
 */
package com.hp.thermalshockreforged.content.fluids;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Registration of the springelatin and blood fluids with their types, blocks and buckets. */
public final class FluidContent {
    private static final DeferredRegister<FluidType> TYPES = DeferredRegister.create(
            NeoForgeRegistries.Keys.FLUID_TYPES, "thermal_shock_reforged");
    private static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, "thermal_shock_reforged");
    private static final DeferredRegister.Blocks BLOCKS = ModRegistration.blocks("thermal_shock_reforged");
    private static final DeferredRegister.Items ITEMS = ModRegistration.items("thermal_shock_reforged");

    /**
     * Springelatin moves more slowly than blood is allowed to, emits light level 1, has
     * temperature 350 and plays a slime sound when a bucket is emptied.
     */
    public static final DeferredHolder<FluidType, FluidType> SPRINGELATIN_TYPE =
            TYPES.register("springelatin", () -> new FluidType(FluidContent.typeProperties("springelatin")
                    .motionScale(0.007).lightLevel(1).temperature(350)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.SLIME_BLOCK_PLACE)));
    /**
     * Blood has half springelatin's motion scale and can turn into new source blocks. It plays the
     * lava bucket-empty sound.
     */
    public static final DeferredHolder<FluidType, FluidType> BLOOD_TYPE =
            TYPES.register("blood", () -> new FluidType(FluidContent.typeProperties("blood")
                    .motionScale(0.0035).canConvertToSource(true)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY_LAVA)));

    /**
     * Each source and flowing pair is built from flowProperties with the same flag, so both fluids
     * point at the same type, bucket and block.
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> SPRINGELATIN =
            FLUIDS.register("springelatin", () -> new BaseFlowingFluid.Source(FluidContent.flowProperties(true)));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING_SPRINGELATIN =
            FLUIDS.register("flowing_springelatin", () -> new BaseFlowingFluid.Flowing(FluidContent.flowProperties(true)));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> BLOOD =
            FLUIDS.register("blood", () -> new BaseFlowingFluid.Source(FluidContent.flowProperties(false)));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING_BLOOD =
            FLUIDS.register("flowing_blood", () -> new BaseFlowingFluid.Flowing(FluidContent.flowProperties(false)));

    /**
     * Springelatin's block also gives off light level 1 in every state.
     */
    public static final DeferredBlock<ReactiveFluidBlock> SPRINGELATIN_BLOCK = BLOCKS.register("springelatin",
            () -> new ReactiveFluidBlock(SPRINGELATIN.get(), true,
                    FluidContent.blockProperties().lightLevel(state -> 1)));
    public static final DeferredBlock<ReactiveFluidBlock> BLOOD_BLOCK =
            BLOCKS.register("blood", () -> new ReactiveFluidBlock(BLOOD.get(), false, FluidContent.blockProperties()));

    /**
     * Buckets stack to one and leave an empty bucket when used in crafting.
     */
    public static final DeferredItem<BucketItem> SPRINGELATIN_BUCKET = ITEMS.register("springelatin_bucket",
            () -> new BucketItem(SPRINGELATIN.get(),
                    ModRegistration.item().craftRemainder(Items.BUCKET).stacksTo(1)));
    public static final DeferredItem<BucketItem> BLOOD_BUCKET = ITEMS.register("blood_bucket",
            () -> new BucketItem(BLOOD.get(), ModRegistration.item().craftRemainder(Items.BUCKET).stacksTo(1)));

    private FluidContent() {}

    /**
     * Settings shared by both fluid types. The description key becomes
     * "fluid.thermal_shock_reforged." plus the id, so "blood" gives
     * "fluid.thermal_shock_reforged.blood". Both types negate fall damage, put out fire, support
     * boats and hydrate.
     */
    private static FluidType.Properties typeProperties(String id) {
        return FluidType.Properties.create()
                .descriptionId("fluid.thermal_shock_reforged." + id)
                .fallDistanceModifier(0).canExtinguish(true).supportsBoating(true).canHydrate(true)
                .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                .sound(SoundActions.FLUID_VAPORIZE, SoundEvents.FIRE_EXTINGUISH);
    }

    /**
     * Holders are passed in rather than their values, so building these properties never forces
     * another entry to resolve early. Tick rate 5 against 15 makes springelatin update three times
     * as often as blood. A level drop of 2 per block shortens how far either fluid spreads.
     */
    private static BaseFlowingFluid.Properties flowProperties(boolean springelatin) {
        return new BaseFlowingFluid.Properties(
                        springelatin ? SPRINGELATIN_TYPE : BLOOD_TYPE,
                        springelatin ? SPRINGELATIN : BLOOD,
                        springelatin ? FLOWING_SPRINGELATIN : FLOWING_BLOOD)
                .slopeFindDistance(4)
                .levelDecreasePerBlock(2)
                .explosionResistance(100)
                .tickRate(springelatin ? 5 : 15)
                .bucket(springelatin ? SPRINGELATIN_BUCKET : BLOOD_BUCKET)
                .block(springelatin ? SPRINGELATIN_BLOCK : BLOOD_BLOCK);
    }
    /**
     * The liquid block has no collision and no loot table, can be replaced by placement and is
     * destroyed when a piston pushes it.
     */
    private static BlockBehaviour.Properties blockProperties() {
        return ModRegistration.block().mapColor(MapColor.WATER).strength(100).noCollision()
                .noLootTable().liquid().pushReaction(PushReaction.DESTROY)
                .sound(SoundType.EMPTY).replaceable();
    }

    /**
     * Wires all four registers to the event bus; without this call, get() on any holder above
     * fails.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        FLUIDS.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }
}
