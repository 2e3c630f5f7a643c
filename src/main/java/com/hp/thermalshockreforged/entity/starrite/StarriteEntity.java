/*
 * Defines a small hostile mob's combat AI and base attributes. The constructor passes fixed values
 * to AnimatedMonsterEntity. registerGoals adds a melee chase, retaliation and player targeting on
 * top of the base goals. attributes() supplies the numbers that those goals move and hit with.
 */
package com.hp.thermalshockreforged.entity.starrite;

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
 * Small star-shaped hostile on the moonoid model; quicker and harder-hitting than a moonoid, whose
 * hits it never lands (LunarFaunaContent).
 */
public final class StarriteEntity extends AnimatedMonsterEntity {

    public StarriteEntity(EntityType<? extends StarriteEntity> type, Level level) {
        super(type, level, "starrite", 3);
    }

    @Override
    protected void registerGoals() {
        // Keeps whatever goals the base class registers; the goals below are added alongside them.
        super.registerGoals();
        // Chases at 1.4 times base speed, about 0.42 with the 0.3 below; false means it stops
        // pursuing once the target is out of sight.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.4D, false));
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
        goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0D));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        // Lowest-priority target goal: it picks the nearest player it can see, whether or not a
        // path reaches them, and only when nothing has hurt it.
        targetSelector.addGoal(5, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
    }

    /**
     * Follow range 16 limits how far the player search above reaches, and a step height of 0.6
     * climbs slabs but not full blocks.
     */
    public static AttributeSupplier.Builder attributes() {
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 6.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D);
    }
}
