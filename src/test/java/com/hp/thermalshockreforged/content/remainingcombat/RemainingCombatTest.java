/*
 * Tests the remaining combat items in a shared test range provided by Range. Range places a player
 * holding an item, spawns targets and advances ticks, and it answers cooldown and item-count
 * queries. Items with a use are triggered with use, which goes through the server game mode as a
 * right click. The two guns instead fire from player.swing after Range.aim turns the player toward
 * the target. The assertions on health assume targets start on 100.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.weapons.Range;
import com.hp.thermalshockreforged.entity.ambient.AmbientContent;
import com.hp.thermalshockreforged.entity.magnetite.MagnetiteContent;
import com.hp.thermalshockreforged.entity.projectile.VolcanoBulletEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * Bombs, umbrellas, piston gauntlet, antennae, claw
 * sickle and the two guns of remainingcombat. The judge sets a pierce level through the mixin
 * accessor ArrowPiercingAccess.
 */
class RemainingCombatTest
{
    private static void use(final ServerPlayer player)
    {
        // Uses the main-hand item the way a right click would on the server.
        player.gameMode.useItem(player, Range.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    @Test
    void anIceBombFreezesCryoWeakMobsAroundItTwentyEndTicksLater()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, Items.AIR);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(RemainingCombatContent.ICE_BOMB.get(), 3));
        // The sootling, a fire creature, is cryo_weak in the shipped tags.
        final Mob target = Range.target(pos.south(2), AmbientContent.SOOTLING.get());
        use(player);
        use(player);
        // Two uses in a row spend only one bomb: 3 become 2.
        assertEquals(2, player.getMainHandItem().getCount());
        Range.tick(19);
        // Nineteen ticks after the throw nothing is frozen yet; the freeze lands on tick 20.
        assertEquals(0, target.getTicksFrozen());
        Range.tick(1);
        // The freeze sets 600 frozen ticks, slowness at amplifier 9 and 120 ticks of the cryo
        // visual effect, and the target then blocks cryo attacks.
        assertEquals(600, target.getTicksFrozen());
        assertEquals(9, target.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertEquals(120, target.getEffect(RemainingCombatContent.CRYO_VISUAL).getDuration());
        assertTrue(RemainingCombatState.blocksCryoAttack(target));
    }

