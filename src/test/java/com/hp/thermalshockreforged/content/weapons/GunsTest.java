/*
 * Drives each gun through a server player on the test range. The player is given the gun and its
 * rounds and is aimed at a still mob or straight up. It then swings or uses the item, and the test
 * advances ticks before checking the rounds left, cooldowns, projectiles counted near the spot,
 * target health and pierce levels. For most guns the swing fires the main shot. Holding use keeps
 * the hailfall and the carbor launcher firing, and use launches the flare gun's core and the
 * zenith's pellets. Target health is counted down from 100.
 */
package com.hp.thermalshockreforged.content.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.entity.ModEntities;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import com.hp.thermalshockreforged.entity.projectile.ThermoblasterShotgunBulletEntity;
import com.hp.thermalshockreforged.entity.projectile.VolcanoBulletEntity;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * The guns. Each takes its round from the inventory, sets its cooldown and fires what it
 * fires. The volcano, the cobalt thermoblaster's shotgun (and the zenith's on use) set a pierce
 * level through the mixin accessor ArrowPiercingAccess.
 */
class GunsTest
{
    @Test
    void aRifleShotTakesALightRoundAndHitsForSix()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.FLINTSTEEL_RIFLE.get());
        final Mob target = Range.target(pos.south(6));
        Range.aim(player, target);
        player.swing(InteractionHand.MAIN_HAND);
        // With no light round in the inventory the swing fires nothing, so no cooldown starts.
        assertFalse(Range.cooling(player, WeaponContent.FLINTSTEEL_RIFLE.get()));

        player.getInventory().add(Range.material("light_round", 2));
        // Two rounds and two swings spend only one round, because the second swing falls in the
        // cooldown the first one started.
        player.swing(InteractionHand.MAIN_HAND);
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(1, Range.count(player, "light_round"));
        // Three ticks let the bullet cover the six blocks to the target before its health is read.
        Range.tick(3);
        // Speed 6 times damage 1.
        assertEquals(94.0F, target.getHealth());

        // A creative player fires without rounds.
        final ServerPlayer creative = Range.player(pos.east(3), WeaponContent.FLINTSTEEL_RIFLE.get());
        // In creative mode the round check is skipped: this player holds no rounds, yet the swing
        // still starts the cooldown.
        creative.setGameMode(GameType.CREATIVE);
        creative.swing(InteractionHand.MAIN_HAND);
        assertTrue(Range.cooling(creative, WeaponContent.FLINTSTEEL_RIFLE.get()));
    }

    @Test
    void hailfallKeepsFiringWhileUseIsHeld()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.HAILFALL.get(), Range.material("light_round", 20));
        // A pitch of -90 points straight up, so the bullets fly clear of the floor and of any mob.
        player.setXRot(-90.0F);
        try
        {
            // Use, not swing, starts holding the item, and firing goes on only while isUsingItem
            // stays true.
            player.gameMode.useItem(player, Range.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
            assertTrue(player.isUsingItem());
            // The 26 ticks cover the shots at ticks 5, 10, 15, 20 and 25, which with the press
            // shot make the six counted below.
            Range.tick(26);
            // One shot on the press, then one every 5 ticks while held; each takes a round 70% of
            // the time.
            assertEquals(6, Range.near(WeaponContent.HAILFALL_BULLET.get(), pos, 400));
            // Only "fewer than 20" is checked, because each shot takes a round by chance and the
            // exact count varies.
            assertTrue(Range.count(player, "light_round") < 20);
        }
        finally
        {
            // This runs in finally, so it happens whether or not an assertion above fails.
            Range.leave(player);
        }
    }

    @Test
    void hailfallInTheMainHandHoldsFireWhileTheOffhandIsEating()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.HAILFALL.get(), Range.material("light_round", 20));
        player.setXRot(-90.0F);
        // A food level of 10 leaves the player hungry, so the cod can be eaten and the offhand use
        // is held.
        player.getFoodData().setFoodLevel(10);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.COD));
        try
        {
            // The item in use is the offhand cod, so the hailfall in the main hand must stay
            // silent: no bullets and all 20 rounds kept after 10 ticks.
            player.gameMode.useItem(player, Range.level(), player.getOffhandItem(), InteractionHand.OFF_HAND);
            assertTrue(player.isUsingItem());
            Range.tick(10);
            assertEquals(0, Range.near(WeaponContent.HAILFALL_BULLET.get(), pos, 400));
            assertEquals(20, Range.count(player, "light_round"));
        }
        finally
        {
            Range.leave(player);
        }
    }

    @Test
    void theFlareGunFiresAFlareOnSwingAndLaunchesACoreOnUse()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.CORE_EJECT_FLARE_GUN.get(),
                Range.material("light_round", 1), Range.material("heavy_round", 1));
        final Mob target = Range.target(pos.south(8));
        Range.aim(player, target);
        // The swing fires the flare and spends the only light round.
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(0, Range.count(player, "light_round"));
        assertEquals(1, Range.near(WeaponContent.FLARE_GUN_CYCLE.get(), pos, 2));
        // Twelve ticks let the slower flare cover the eight blocks, and its hit of 3 leaves the
        // target at 97.
        Range.tick(12);
        // Speed 1.3 times damage 2, rounded up.
        assertEquals(97.0F, target.getHealth());

        Range.tick(13);
        // Use comes 25 ticks after the swing. It spends the heavy round, launches the core within
        // three blocks and starts the cooldown.
        player.gameMode.useItem(player, Range.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertEquals(0, Range.count(player, "heavy_round"));
        assertEquals(1, Range.near(WeaponContent.FLARE_GUN_CORE.get(), pos, 3));
        assertTrue(Range.cooling(player, WeaponContent.CORE_EJECT_FLARE_GUN.get()));
    }

    @Test
    void theCarborLauncherFiresWhileHeldUntilTheHeavyRoundsRunOut()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.CARBOR_GL.get());
        final Mob target = Range.target(pos.south(8));
        Range.aim(player, target);
        player.gameMode.useItem(player, Range.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // With no heavy round, use does not start at all.
        assertFalse(player.isUsingItem());

        player.getInventory().add(Range.material("heavy_round", 3));
        player.gameMode.useItem(player, Range.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertTrue(player.isUsingItem());
        // Within 20 ticks of holding, the three heavy rounds run out, use stops by itself, and at
        // least one grenade reaches the target.
        Range.tick(20);
        assertEquals(0, Range.count(player, "heavy_round"));
        assertFalse(player.isUsingItem());
        assertTrue(target.getHealth() < 100.0F);
    }

    @Test
    void aMagneticBombBlowsUpAfterTwoAndAHalfSecondsHurtingMobsButNotPlayers()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.MAGNETIC_CROSSBOW.get(), Range.material("specialized_round", 2));
        final Mob target = Range.target(pos.east(2));
        // A pitch of 90 points straight down, so the bomb lands at the player's feet, within two
        // blocks of pos.
        player.setXRot(90.0F);
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(1, Range.count(player, "specialized_round"));
        assertEquals(1, Range.near(ProjectileContent.MAGNETIC_BOMB.get(), pos, 2));
        // The swing also slows the shooter, at amplifier 2.
        assertEquals(2, player.getEffect(MobEffects.SLOWNESS).getAmplifier());

        // At 48 ticks the mob two blocks east is untouched. By 52 ticks, around the 50-tick fuse,
        // the blast has taken 10 from it, left the player at a full 20, and the bomb is gone.
        Range.tick(48);
        assertEquals(100.0F, target.getHealth());
        Range.tick(4);
        assertEquals(90.0F, target.getHealth());
        assertEquals(20.0F, player.getHealth());
        assertEquals(0, Range.near(ProjectileContent.MAGNETIC_BOMB.get(), pos, 4));
    }

    @Test
    void theZapGauntletStrikesTheBlockItIsPointedAt()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.ZAP_GAUNTLET.get(), Range.material("specialized_round", 2));
        // Nothing within 12 blocks along the horizon: no shot.
        player.swing(InteractionHand.MAIN_HAND);
        assertFalse(Range.cooling(player, WeaponContent.ZAP_GAUNTLET.get()));

        final Mob target = Range.target(pos.south(3));
        // Looking at the bottom centre of the target's block aims the strike there, and the zap
        // appears within a block of that spot.
        player.lookAt(EntityAnchorArgument.Anchor.EYES, pos.south(3).getBottomCenter());
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(1, Range.count(player, "specialized_round"));
        assertEquals(1, Range.near(ModEntities.ZAP.get(), pos.south(3), 1));
        // Thirty ticks let the strike land for 10.
        Range.tick(30);
        assertEquals(90.0F, target.getHealth());
    }

    @Test
    void theZapGauntletStrikesAWallElevenBlocksAway()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.ZAP_GAUNTLET.get(), Range.material("specialized_round", 1));
        // Flag 3 has the same value as Block.UPDATE_ALL, which notifies neighbours and clients.
        Range.level().setBlock(pos.south(11).above(), Blocks.STONE.defaultBlockState(), 3);
        player.lookAt(EntityAnchorArgument.Anchor.EYES, pos.south(11).above().getCenter());
        player.swing(InteractionHand.MAIN_HAND);
        // The stone is 11 blocks out, inside the 12-block reach. The zap appears on top of it, two
        // blocks above the floor.
        assertEquals(1, Range.near(ModEntities.ZAP.get(), pos.south(11).above(2), 1));
    }

    @Test
    void aZenithThermoblasterSwingFiresABurstOfThreeForOneRound()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.ZENITH_THERMOBLASTER.get(), Range.material("specialized_round", 2));
        // Aimed straight up, the burst flies into open air where all three bullets can be counted.
        player.setXRot(-90.0F);
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(1, Range.count(player, "specialized_round"));
        assertTrue(Range.cooling(player, WeaponContent.ZENITH_THERMOBLASTER.get()));
        // Five ticks let the three-shot burst finish, all for the single round spent on the swing.
        Range.tick(5);
        assertEquals(3, Range.near(ProjectileContent.THERMOBLASTER_BULLET.get(), pos, 100));
    }

    @Test
    void theVolcanoFiresPiercingShotsForOneHeavyRound()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.VOLCANO.get(), Range.material("heavy_round", 2));
        player.setXRot(-90.0F);
        player.swing(InteractionHand.MAIN_HAND);
        assertTrue(Range.cooling(player, WeaponContent.VOLCANO.get()));
        assertEquals(1, Range.count(player, "heavy_round"));
        // The first shot leaves with the swing, the next at the end of the tick.
        Range.tick(1);
        // A 24-block box around pos still holds both shots after one tick.
        final List<VolcanoBulletEntity> shots = Range.level().getEntitiesOfClass(VolcanoBulletEntity.class, new AABB(pos).inflate(24));
        assertEquals(2, shots.size());
        assertTrue(shots.stream().allMatch(shot -> shot.getPierceLevel() == 2));
    }

    @Test
    void theCobaltThermoblasterSwingAndTheZenithUseFireSixPiercingPelletsForOneRound()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.COBALT_THERMOBLASTER.get(), Range.material("specialized_round", 3));
        final Mob near = Range.target(pos.south(2));
        final Mob behind = Range.target(pos.south(3));
        // Aiming at the near mob puts the one behind it on the same line, one block further south.
        Range.aim(player, near);
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(2, Range.count(player, "specialized_round"));
        assertTrue(Range.cooling(player, WeaponContent.COBALT_THERMOBLASTER.get()));
        // The cobalt's cooldown does not stop the zenith, a different item, whose use spends the
        // next round.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.ZENITH_THERMOBLASTER.get()));
        player.gameMode.useItem(player, Range.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertEquals(1, Range.count(player, "specialized_round"));
        final List<ThermoblasterShotgunBulletEntity> pellets = Range.level().getEntitiesOfClass(ThermoblasterShotgunBulletEntity.class, new AABB(pos).inflate(4));
        // Six pellets from each gun make twelve, still within four blocks because no tick has
        // passed since the shots.
        assertEquals(12, pellets.size());
        assertTrue(pellets.stream().allMatch(pellet -> pellet.getPierceLevel() == 2));
        // The mob behind is reached only through the near one.
        Range.tick(5);
        assertTrue(near.getHealth() < 100.0F && behind.getHealth() < 100.0F);
    }
}
