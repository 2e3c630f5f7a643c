/*
 * Mixes into Player to hold an arrival protection countdown, save and reload it with the player,
 * and hook two points of damage handling. On the server, beginArrivalProtection sets the counter
 * and mirrors it into the ARRIVAL_VISUAL attachment, and tickArrivalProtection counts it down and
 * clears the attachment when it reaches zero. The client copy of the counter changes only through
 * receiveArrivalProtectionData. On hurtServer the infection hook runs and an AttackAttemptEvent
 * can cancel the hit. Inside actuallyHurt, just before armour absorption, parrying runs and a
 * PreArmorDamageEvent is posted.
 */
package com.hp.thermalshockreforged.mixin;

import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.combat.PreArmorDamageEvent;
import com.hp.thermalshockreforged.content.atlas.AtlasArrivalState;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.content.status.InfectionStatus;
import com.hp.thermalshockreforged.content.status.ParryingStatus;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerInfectionStatusMixin implements AtlasArrivalState {
	/**
	 * Remaining protection ticks; on the server only beginArrivalProtection sets it, and on the
	 * client only receiveArrivalProtectionData does.
	 */
	@Unique private int thermalShockReforged$arrivalTicks;

	@Override public int arrivalProtectionTicks() { return this.thermalShockReforged$arrivalTicks; }
	/**
	 * Reads the attachment, not the counter, so it stays true until the server writes 0 there when
	 * the countdown ends.
	 */
	@Override public boolean hasArrivalProtectionVisual() { return ((Player) (Object) this).getData(AtlasContent.ARRIVAL_VISUAL) > 0; }

	@Override public void beginArrivalProtection(int ticks) {
		Player player = (Player) (Object) this;
		// Does nothing on the client, so calls made there, including the one from loading, never
		// touch the counter or attachment.
		if (player.level().isClientSide()) return;
		// Clamped to 0..180, so 500 becomes 180 and -5 becomes 0; the attachment gets the clamped
		// value.
		this.thermalShockReforged$arrivalTicks = Math.clamp(ticks, 0, 180);
		player.setData(AtlasContent.ARRIVAL_VISUAL, this.thermalShockReforged$arrivalTicks);
	}

	@Override public void tickArrivalProtection() {
		Player player = (Player) (Object) this;
		// The decrement runs only while above zero, so the counter never goes negative. The
		// attachment is cleared only on the tick it goes from 1 to 0; a counter already at 0
		// causes no write. On the client the counter still counts down but the attachment is left
		// alone.
		if (this.thermalShockReforged$arrivalTicks > 0 && --this.thermalShockReforged$arrivalTicks == 0 && !player.level().isClientSide()) player.setData(AtlasContent.ARRIVAL_VISUAL, 0);
	}

	@Override public void receiveArrivalProtectionData(int ticks) { if (((Player) (Object) this).level().isClientSide()) this.thermalShockReforged$arrivalTicks = ticks; }

	/*

		Save arrival

	*/

	@Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
	private void thermalShockReforged$saveArrival(ValueOutput output, CallbackInfo callback) {
		// Written only when positive, so a saved player without the key loads with no protection.
		if (this.thermalShockReforged$arrivalTicks > 0) output.putInt("ThermalShockReforgedArrivalTicks", this.thermalShockReforged$arrivalTicks);
	}

	/*

		Load arrival

	*/

	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void thermalShockReforged$loadArrival(ValueInput input, CallbackInfo callback) {
		// Goes through beginArrivalProtection so the loaded value is clamped and the attachment
		// restored; a missing key gives 0, which also resets the attachment to 0.
		this.beginArrivalProtection(input.getIntOr("ThermalShockReforgedArrivalTicks", 0));
	}

	/*

		Run infection attack side effects

	*/

	@Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
	private void thermalShockReforged$infectionAttack(ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Boolean> callback) {
		Player entity = (Player) (Object) this;
		InfectionStatus.onAttack(entity, source);
		// A cancelled event makes hurtServer return false before its own body runs, but the
		// infection hook above has already run even for cancelled hits.
		if (NeoForge.EVENT_BUS.post(new AttackAttemptEvent(entity, source, amount)).isCanceled()) callback.setReturnValue(false);
	}

	/*

		Receive pre armour parry damage

	*/

	@Inject(
		method = "actuallyHurt",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/entity/player/Player;getDamageAfterArmorAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F",
			ordinal = 0
		),
		require = 1
	)
	private void thermalShockReforged$parryBeforeArmor(ServerLevel level, DamageSource source, float amount, CallbackInfo callback) {
		// Injected at the first getDamageAfterArmorAbsorb call, so amount is the damage before
		// armour; require = 1 makes the mixin fail to apply if that call is absent.
		Player player = (Player) (Object) this;
		ParryingStatus.beforeArmor(player);
		NeoForge.EVENT_BUS.post(new PreArmorDamageEvent(player, source, amount));
	}
}
