// Stand-in for NeoForge's BaseFlowingFluid: a FlowingFluid configured by Properties (its type, source/flowing forms, bucket and block).
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import org.jspecify.annotations.Nullable;

/**
 * NeoForge's class also overrides isSame, so that the source and flowing forms count as one fluid;
 * this stub has no such override.
 */
public abstract class BaseFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> fluidType;
    private final Supplier<? extends Fluid> flowing, still;
    private final @Nullable Supplier<? extends Item> bucket;
    private final @Nullable Supplier<? extends LiquidBlock> block;
    private final int slopeFindDistance, levelDecreasePerBlock, tickRate;
    private final float explosionResistance;

    protected BaseFlowingFluid(Properties properties) {
        this.fluidType = properties.fluidType;
        this.still = properties.still;
        this.flowing = properties.flowing;
        this.bucket = properties.bucket;
        this.block = properties.block;
        this.slopeFindDistance = properties.slopeFindDistance;
        this.levelDecreasePerBlock = properties.levelDecreasePerBlock;
        this.tickRate = properties.tickRate;
        this.explosionResistance = properties.explosionResistance;
    }

    public FluidType getFluidType() { return fluidType.get(); }

    @Override
    public Fluid getFlowing() { return flowing.get(); }

    @Override
    public Fluid getSource() { return still.get(); }

    @Override
    protected boolean canConvertToSource(ServerLevel level) { return false; }

    @Override
    protected int getSlopeFindDistance(LevelReader level) { return slopeFindDistance; }

    @Override
    protected int getDropOff(LevelReader level) { return levelDecreasePerBlock; }

    @Override
    public Item getBucket() { return bucket == null ? Items.AIR : bucket.get(); }

    @Override
    public int getTickDelay(LevelReader level) { return tickRate; }

    @Override
    protected float getExplosionResistance() { return explosionResistance; }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        return block == null ? Blocks.AIR.defaultBlockState() : block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
    }

    public static class Flowing extends BaseFlowingFluid {
        public Flowing(Properties properties) {
            super(properties);
            registerDefaultState(getStateDefinition().any().setValue(LEVEL, 7));
        }

        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }

        @Override
        public int getAmount(FluidState state) { return state.getValue(LEVEL); }

        @Override
        public boolean isSource(FluidState state) { return false; }
    }

    public static class Source extends BaseFlowingFluid {
        public Source(Properties properties) { super(properties); }

        @Override
        public int getAmount(FluidState state) { return 8; }

        @Override
        public boolean isSource(FluidState state) { return true; }
    }

    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still, flowing;
        private Supplier<? extends Item> bucket;
        private Supplier<? extends LiquidBlock> block;
        private int slopeFindDistance = 4, levelDecreasePerBlock = 1, tickRate = 5;
        private float explosionResistance = 1;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties bucket(Supplier<? extends Item> bucket) { this.bucket = bucket; return this; }

        public Properties block(Supplier<? extends LiquidBlock> block) { this.block = block; return this; }

        public Properties slopeFindDistance(int distance) { slopeFindDistance = distance; return this; }

        public Properties levelDecreasePerBlock(int decrease) { levelDecreasePerBlock = decrease; return this; }

        public Properties tickRate(int rate) { tickRate = rate; return this; }

        public Properties explosionResistance(float resistance) { explosionResistance = resistance; return this; }
    }
}
