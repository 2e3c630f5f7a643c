package com.hp.thermalshockreforged.entity.teslareed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;
import com.hp.thermalshockreforged.entity.ecosystem.RaincatcherEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/**
 * The reed's melee hit reaches the monster's hurtServer, where the mixin posts AttackAttemptEvent;
 * mixins are not applied in the stand-in, so the test posts it as the mixin does.
 */
class TeslaReedTest
{
    @Test
    void plantedSeedGrowsAReedWhosePulseElectrifiesMonsters()
    {
        final Arena arena = new Arena().floor(6);
        final ServerPlayer player = TestGame.player(arena.pos.offset(-5, 0, 0));
        final BlockPos at = arena.pos.offset(1, 0, 0);
        arena.useOn(player, new ItemStack(TeslaReedContent.SEED.get()), at.below());
        final TeslaReedEntity reed = arena.level.getEntitiesOfClass(TeslaReedEntity.class, new AABB(at).inflate(1.0), e -> true).get(0);
        final RaincatcherEntity monster = arena.spawn(EcosystemContent.RAINCATCHER.get(), 4, 0, 0);
        monster.setNoAi(true);
        for (int i = 0; i < 60 && reed.getTarget() == null; i++)
        {
            Arena.tick(1);
        }
        assertEquals(monster, reed.getTarget());

        assertTrue(NeoForge.EVENT_BUS.post(new AttackAttemptEvent(monster, reed.damageSources().mobAttack(reed), 3.0F)).isCanceled());
        Arena.tick(12);
        assertFalse(monster.hasEffect(StatusContent.ELECTRIFIED));
        Arena.tick(1);
        assertTrue(monster.hasEffect(StatusContent.ELECTRIFIED));
        assertEquals(4, monster.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertEquals(1, monster.getEffect(MobEffects.WEAKNESS).getAmplifier());
    }
}
