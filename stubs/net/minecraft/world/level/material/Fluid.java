// Stand-in for Minecraft's Fluid: a fluid kind with its fluid states and the block it stands for.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        stateDefinition = builder.create(FluidState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {}
    protected final void registerDefaultState(FluidState state) { defaultFluidState = state; }
    public final FluidState defaultFluidState() { return defaultFluidState; }
    public StateDefinition<Fluid, FluidState> getStateDefinition() { return stateDefinition; }

    public abstract Item getBucket();
    protected abstract BlockState createLegacyBlock(FluidState state);
    public abstract boolean isSource(FluidState state);
    public abstract int getAmount(FluidState state);
    public abstract int getTickDelay(LevelReader level);
    protected abstract float getExplosionResistance();

    protected boolean isEmpty() { return false; }
    public void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {}
    public boolean isSame(Fluid other) { return other == this; }
    public boolean is(TagKey<Fluid> tag) { return builtInRegistryHolder().is(tag); }
    /**
     * Unlike Minecraft, where this method is abstract and each fluid kind gives its own height,
     * the stub gives every fluid amount / 9 unless a subclass overrides it; for example, amount 8
     * gives about 0.89.
     */
    public float getOwnHeight(FluidState state) { return state.getAmount() / 9.0F; }

    @SuppressWarnings("unchecked")
    public Holder<Fluid> builtInRegistryHolder() { return BuiltInRegistries.FLUID.wrapAsHolder(this); }
}
