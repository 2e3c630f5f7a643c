/*
 * Plants a gelshooter seed and checks that the target block stays air while one gelshooter entity
 * appears there. It then checks that a monster five blocks away is hurt within 100 ticks, with one
 * of the gelshooter's bullets as the direct damage entity.
 */
package com.hp.thermalshockreforged.entity.growth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.growth.GrowthContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;
import com.hp.thermalshockreforged.entity.ecosystem.RaincatcherEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class GelshooterTest
{
    @Test
    void plantedSeedGrowsAGelshooterThatShootsMonsters()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos.offset(-4, 0, 3));
        final BlockPos at = arena.pos.offset(0, 0, 0);
        // The seed is used on the floor block below at, so the gelshooter should stand at at
        // itself.
        arena.useOn(player, new ItemStack(GrowthContent.GELSHOOTER_SEED.get()), at.below());
        assertTrue(arena.level.getBlockState(at).isAir());
        assertEquals(1, arena.level.getEntitiesOfClass(GelshooterEntity.class, new AABB(at).inflate(1.0), e -> true).size());

        final RaincatcherEntity monster = arena.spawn(EcosystemContent.RAINCATCHER.get(), 5, 0, 0);
        // With its AI off the monster stays five blocks out instead of moving toward or away from
        // the gelshooter.
        monster.setNoAi(true);
        // The loop ticks until the monster's first damage or for 100 ticks.
        for (int i = 0; i < 100 && monster.getHealth() == monster.getMaxHealth(); i++)
        {
            Arena.tick(1);
        }
        // The direct entity of that damage must be a gelshooter bullet, not the gelshooter itself.
        assertInstanceOf(GelshooterBulletEntity.class, monster.getLastDamageSource().getDirectEntity());
    }
}
