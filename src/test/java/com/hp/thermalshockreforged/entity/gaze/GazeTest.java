/*
 * Checks three gaze creatures. A slain lanternbearer leaves a LanternDeathEntity whose explosion
 * is timed. The lens turns and sickens only a player near it. The spirit's dash is detected by a
 * damaging aura with a duration of exactly 20, and the value tickUntil returns times the gap
 * between dashes.
 */
package com.hp.thermalshockreforged.entity.gaze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class GazeTest
{
    @Test
    void slainLanternbearerExplodesTwentyFourTicksLater()
    {
        final Arena arena = new Arena().floor(6);
        final ServerPlayer player = TestGame.player(arena.pos);
        final LanternbearerEntity bearer = arena.spawn(GazeContent.LANTERNBEARER.get(), 2, 0, 0);
        // With AI off the bearer does nothing before its death, so only the death handling runs.
        bearer.setNoAi(true);
        bearer.hurtServer(arena.level, bearer.damageSources().playerAttack(player), 100.0F);
        assertTrue(bearer.isDeadOrDying());
        final AABB around = new AABB(arena.pos).inflate(6.0);
        // The death leaves exactly one LanternDeathEntity within 6 blocks.
        assertEquals(1, arena.level.getEntitiesOfClass(LanternDeathEntity.class, around, e -> true).size());

        final float before = player.getHealth();
        Arena.tick(23);
        assertEquals(before, player.getHealth());
        Arena.tick(1);
        // 23 ticks without damage, then the 24th hurts, and the entity is gone afterwards.
        assertTrue(player.getHealth() < before);
        assertTrue(arena.level.getEntitiesOfClass(LanternDeathEntity.class, around, e -> true).isEmpty());
    }

    @Test
    void lensTurnsNearbyPlayersToItAndSickensThem()
    {
        final Arena arena = new Arena().floor(10);
        final ServerPlayer near = TestGame.player(arena.pos);
        // Nine blocks west puts this player fourteen blocks from the lens, against five for the
        // near player.
        final ServerPlayer far = TestGame.player(arena.pos.offset(-9, 0, 0));
        near.setYRot(0.0F);
        arena.spawn(GazeContent.LENS.get(), 5, 0, 0);
        Arena.tick(2);
        // The lens is toward +x, which is yaw -90.
        assertEquals(-90.0F, near.getYRot(), 1.0F);
        // Amplifier 1 is Nausea II, and the far player gets none.
        assertEquals(1, near.getEffect(MobEffects.NAUSEA).getAmplifier());
        assertTrue(!far.hasEffect(MobEffects.NAUSEA));
    }

    @Test
    void spiritHitBecomesADashWithADamagingAura()
    {
        final Arena arena = new Arena().floor(10);
        final ServerPlayer player = TestGame.player(arena.pos);
        final SpiritEntity spirit = arena.spawn(GazeContent.SPIRIT.get(), 5, 0, 0);
        // Effect durations drop each tick, so a duration of exactly 20 marks the tick the aura was
        // applied.
        final BooleanSupplier dashed = () -> spirit.hasEffect(AuraContent.DAMAGING_AURA) && spirit.getEffect(AuraContent.DAMAGING_AURA).getDuration() == 20;
        Arena.tickUntil(100, dashed);
        // The spirit is east of the player, so an x velocity below −2 is a fast dash toward it.
        assertTrue(spirit.getDeltaMovement().x < -2.0);
        // Amplifier 3 is the aura's level IV, and the dash itself has not yet hurt the player.
        assertEquals(3, spirit.getEffect(AuraContent.DAMAGING_AURA).getAmplifier());
        assertEquals(player.getMaxHealth(), player.getHealth());

        // Its blow 20 ticks later finds the cooldown running; the one at 40 dashes again.
        Arena.tick(1);
        // The extra tick moves the duration off 20. The next dash then comes 39 ticks later, so 1
        // + 39 = 40 ticks separate the two dashes.
        assertEquals(39, Arena.tickUntil(100, dashed));
    }
}
