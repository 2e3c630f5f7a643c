/*
 * Implements a ranged weapon with two variants chosen by a constructor flag: a net launcher that
 * fires one string-fed net bullet, and a "judge" shotgun that fires six ignited, piercing bullets
 * fed by heavy rounds. The shot is handled in onEntitySwing on the server and is gated by the item
 * cooldown and by ammo in the inventory. Only once at least one bullet enters the world does it
 * animate, set the cooldown, submit a reload task, play sounds, apply recoil or a brief speed
 * boost, and consume one ammo item. While held in the main hand, the item keeps melee suppressed
 * each tick.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.weapons.HeldWeaponState;
import com.hp.thermalshockreforged.entity.projectile.LegacyArrowEntity;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class RemainingGunItem extends AnimatedCombatItem {
	private final boolean judge;

	public RemainingGunItem(boolean judge) {
		super(properties(judge));
		this.judge = judge;
	}

	/**
	 * The judge variant is epic and fire resistant; both variants share 920 durability and
	 * enchantability 5.
	 */
	private static Properties properties(boolean judge) {
		var properties = ModRegistration.item()
				.enchantable(5)
				.durability(920)
				.rarity(judge ? Rarity.EPIC : Rarity.UNCOMMON);

		return judge ? properties.fireResistant() : properties;
	}

	public boolean isJudge() {
		return judge;
	}

	@Override
	public String modelName() {
		return judge ? "super_shotgun" : "net_launcher";
	}

	@Override
	public String textureName() {
		return judge ? "supershotgun" : "net_launcher";
	}

	@Override
	public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
		super.inventoryTick(stack, level, entity, slot);

		// Only the main-hand slot refreshes the no-melee state, so an offhand or stowed gun leaves
		// melee alone.
		if (slot == EquipmentSlot.MAINHAND && entity instanceof LivingEntity living) {
			HeldWeaponState.refreshNoMelee(living);
		}
	}

	@Override
	public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
		// The cooldown is keyed by the item's default instance, so every stack of this item shares
		// one cooldown.
		if (!(wielder instanceof Player player)
				|| !(player.level() instanceof ServerLevel level)
				|| player.getCooldowns().isOnCooldown(getDefaultInstance())) {
			return false;
		}

		Item ammo = judge
				? MaterialContent.items().get("heavy_round").get()
				: Items.STRING;

		// With no ammo, a high-pitched click plays and nothing is spent or put on cooldown.
		if (!player.getInventory().contains(new ItemStack(ammo))) {
			level.playSound(
					null,
					player.blockPosition(),
					SoundEvents.STONE_BUTTON_CLICK_ON,
					SoundSource.NEUTRAL,
					1.0F,
					5.0F
			);

			return false;
		}

		boolean spawned = false;
		var direction = player.getLookAngle();

		// The judge fires 6 bullets at velocity 3 with inaccuracy 4, giving a wide spread; the net
		// launcher fires 1 bullet with inaccuracy 1.
		for (int index = 0; index < (judge ? 6 : 1); index++) {
			LegacyArrowEntity bullet = judge
					? ProjectileContent.VOLCANO_BULLET.get().create(level, EntitySpawnReason.MOB_SUMMONED)
					: ProjectileContent.NET_BULLET.get().create(level, EntitySpawnReason.MOB_SUMMONED);

			// A failed create skips only that bullet; the others still fire.
			if (bullet == null) {
				continue;
			}

			bullet.setOwner(player);
			bullet.setBaseDamage(judge ? 30.0D : 1.0D);
			bullet.setImpactKnockback(judge ? 3.0D : 0.0D);
			bullet.setSilent(true);
			bullet.setCritArrow(false);

			if (judge) {
				((ArrowPiercingAccess) bullet).thermalShockReforged$setPierceLevel((byte) 3);
				bullet.igniteForSeconds(100.0F);
			}

			bullet.setPos(player.getX(), player.getY() + 1.5D, player.getZ());
			bullet.shoot(direction.x, direction.y, direction.z, 3.0F, judge ? 4.0F : 1.0F);
			spawned |= level.addFreshEntity(bullet);
		}

		// If not one bullet was added to the world, the shot is void: no cooldown, sound or ammo
		// use.
		if (!spawned) {
			return false;
		}

		animate(player, stack);
		player.getCooldowns().addCooldown(getDefaultInstance(), judge ? 32 : 21);

		// A refused reload task only logs; the shot itself is not rolled back.
		if (!CombatItemTaskEntity.submit(level, player.position(), judge ? 3 : 2)) {
			ThermalShockReforged.LOGGER.debug(
					"Combat item reload task rejected: player={}, judge={}",
					player.getUUID(),
					judge
			);
		}

		if (judge) {
			CombatItemTaskEntity.sound(level, player.position(), "minecraft:entity.generic.explode", 0.2F, 3.0F);
			CombatItemTaskEntity.sound(level, player.position(), "volcanofire", 0.8F, 0.5F);
			// Recoil pushes the player opposite the look direction, and hurtMarked makes the
			// server send that velocity to the client.
			player.setDeltaMovement(direction.scale(-1.0D));
			player.hurtMarked = true;
			player.hurtMarked = true;
		} else {
			CombatItemTaskEntity.sound(level, player.position(), "minecraft:entity.firework_rocket.shoot", 0.2F, 3.0F);
			CombatItemTaskEntity.sound(level, player.position(), "minecraft:item.crossbow.shoot", 0.7F, 1.0F);
			// A two-tick ambient speed effect with no particles.
			player.addEffect(new MobEffectInstance(MobEffects.SPEED, 2, 0, true, false));
		}

		// Only one ammo item is removed per shot, however many bullets spawned. The crafting slots
		// are searched as well.
		player.getInventory().clearOrCountMatchingItems(
				candidate -> candidate.is(ammo),
				1,
				player.inventoryMenu.getCraftSlots()
		);

		// False is returned on every path, so the normal swing is never cancelled.
		return false;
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
		var name = judge ? "the_judge" : "net_launcher";

		for (int index = 0; index < (judge ? 3 : 2); index++) {
			tooltipAdder.accept(Component.translatable(
					"item.thermal_shock_reforged." + name + ".description_" + index
			));
		}
	}
}