    @Test
    void aFlowerBombPullsCloroWeakMobsDownByTheirEyeHeightAndIsKept()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, RemainingCombatContent.FLOWER_BOMB.get());
        // Magnetite, an iron creature, is cloro_weak in the shipped tags.
        final Mob target = Range.target(pos.south(2), MagnetiteContent.MAGNETITE.get());
        use(player);
        Range.tick(20);
        // The flower bomb is not used up, but it goes on cooldown.
        assertEquals(1, player.getMainHandItem().getCount());
        assertTrue(Range.cooling(player, RemainingCombatContent.FLOWER_BOMB.get()));
        // The target is pulled down until its Y is the floor's Y minus its eye height, to within
        // 1e-6.
        assertEquals(pos.getY() - target.getEyeHeight(), target.getY(), 1.0E-6);
    }

    @Test
    void umbrellasLiftAndSlowTheFallTheLegendaryOneForShorterWithAShorterCooldown()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer plain = Range.player(pos, RemainingCombatContent.JELLY_UMBRELLA.get());
        final ServerPlayer legendary = Range.player(pos.east(3), RemainingCombatContent.LEGENDARY_JELLY_UMBRELLA.get());
        use(plain);
        use(legendary);
        // The plain umbrella sets an upward speed of 0.5 and gives 120 ticks of slow falling,
        // where the legendary one gives 60.
        assertEquals(0.5, plain.getDeltaMovement().y);
        assertEquals(120, plain.getEffect(MobEffects.SLOW_FALLING).getDuration());
        assertEquals(60, legendary.getEffect(MobEffects.SLOW_FALLING).getDuration());
        Range.tick(80);
        assertTrue(Range.cooling(plain, RemainingCombatContent.JELLY_UMBRELLA.get()));
        // After 80 ticks only the plain umbrella is still cooling, so the legendary cooldown lasts
        // at most 80 ticks.
        assertFalse(Range.cooling(legendary, RemainingCombatContent.LEGENDARY_JELLY_UMBRELLA.get()));
    }

    @Test
    void pistonGauntletsParryOnlyAsAPair()
    {
        final ServerPlayer player = Range.player(Range.floor(), RemainingCombatContent.PISTON_GAUNTLET.get());
        use(player);
        // With one gauntlet, using it gives no parrying.
        assertNull(player.getEffect(StatusContent.PARRYING));

        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(RemainingCombatContent.PISTON_GAUNTLET.get()));
        use(player);
        assertEquals(1, player.getEffect(StatusContent.PARRYING).getAmplifier());
        // With a second gauntlet in the off hand, parrying comes at amplifier 1, and the main-hand
        // gauntlet takes one point of damage and goes on cooldown.
        assertEquals(1, player.getMainHandItem().getDamageValue());
        assertTrue(Range.cooling(player, RemainingCombatContent.PISTON_GAUNTLET.get()));
    }

    @Test
    void theAntennaeAreAHelmetOfTwoArmour()
    {
        final ServerPlayer player = Range.player(Range.floor(), Items.AIR);
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(RemainingCombatContent.ANTENNAE.get()));
        // One tick lets the equipped helmet's armour reach the attribute.
        Range.tick(1);
        assertEquals(2.0, player.getAttributeValue(Attributes.ARMOR));
    }

    @Test
    void theClawSickleBurstsForTwelveAndCancelsKnockbackWhileHeld()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, RemainingCombatContent.CLAW_SICKLE.get());
        // Attack knockback 1 and knockback resistance 0 make the push a clean number to compare.
        player.getAttribute(Attributes.ATTACK_KNOCKBACK).setBaseValue(1.0);
        final Mob target = Range.target(pos.south(2));
        target.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(0.0);
        // One tick after spawning, the player and target are in place before the hits.
        Range.tick(1);
        for (int hit = 0; hit < 3; hit++)
        {
            // Resetting invulnerableTime lets all three hits land back to back.
            target.invulnerableTime = 0;
            player.attack(target);
        }
        // 5.5 a hit, and the third bursts for a full 12 on top of its own 5.5.
        assertEquals(100.0F - 5.5F * 3 - 12.0F, target.getHealth(), 1.0E-4);
        // Only the hurt knockback of 0.4 moves it, not the attack's knockback of 1.
        assertEquals(0.4, push(player, target), 1.0E-6);

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Range.tick(1);
        // With an empty hand the push becomes 0.4 / 2 + 0.5 = 0.7, so the sickle is what cancels
        // the extra knockback.
        assertEquals(0.4 / 2 + 0.5, push(player, target), 1.0E-6);
    }

    /**
     * Clears the target's speed and hit cooldown, attacks once and returns the speed along z; the
     * target stands south, which is toward +z.
     */
    private static double push(final ServerPlayer player, final Mob target)
    {
        target.setDeltaMovement(0.0, 0.0, 0.0);
        target.invulnerableTime = 0;
        player.attack(target);
        return target.getDeltaMovement().z;
    }

    @Test
    void theNetLauncherTakesStringAndItsNetSlowsTheTarget()
    {
        final BlockPos pos = Range.floor();
        // The player holds the launcher with 2 string.
        final ServerPlayer player = Range.player(pos, RemainingCombatContent.NET_LAUNCHER.get(), new ItemStack(Items.STRING, 2));
        final Mob target = Range.target(pos.south(6));
        Range.aim(player, target);
        player.swing(InteractionHand.MAIN_HAND);
        player.swing(InteractionHand.MAIN_HAND);
        // Two swings spend only one string.
        assertEquals(1, Range.count(player, Items.STRING));
        Range.tick(5);
        assertTrue(target.getHealth() < 100.0F);
        // Five ticks later the net has hurt the target and slowed it at amplifier 3.
        assertEquals(3, target.getEffect(MobEffects.SLOWNESS).getAmplifier());
    }

    @Test
    void theJudgeClicksWithoutAHeavyRoundAndFiresSixBurningPiercingShotsWithOne()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, RemainingCombatContent.THE_JUDGE.get());
        final Mob target = Range.target(pos.south(4));
        Range.aim(player, target);
        player.swing(InteractionHand.MAIN_HAND);
        // Without a heavy round the swing starts no cooldown.
        assertFalse(Range.cooling(player, RemainingCombatContent.THE_JUDGE.get()));

        player.getInventory().add(Range.material("heavy_round", 1));
        player.swing(InteractionHand.MAIN_HAND);
        assertTrue(Range.cooling(player, RemainingCombatContent.THE_JUDGE.get()));
        // With one heavy round the swing uses it up and starts the cooldown.
        assertEquals(0, Range.count(player, "heavy_round"));
        final List<VolcanoBulletEntity> shots = Range.level().getEntitiesOfClass(VolcanoBulletEntity.class, new AABB(pos).inflate(4));
        assertEquals(6, shots.size());
        // Six bullets are within 4 blocks, each with pierce level 3 and on fire, and two ticks
        // later the target is burning too.
        assertTrue(shots.stream().allMatch(shot -> shot.getPierceLevel() == 3 && shot.isOnFire()));
        Range.tick(2);
        assertTrue(target.isOnFire());
    }

    @Test
    void eachJudgeShotAddsItsFireballHitOnTopOfTheBulletsOwnWithinTheHitCooldown()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, RemainingCombatContent.THE_JUDGE.get(), Range.material("heavy_round", 1));
        final Mob target = Range.target(pos.south(4));
        Range.aim(player, target);
        player.swing(InteractionHand.MAIN_HAND);
        Range.tick(2);
        // The fireball's 3 lands after the bullet's hit, and that hit's cooldown still holds back
        // the other five bullets of about 90 each.
        assertTrue(target.isAlive());
        // The last damage source is the unattributed fireball, and the target is still alive.
        assertTrue(target.getLastDamageSource().is(DamageTypes.UNATTRIBUTED_FIREBALL));
    }
}
