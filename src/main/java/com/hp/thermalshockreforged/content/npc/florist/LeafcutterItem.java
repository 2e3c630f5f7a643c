/*
 * Shears item with enchantability 8, 380 durability and the standard shears tool component. Its
 * destroy speed is a flat 4 for every block. After the normal shears mining logic it plays a
 * leafcutter sound at the mined position on the server.
 */
package com.hp.thermalshockreforged.content.npc.florist;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class LeafcutterItem extends ShearsItem {
	public LeafcutterItem() {
		super(ModRegistration.item()
			.enchantable(8)
			.durability(380)
			.component(DataComponents.TOOL, ShearsItem.createToolProperties()));
	}

	@Override
	public float getDestroySpeed(ItemStack stack, BlockState state) {
		// Ignores the block state, so every block gets the same speed.
		return 4.0F;
	}

	@Override
	public boolean mineBlock(
		ItemStack stack,
		Level level,
		BlockState state,
		BlockPos pos,
		LivingEntity miner
	) {
		boolean result = super.mineBlock(stack, level, state, pos, miner);
		// Played only on the server with a null player, so the sound goes to all nearby players,
		// including the miner.
		if (level instanceof ServerLevel serverLevel)
			serverLevel.playSound(
				null,
				pos,
				BuiltInRegistries.SOUND_EVENT.getValue(
					Identifier.fromNamespaceAndPath("thermal_shock_reforged", "leafcutter")
				),
				SoundSource.NEUTRAL,
				1.0F,
				1.0F
			);
		return result;
	}
}
