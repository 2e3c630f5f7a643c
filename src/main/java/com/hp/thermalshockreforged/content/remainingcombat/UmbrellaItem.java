/*
 * Implements an umbrella item that, when used off cooldown, launches the player upward and, on the
 * server, grants slow falling, starts a cooldown, plays a deploy sound and runs the use animation.
 * The legendary flag trades a shorter slow-fall for a much shorter cooldown and adds a tooltip
 * line.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class UmbrellaItem extends AnimatedCombatItem {
	private final boolean legendary;

	public UmbrellaItem(boolean legendary) {
		super(ModRegistration.item()
				.durability(250)
				.rarity(legendary ? Rarity.UNCOMMON : Rarity.COMMON));

		this.legendary = legendary;
	}

	@Override
	public String modelName() {
		return "jellyumbrella";
	}

	@Override
	public String textureName() {
		return "jellumnbra";
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		var result = super.use(level, player, hand);

		// Returning early on cooldown keeps the parent's result but skips the launch entirely.
		if (player.getCooldowns().isOnCooldown(getDefaultInstance())) {
			return result;
		}

		// The upward velocity replaces any current motion, and it is set on both sides so the
		// client sees the lift at once.
		player.setDeltaMovement(new Vec3(0.0D, 0.5D, 0.0D));
		player.hurtMarked = true;

		if (!(level instanceof ServerLevel server)) {
			return result;
		}

		player.hurtMarked = true;
		// Slow Falling II lasts 60 ticks when legendary and 120 otherwise. The cooldown is 80
		// versus 200 ticks, so the legendary variant can be reused far sooner.
		player.addEffect(new MobEffectInstance(
				MobEffects.SLOW_FALLING,
				legendary ? 60 : 120,
				1
		));
		player.getCooldowns().addCooldown(getDefaultInstance(), legendary ? 80 : 200);
		CombatItemTaskEntity.sound(server, player.position(), "jellyumbrelladeploy", 1.0F, 1.0F);
		animate(player, player.getItemInHand(hand));

		if (legendary) {
			ThermalShockReforged.LOGGER.debug(
					"Legendary umbrella activation animation submitted: player={}",
					player.getUUID()
			);
		}

		return result;
	}

	@Override
	public void appendHoverText(
			ItemStack stack,
			TooltipContext context,
			TooltipDisplay display,
			Consumer<Component> tooltipAdder,
			TooltipFlag flag
	) {
		super.appendHoverText(stack, context, display, tooltipAdder, flag);
		tooltipAdder.accept(Component.translatable(
				"item.thermal_shock_reforged.jelly_umbrella.description_0"
		));

		// The legendary variant shows the shared line plus its own second line.
		if (legendary) {
			tooltipAdder.accept(Component.translatable(
					"item.thermal_shock_reforged.legendary_jelly_umbrella.description_1"
			));
		}
	}
}
