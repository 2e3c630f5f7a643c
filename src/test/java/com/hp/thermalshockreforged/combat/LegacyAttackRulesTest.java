package com.hp.thermalshockreforged.combat;

import static com.hp.thermalshockreforged.combat.ElementalCombatTest.mob;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/**
 * Character mobs ignore every hit; a player hit by a mod:ice mob hits back one time in five;
 * cryo-resistant attackers give frostbite in ignition -1 biomes.
 */
class LegacyAttackRulesTest
{
    @Test
    void aCharacterMobIgnoresEveryHitEvenWithoutAnAttacker()
    {
        final BlockPos pos = TestGame.area();
        // Kofoni is a character mob; its own defences let a generic hit through (its armour takes
        // 4 of the 5).
        final LivingEntity victim = mob("kofoni", pos);
        final LivingEntity other = mob("probosker", pos.east(2));
        final ServerLevel level = TestGame.server().overworld();
        assertFalse(victim.hurtServer(level, victim.damageSources().generic(), 5.0F));
        assertEquals(victim.getMaxHealth(), victim.getHealth());
        // On a mob that is no character the same hit lands.
        assertTrue(other.hurtServer(level, other.damageSources().generic(), 5.0F));
    }

    @Test
    void aPlayerHitByAnIceMobHitsBackForTwoAboutOneTimeInFive()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos);
        // A frostilyte cryomancer is a mod:ice mob, and the one ice creature whose own attack
        // attempts go through.
        final LivingEntity attacker = mob("frostilyte_cryomancer", pos.east(2));
        int reflected = 0;
        for (int hit = 0; hit < 100; hit++)
        {
            attacker.setHealth(attacker.getMaxHealth());
            attacker.invulnerableTime = 0;
            player.setHealth(player.getMaxHealth());
            player.invulnerableTime = 0;
            // The player still takes the hit: the attempt is never cancelled.
            assertTrue(player.hurtServer(player.level(), player.damageSources().mobAttack(attacker), 1.0F));
            if (attacker.getHealth() < attacker.getMaxHealth())
            {
                // The cryomancer's armour of 2 takes 4% of the 2.
                assertEquals(attacker.getMaxHealth() - 1.92F, attacker.getHealth(), 1.0E-4F);
                reflected++;
            }
        }
        assertTrue(reflected > 5 && reflected < 40, "reflected " + reflected + " of 100");
    }

    @Test
    void aCryoResistantAttackerGivesFrostbiteOnlyInAnIgnitionMinusOneBiome()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final LivingEntity victim = mob("probosker", pos);
        // A frostilyte cryomancer resists cryo.
        final LivingEntity attacker = mob("frostilyte_cryomancer", pos.east(2));
        for (int hit = 0; hit < 20; hit++)
        {
            victim.hurtServer(level, victim.damageSources().mobAttack(attacker), 1.0F);
        }
        assertNull(victim.getEffect(StatusContent.FROSTBITE));
        // Loqendia's borean tundra is an ignition -1 biome.
        final ServerLevel loqendia = TestGame.server().server().getLevel(LoqendiaContent.DIMENSION);
        final BlockPos tundra = TestGame.inBiome(loqendia, "borean_tundra");
        final LivingEntity cold = (LivingEntity) victim.getType().create(loqendia, EntitySpawnReason.COMMAND);
        cold.snapTo(tundra.getX() + 0.5, tundra.getY(), tundra.getZ() + 0.5, 0.0F, 0.0F);
        loqendia.addFreshEntity(cold);
        for (int hit = 0; hit < 20 && !cold.hasEffect(StatusContent.FROSTBITE); hit++)
        {
            cold.hurtServer(loqendia, cold.damageSources().mobAttack(attacker), 1.0F);
        }
        assertEquals(120, cold.getEffect(StatusContent.FROSTBITE).getDuration());
    }
}
