/*
 * Covers two exploding entities from WeaponContent. The flare gun core blows up inside the
 * player's attack call, sets off another core within its blast, and is otherwise removed after 120
 * ticks. The prismatic supernova blasts by itself after 40 ticks. LensEntity bystanders take exact
 * damage in each layout while the player keeps full health, so any change to blast damage, reach
 * or timing shows up here.
 */
package com.hp.thermalshockreforged.entity.weaponcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.npc.NpcTalk;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.gaze.GazeContent;
import com.hp.thermalshockreforged.entity.gaze.LensEntity;
import com.hp.thermalshockreforged.entity.titans.SkeletalTitanEntity;
import com.hp.thermalshockreforged.entity.titans.TitanContent;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class WeaponCoreTest
{
    @Test
    void shotFlareCoreBlastsAndSetsOffTheNextCoreInAChain()
    {
        final Arena arena = new Arena().floor(10);
        final ServerPlayer player = TestGame.player(arena.pos.offset(-6, 0, 0));
        // The cores sit 2 blocks apart and the lens 2 beyond the second, so only a chained second
        // blast can reach the lens.
        final FlareGunCoreEntity first = arena.spawn(WeaponContent.FLARE_GUN_CORE.get(), 0, 0, 0);
        final FlareGunCoreEntity second = arena.spawn(WeaponContent.FLARE_GUN_CORE.get(), 2, 0, 0);
        final LensEntity bystander = arena.spawn(GazeContent.LENS.get(), 4, 0, 0);
        bystander.setNoAi(true);

        // The attack detonates both cores within this call, since no tick runs before the removal
        // checks.
        player.attack(first);
        assertTrue(first.isRemoved());
        assertTrue(second.isRemoved());
        // Out of the first blast's reach, the lens takes 7 from the second.
        assertEquals(bystander.getMaxHealth() - 7.0F, bystander.getHealth(), 1.0E-4F);
        // The player, 6 blocks west of the first core, keeps full health.
        assertEquals(player.getMaxHealth(), player.getHealth());
    }

    @Test
    void coreBlastKillsAFrostTitanAndGoesOnToTheNextTarget()
    {
        final Arena arena = new Arena().floor(6);
        final ServerPlayer player = TestGame.player(arena.pos.offset(-4, 0, 0));
        // The core floats a block over the floor: a kill by a burst over air is the challenge.
        final FlareGunCoreEntity core = arena.spawn(WeaponContent.FLARE_GUN_CORE.get(), 0, 1, 0);
        // The titan stands one block east with 1 health, so any blast damage at all kills it.
        final SkeletalTitanEntity titan = arena.spawn(TitanContent.FROST_TITAN.get(), 1, 0, 0);
        titan.setNoAi(true);
        titan.setHealth(1.0F);
        // The lens, 2 blocks south of the core, loses the same 7 as in the chain layout.
        final LensEntity bystander = arena.spawn(GazeContent.LENS.get(), 0, 0, 2);
        bystander.setNoAi(true);

        player.attack(core);
        assertTrue(titan.isDeadOrDying());
        assertEquals(bystander.getMaxHealth() - 7.0F, bystander.getHealth(), 1.0E-4F);
        // The core kill marks this NpcTalk entry done for the player who attacked the core.
        assertTrue(NpcTalk.done(player, "frost_titan_core_kill_get"));
    }

    @Test
    void unshotFlareCoreFadesAfterSixSeconds()
    {
        final Arena arena = new Arena().floor(4);
        TestGame.player(arena.pos.offset(-3, 0, 0));
        final FlareGunCoreEntity core = arena.spawn(WeaponContent.FLARE_GUN_CORE.get(), 0, 0, 0);
        // The core is alive after 119 ticks and removed on the 120th, which is six seconds at 20
        // ticks per second.
        Arena.tick(119);
        assertTrue(core.isAlive());
        Arena.tick(1);
        assertTrue(core.isRemoved());
    }

    @Test
    void prismaticSupernovaBlastsNearbyMobsButNotPlayersAfterTwoSeconds()
    {
        final Arena arena = new Arena().floor(8);
        // The player and the lens are both 2 blocks from the supernova, so the player's full
        // health afterward comes from the blast passing over players, not from distance.
        final ServerPlayer player = TestGame.player(arena.pos.offset(-2, 0, 0));
        final PrismaticSupernovaEntity supernova = arena.spawn(WeaponContent.PRISMATIC_SUPERNOVA.get(), 0, 0, 0);
        final LensEntity lens = arena.spawn(GazeContent.LENS.get(), 2, 0, 0);
        lens.setNoAi(true);
        // After 39 ticks the lens is untouched; on the 40th the supernova is removed and the lens
        // loses 9.
        Arena.tick(39);
        assertEquals(lens.getMaxHealth(), lens.getHealth());
        Arena.tick(1);
        assertTrue(supernova.isRemoved());
        assertEquals(lens.getMaxHealth() - 9.0F, lens.getHealth(), 1.0E-4F);
        assertEquals(player.getMaxHealth(), player.getHealth());
    }
}
