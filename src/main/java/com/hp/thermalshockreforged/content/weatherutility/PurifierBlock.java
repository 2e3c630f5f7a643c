package com.hp.thermalshockreforged.content.weatherutility;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Using the purifier starts its pulse, which purifies the area around it and then removes the
 * block. A purifier that already owns a pulse ignores further uses.
 */
public final class PurifierBlock extends Block implements EntityBlock {

	public PurifierBlock() {
		super(ModRegistration.block().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(2F, 20F));
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new PurifierBlockEntity(pos, state);
	}

	/**
	 * The held item is ignored, so both use paths start the pulse.
	 */
	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return useWithoutItem(state, level, pos, player, hit);
	}

	/**
	 * Only the server starts the pulse. The sound and the advancement follow a pulse that really
	 * started.
	 */
	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof PurifierBlockEntity controller
				&& PurifierPulseEntity.submit(server, pos, controller)) {
			server.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0F, 1.0F);
			if (player instanceof ServerPlayer serverPlayer) WeatherUtilityContent.award(serverPlayer, "purifier_get");
		}
		return InteractionResult.SUCCESS;
	}
}
