/*
 * An arrow-type projectile shown as the bottled-pixie item. The first entity or block it hits
 * makes it spawn a pixie on the server, play a splash sound and remove itself. The released flag
 * stops a second release and is saved, so a bottle loaded after release is discarded at once. The
 * two shoot factories cover different throwers: one fires along the owner's view with a power
 * value, the other aims at a target with arc correction and spread.
 */
package com.hp.thermalshockreforged.entity.ambient;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class PixieBottleEntity extends AbstractArrow implements ItemSupplier {
	/**
	 * True once a pixie has been spawned. It prevents a second spawn and makes a reloaded bottle
	 * discard itself.
	 */
	private boolean released;

	public PixieBottleEntity(
		EntityType<? extends PixieBottleEntity> type,
		Level level
	) {
		super(type, level);
	}

	/**
	 * The arrow's pickup item is a bottled pixie, and the fourth argument passes no weapon.
	 */
	public PixieBottleEntity(LivingEntity owner, Level level) {
		super(
			AmbientContent.PIXIE_BOTTLE.get(),
			owner,
			level,
			new ItemStack(AmbientContent.BOTTLED_PIXIE.get()),
			null
		);
	}

	@Override
	public ItemStack getItem() {
		return new ItemStack(AmbientContent.BOTTLED_PIXIE.get());
	}

	@Override
	protected ItemStack getDefaultPickupItem() {
		return this.getItem();
	}

	/**
	 * Lowers the target's stuck-arrow count by one after the base effects, so the bottle leaves no
	 * arrow lodged in the target.
	 */
	@Override
	protected void doPostHurtEffects(LivingEntity target) {
		super.doPostHurtEffects(target);
		target.setArrowCount(target.getArrowCount() - 1);
	}

	/**
	 * Empty on purpose in effect: a bottle hit causes no knockback.
	 */
	@Override
	protected void doKnockback(
		LivingEntity target,
		DamageSource source
	) {
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		// Pickup is disallowed before the base hit handling runs, so the bottle can never be
		// collected as an item.
		if (this.released) return;
		this.pickup = Pickup.DISALLOWED;
		super.onHitEntity(result);
		this.releasePixie(this.getX(), this.getY(), this.getZ());
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		super.onHitBlock(result);
		BlockPos pos = result.getBlockPos();
		// Releases at the hit block's corner coordinates. releasePixie then offsets them to above
		// the block.
		this.releasePixie(pos.getX(), pos.getY(), pos.getZ());
	}

	private void releasePixie(double x, double y, double z) {
		// Returns early on the client. There only tick's in-ground check removes the bottle.
		if (this.released || !(this.level() instanceof ServerLevel server)) return;
		this.released = true;
		this.pickup = Pickup.DISALLOWED;
		// The spawn point is offset by +0.5, +1, +0.5. For example, a block at (3, 64, 7) gives a
		// pixie at (3, 65, 7). A null spawn result is tolerated.
		PixieEntity pixie = AmbientContent.PIXIE.get()
			.spawn(server, BlockPos.containing(x + 0.5D, y + 1.0D, z + 0.5D), EntitySpawnReason.MOB_SUMMONED);
		if (pixie != null) pixie.setDeltaMovement(Vec3.ZERO);
		server.playSound(
			null,
			BlockPos.containing(x, y, z),
			SoundEvents.SPLASH_POTION_BREAK,
			SoundSource.NEUTRAL,
			1.0F,
			1.0F
		);
		this.discard();
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putBoolean("Released", this.released);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		this.released = input.getBooleanOr("Released", false);
		// A bottle saved after release is removed as soon as it loads.
		if (!this.released) return;
		this.pickup = Pickup.DISALLOWED;
		this.discard();
	}

	@Override
	public void tick() {
		super.tick();
		// Catches a bottle that ended up lodged in ground without having been released.
		if (this.isInGround()) this.discard();
	}

	/**
	 * The launch speed is power × 2 with no spread. Pitch is 1 ÷ (1 to 1.5) plus power ÷ 2, so
	 * power 1 gives a pitch from about 1.17 to 1.5.
	 */
	public static PixieBottleEntity shoot(
		Level level,
		LivingEntity owner,
		float power
	) {
		PixieBottleEntity bottle = new PixieBottleEntity(owner, level);
		Vec3 view = owner.getViewVector(1.0F);
		bottle.shoot(
			view.x,
			view.y,
			view.z,
			power * 2.0F,
			0.0F
		);
		bottle.setSilent(true);
		bottle.setCritArrow(false);
		bottle.setBaseDamage(1.0D);
		level.addFreshEntity(bottle);
		level.playSound(
			null,
			owner.getX(),
			owner.getY(),
			owner.getZ(),
			SoundEvents.SPLASH_POTION_THROW,
			SoundSource.PLAYERS,
			1.0F,
			1.0F / (level.getRandom().nextFloat() * 0.5F + 1.0F) + power / 2.0F
		);
		return bottle;
	}

	/**
	 * Aims at 1.1 below the target's eye height and adds 0.2 of lift per block of horizontal
	 * distance. For example, 10 blocks away gives 2 extra. The throw uses speed 1.4 and spread 12,
	 * and base damage is the owner's attack damage.
	 */
	public static PixieBottleEntity shoot(
		LivingEntity owner,
		LivingEntity target
	) {
		PixieBottleEntity bottle = new PixieBottleEntity(owner, owner.level());
		double dx = target.getX() - owner.getX();
		double dz = target.getZ() - owner.getZ();
		double dy = target.getY() + target.getEyeHeight() - 1.1D;
		bottle.shoot(
			dx,
			dy - bottle.getY() + Math.hypot(dx, dz) * 0.2D,
			dz,
			1.4F,
			12.0F
		);
		bottle.setSilent(true);
		bottle.setCritArrow(false);
		bottle.setBaseDamage(owner.getAttributeValue(Attributes.ATTACK_DAMAGE));
		owner.level().addFreshEntity(bottle);
		owner.level().playSound(
			null,
			owner.getX(),
			owner.getY(),
			owner.getZ(),
			SoundEvents.SPLASH_POTION_THROW,
			SoundSource.PLAYERS,
			1.0F,
			1.0F / (owner.getRandom().nextFloat() * 0.5F + 1.0F)
		);
		return bottle;
	}
}
