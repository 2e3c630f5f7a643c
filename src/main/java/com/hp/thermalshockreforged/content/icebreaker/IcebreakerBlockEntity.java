/*
 * Records, as a UUID, which icebreaker pulse entity has claimed this block, so a second activation
 * is refused while a claim stands and only the claiming pulse may later remove the block; the
 * claim is written to and read back from save data.
 */
package com.hp.thermalshockreforged.content.icebreaker;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlockEntity;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class IcebreakerBlockEntity extends GeoDecorBlockEntity {
    private UUID pulse;

    public IcebreakerBlockEntity(BlockPos pos, BlockState state) { super(GeoDecorKind.ICEBREAKER, pos, state); }
    boolean activated() { return pulse != null; }
    /**
     * The argument must be non-null; an unclaimed block answers false for every id.
     */
    boolean owns(UUID id) { return id.equals(pulse); }
    void assign(UUID id) { pulse = id; setChanged(); }
    @Override protected void loadAdditional(ValueInput input) { super.loadAdditional(input); pulse = input.getString("IcebreakerPulse").map(UUID::fromString).orElse(null); }
    @Override protected void saveAdditional(ValueOutput output) { super.saveAdditional(output); if (pulse != null) output.putString("IcebreakerPulse", pulse.toString()); }
}
