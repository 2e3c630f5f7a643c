/*
 * Implements a dormant sootle that digs in place and turns into an active SootleEntity after a
 * short countdown. beginConversion starts the countdown only once. It is called on reaching a
 * player in melee range, on being hurt, and on an attack attempt. tick counts it down on the
 * server and, at zero, removes this entity and spawns an active sootle at the same block with the
 * same facing. The countdown is dropped if the entity dies or changes dimension, and it is saved
 * and clamped on reload.
 */
package com.hp.thermalshockreforged.entity.sootle;

import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SootleIdleEntity extends AbstractSootleEntity {
	/**
	 * Set when a countdown starts and checked in beginConversion, so later triggers do nothing;
	 * only a dimension change clears it.
	 */
	private boolean conversionClaimed;
	/**
	 * A value of -1 means no countdown is running.
	 */
	private int conversionRemaining = -1;
	private String conversionDimension = "";
	private boolean resumeAnimation;

	public SootleIdleEntity(EntityType<? extends SootleIdleEntity> type, Level level) {
		super(type, level, 0);
	}

	@Override
	protected void registerGoals() {
		// There are no stroll or look goals, so the mob moves only to chase a targeted player.
		targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
		goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity target) {
				return isTimeToAttack() && SootleIdleEntity.this.isWithinMeleeAttackRange(target);
			}
		});
		goalSelector.addGoal(3, new FloatGoal(this));
	}

	@Override
	public boolean isWithinMeleeAttackRange(LivingEntity target) {
		// A 5-block reach (25 squared), so conversion starts from farther away than the active
		// sootle's attack.
		return distanceToSqr(target) <= 25.0;
	}

	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		beginConversion(10);
		return false;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource damageSource, float amount) {
		// Conversion starts before the parent runs, so even in-fire damage, which the parent
		// rejects, still begins a 7-tick countdown.
		beginConversion(7);
		return super.hurtServer(level, damageSource, amount);
	}

	public void beginConversion(int ticks) {
		if (level().isClientSide() || !isAlive() || conversionClaimed) {
			return;
		}

		conversionClaimed = true;
		// Only the values 7 and 10 are used; any argument other than 7 becomes 10.
		conversionRemaining = ticks == 7 ? 7 : 10;
		conversionDimension = level().dimension().identifier().toString();
		setAnimation("alert");
	}

	@Override
	public void tick() {
		// Captured before super.tick so a countdown started during this tick (for example by the
		// melee goal) is not decremented until the next tick.
		boolean wasPending = conversionRemaining >= 0;
		super.tick();
		if (level().isClientSide() || conversionRemaining < 0) {
			return;
		}
		if (!isAlive()) {
			conversionRemaining = -1;
			resumeAnimation = false;
			return;
		}
		if (!conversionDimension.equals(level().dimension().identifier().toString())) {
			conversionRemaining = -1;
			conversionClaimed = false;
			resumeAnimation = false;
			return;
		}
		if (!wasPending) {
			return;
		}
		if (resumeAnimation) {
			setAnimation("alert");
			resumeAnimation = false;
		}
		// Example: beginConversion(10) counts 10 to 0 over ten later ticks and converts on the
		// tenth; a hurt-triggered count of 7 converts on the seventh.
		conversionRemaining--;
		if (conversionRemaining > 0) {
			return;
		}

		conversionRemaining = -1;
		if (level() instanceof ServerLevel server) {
			BlockPos position = BlockPos.containing(position());
			float rotation = getYRot();
			// Position and rotation are read before discard; if spawn returns null, this entity is
			// still gone and nothing replaces it.
			discard();
			SootleEntity active = SootleContent.SOOTLE.get().spawn(server, position, EntitySpawnReason.MOB_SUMMONED);
			if (active != null) {
				active.setYRot(rotation);
				active.yBodyRot = rotation;
				active.yHeadRot = rotation;
				active.setDeltaMovement(0, 0, 0);
			}
		}
	}

	@Override
	protected String movement(LegacyAnimationController.LegacyAnimationState<?> state) {
		return "dig";
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putBoolean("ConversionClaimed", conversionClaimed);
		output.putInt("ConversionRemaining", conversionRemaining);
		output.putString("ConversionDimension", conversionDimension);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		conversionClaimed = input.getBooleanOr("ConversionClaimed", false);
		// A countdown is restored only when it was claimed and the saved value is present and
		// non-negative, then clamped to 1..10. For example, a saved 0 becomes 1 and 15 becomes 10.
		conversionRemaining = conversionClaimed && input.read("ConversionRemaining", Codec.PASSTHROUGH).isPresent()
			&& input.getIntOr("ConversionRemaining", 0) >= 0
			? Math.max(1, Math.min(10, input.getIntOr("ConversionRemaining", 0)))
			: -1;
		conversionDimension = input.getStringOr("ConversionDimension", "");
		resumeAnimation = conversionClaimed && conversionRemaining >= 0;
	}
}
