/*
 * Sets up a melee monster on top of AnimatedMonsterEntity, passing its model name and a count to
 * the base constructor and adding its goals after whatever the base registers. Lower priority
 * numbers run first, so chasing and biting at 1 outrank strolling at 3 and looking around at 4.
 */
package com.hp.thermalshockreforged.entity.moonoid;

import com.hp.thermalshockreforged.entity.base.AnimatedMonsterEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Small lunar hostile that bites players in melee. Starrites never hit it (LunarFaunaContent).
 */
public final class MoonoidEntity extends AnimatedMonsterEntity {

    public MoonoidEntity(EntityType<? extends MoonoidEntity> type, Level level) {
        super(type, level, "moonoid", 2);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Chases at 1.2 times its movement speed; false means it stops following a target it can
        // no longer see.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false));
        // Moonoids nearby join in when one is hurt.
        targetSelector.addGoal(2, new HurtByTargetGoal(this).setAlertOthers());
        goalSelector.addGoal(3, new RandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        // true makes it pick only players it can see; false lets it target players it has no path
        // to.
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
    }

    public static AttributeSupplier.Builder attributes() {
        // Eight health is four hearts, and each bite of 2 damage costs one heart before armor.
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 8.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 2.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }
}
