package com.hp.thermalshockreforged.content.farming;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * A whole barbubble melon, as the barbubble crop drops it. Using it cuts it into three barbubble
 * melon slices, the eaten and brewed part.
 */
public final class BarbubbleMelonItem extends Item {
	private static final int SLICES = 3;

	public BarbubbleMelonItem() {
		super(ModRegistration.item());
	}

	/**
	 * The cut happens on the server: one melon is used (none in creative) and the slices go to
	 * the player, dropped if the inventory is full.
	 */
	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		ItemStack melon = player.getItemInHand(hand);
		if (!level.isClientSide()) {
			melon.consume(1, player);
			ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(MaterialContent.items().get("barbubble_melon_slice").get(), SLICES));
			level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SLIME_SQUISH, SoundSource.PLAYERS, 1.0f, 1.0f);
		}
		return InteractionResult.SUCCESS;
	}
}
