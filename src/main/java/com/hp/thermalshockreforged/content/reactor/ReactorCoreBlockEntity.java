/*
 * Keeps on a core block the UUID of the reactor sequence that claimed it, so the sequence and the
 * activation code can check ownership before changing the block; the UUID is saved as a string and
 * read back on load.
 */
package com.hp.thermalshockreforged.content.reactor;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ReactorCoreBlockEntity extends BlockEntity {
    private UUID sequence;

    public ReactorCoreBlockEntity(BlockPos pos, BlockState state) {
        super(ReactorContent.CORE_ENTITY.get(), pos, state);
    }

    /**
     * Marks the block entity changed so the new claim is saved; passing null releases the claim.
     */
    void assign(UUID id) {
        this.sequence = id;
        setChanged();
    }

    /**
     * Returns false while no sequence is assigned, since equals(null) is false; the argument
     * itself must not be null.
     */
    boolean owns(UUID id) {
        return id.equals(this.sequence);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.sequence = input.getString("ReactorSequence")
                .map(UUID::fromString)
                .orElse(null);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // An unassigned core writes nothing, so it loads back with no owner.
        if (this.sequence != null) {
            output.putString("ReactorSequence", this.sequence.toString());
        }
    }
}
