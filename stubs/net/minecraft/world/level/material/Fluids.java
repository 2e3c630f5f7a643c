// Stand-in for Minecraft's Fluids: empty, water and lava, registered under their vanilla ids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Empty());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new Flowing(true));
    public static final FlowingFluid WATER = register("water", new Vanilla(true, true));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new Flowing(false));
    public static final FlowingFluid LAVA = register("lava", new Vanilla(false, true));

    private Fluids() {}

    private static <T extends Fluid> T register(String id, T fluid) { return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(id), fluid); }

    private static final class Empty extends Fluid {
        @Override public Item getBucket() { return Items.AIR; }
        @Override protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
        @Override public boolean isSource(FluidState state) { return false; }
        @Override public int getAmount(FluidState state) { return 0; }
        @Override public int getTickDelay(LevelReader level) { return 0; }
        @Override protected float getExplosionResistance() { return 0.0F; }
        @Override protected boolean isEmpty() { return true; }
    }

    // Water and lava; the flowing form (Flowing) carries LEVEL.
    private static class Vanilla extends FlowingFluid {
        private final boolean water, source;

        Vanilla(boolean water, boolean source) {
            super();
            this.water = water;
            this.source = source;
            if (!source) registerDefaultState(defaultFluidState().setValue(LEVEL, 7));
        }

        @Override public Fluid getFlowing() { return water ? FLOWING_WATER : FLOWING_LAVA; }
        @Override public Fluid getSource() { return water ? WATER : LAVA; }
        /**
         * Fixed per fluid here, while Minecraft reads the water and lava source-conversion game
         * rules from the level.
         */
        @Override protected boolean canConvertToSource(ServerLevel level) { return water; }
        /**
         * Lava's values here are the same in every dimension; in Minecraft, lava in ultra-warm
         * dimensions such as the Nether ticks every 10 rather than 30 ticks and spreads farther,
         * with slope distance 4 and drop-off 1.
         */
        @Override protected int getSlopeFindDistance(LevelReader level) { return water ? 4 : 2; }
        @Override protected int getDropOff(LevelReader level) { return water ? 1 : 2; }
        @Override public Item getBucket() { return water ? Items.WATER_BUCKET : Items.LAVA_BUCKET; }
        @Override protected BlockState createLegacyBlock(FluidState state) {
            return (water ? Blocks.WATER : Blocks.LAVA).defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
        }
        @Override public boolean isSource(FluidState state) { return source; }
        @Override public int getAmount(FluidState state) { return source ? 8 : state.getValue(LEVEL); }
        @Override public int getTickDelay(LevelReader level) { return water ? 5 : 30; }
        @Override protected float getExplosionResistance() { return 100.0F; }
    }

    private static final class Flowing extends Vanilla {
        Flowing(boolean water) { super(water, false); }

        @Override protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }
    }
}
