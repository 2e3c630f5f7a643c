/*
 * Follows a tesla reed from planting to its pulse. Using the seed on the floor adds a
 * TeslaReedEntity, which targets a nearby monster held still by setNoAi. The pulse it releases
 * applies ELECTRIFIED, slowness at amplifier 4 and weakness at amplifier 1, only on the tick it
 * lands, and the monster's health is left as it was.
 */
package com.hp.thermalshockreforged.entity.teslareed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;
import com.hp.thermalshockreforged.entity.ecosystem.RaincatcherEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class TeslaReedTest
{
    @Test
    void plantedSeedGrowsAReedWhosePulseElectrifiesMonsters()
    {
        final Arena arena = new Arena().floor(6);
        final ServerPlayer player = TestGame.player(arena.pos.offset(-5, 0, 0));
        final BlockPos at = arena.pos.offset(1, 0, 0);
        // Using the seed on the floor block under at spawns the reed within a block of at; get(0)
        // throws if no reed appeared.
        arena.useOn(player, new ItemStack(TeslaReedContent.SEED.get()), at.below());
        final TeslaReedEntity reed = arena.level.getEntitiesOfClass(TeslaReedEntity.class, new AABB(at).inflate(1.0), e -> true).get(0);
        // The raincatcher stands 3 blocks east of the reed with AI off, so it neither moves out of
        // reach nor fights back.
        final RaincatcherEntity monster = arena.spawn(EcosystemContent.RAINCATCHER.get(), 4, 0, 0);
        monster.setNoAi(true);
        // Its melee blow becomes a pulse that lands on the 13th tick end after it.
        final AABB around = new AABB(arena.pos).inflate(6.0);
        // tickUntil stops as soon as a pulse exists, so the tick counts below are measured from
        // the pulse's first tick.
        Arena.tickUntil(60, () -> !arena.level.getEntitiesOfClass(TeslaPulseEntity.class, around, e -> true).isEmpty());
        assertEquals(monster, reed.getTarget());
        // Full health here shows the blow went into the pulse rather than striking the monster
        // directly.
        assertEquals(monster.getMaxHealth(), monster.getHealth());
        // After 11 more ticks there is no effect yet; the next tick is the one on which the pulse
        // lands.
        Arena.tick(11);
        assertFalse(monster.hasEffect(StatusContent.ELECTRIFIED));
        Arena.tick(1);
        assertTrue(monster.hasEffect(StatusContent.ELECTRIFIED));
        // Amplifier 4 is slowness level V and amplifier 1 is weakness level II, since the shown
        // level is the amplifier plus one.
        assertEquals(4, monster.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertEquals(1, monster.getEffect(MobEffects.WEAKNESS).getAmplifier());
    }
}
