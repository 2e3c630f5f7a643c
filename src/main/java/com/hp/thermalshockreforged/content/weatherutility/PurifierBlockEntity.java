/*
 * Stores on a purifier block the UUID of the pulse entity it launched; a set UUID marks the block
 * as busy and lets that pulse confirm ownership before removing the block, and it is saved under
 * one string key.
 */
package com.hp.thermalshockreforged.content.weatherutility;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class PurifierBlockEntity extends BlockEntity {

	private UUID pulse;

	public PurifierBlockEntity(BlockPos pos, BlockState state) {
		super(WeatherUtilityContent.PURIFIER_ENTITY.get(), pos, state);
	}

	boolean activated() {
		return pulse != null;
	}

	void assign(UUID pulse) {
		this.pulse = pulse;
		setChanged();
	}

	boolean owns(UUID pulse) {
		return pulse.equals(this.pulse);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A missing key leaves pulse null, so a block saved without a pulse loads as not
		// activated.
		pulse = input.getString("PurifierPulse").map(UUID::fromString).orElse(null);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		if (pulse != null) output.putString("PurifierPulse", pulse.toString());
	}
}
