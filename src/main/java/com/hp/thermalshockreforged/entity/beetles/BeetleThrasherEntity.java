/*
 * A beetle combat mob that keeps the parent's goals and adds a target goal for graver beetles,
 * plus idle looking around and floating.
 */
package com.hp.thermalshockreforged.entity.beetles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.level.Level;

public final class BeetleThrasherEntity extends BeetleCombatEntity {
	public BeetleThrasherEntity(EntityType<? extends BeetleThrasherEntity> type, Level level) {
		super(type, level, "blood_beetle", 25);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// Priority 2 targeting of any living entity whose registry id equals the beetle content id
		// graver; 10 is the random check interval, and the two false flags require neither line of
		// sight nor a reachable path.
		this.targetSelector.addGoal(
			2,
			new NearestAttackableTargetGoal<>(
				this,
				LivingEntity.class,
				10,
				false,
				false,
				(entity, level) -> BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())
					.equals(BeetleContent.id("graver"))
			)
		);
		// Lower-priority idle goals: looking around at 6 and floating in water at 7.
		this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
		this.goalSelector.addGoal(7, new FloatGoal(this));
	}
}
