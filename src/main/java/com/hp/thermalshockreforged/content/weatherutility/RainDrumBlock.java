package com.hp.thermalshockreforged.content.weatherutility;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Drumming on it calls the rain. Every use plays the drum; only a use under a clear sky starts the
 * rain and counts for the advancement.
 */
public final class RainDrumBlock extends Block {

	/**
	 * 6000 ticks, five minutes of rain.
	 */
	private static final int RAIN_TICKS = 6000;

	public RainDrumBlock() {
		super(ModRegistration.block().mapColor(MapColor.WOOD).sound(SoundType.WOOD).strength(1F, 3F));
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return useWithoutItem(state, level, pos, player, hit);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		if (level instanceof ServerLevel server) {
			server.playSound(null, pos, BuiltInRegistries.SOUND_EVENT.getValue(WeatherUtilityContent.id("rain_drum_01")), SoundSource.BLOCKS, 1.0F, 1.0F);
			if (!server.isRaining()) {
				// Clear time 0 and rain for RAIN_TICKS, without thunder, as the weather command
				// sets it.
				server.setWeatherParameters(0, RAIN_TICKS, true, false);
				if (player instanceof ServerPlayer serverPlayer) WeatherUtilityContent.award(serverPlayer, "rain_drum_get");
				ThermalShockReforged.LOGGER.debug("Rain drum started rain: player={}, position={}", player.getUUID(), pos);
			}
		}
		return InteractionResult.SUCCESS;
	}
}
