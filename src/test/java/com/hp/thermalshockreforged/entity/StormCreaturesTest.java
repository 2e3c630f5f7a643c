/*
 * Runs the storm creatures on fresh Arena floors with real server ticks. The tests cover a
 * galvanite biting a nearby player, its death and delayed experience, a forecast calling a zap
 * warning onto its target, and zap warnings spawned directly. Each test ticks until a health drop
 * or a removal, up to a cap, and then checks exact health figures. Any change to these creatures'
 * damage values therefore shows up here as a failed equality.
 */
package com.hp.thermalshockreforged.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

/**
 * The galvanite bites, the forecast calls a zap down on its target, and the zap strikes.
 */
class StormCreaturesTest
{
    @Test
    void galvaniteBitesAndIgnoresLightning()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east());
        final GalvaniteEntity galvanite = Arena.spawn(ModEntities.GALVANITE.get(), pos);
        // Ticks at most 100 times, stopping at the first bite; the check below expects that one
        // bite to take 7 health, leaving 20 − 7 = 13.
        Arena.tickUntil(100, () -> player.getHealth() < 20.0F);
        assertEquals(player, galvanite.getTarget());
        assertEquals(13.0F, player.getHealth(), 0.01F);

        // Lightning damage is refused, as hurtServer returns false, and the galvanite's health
        // still reads 12 afterwards.
        assertFalse(galvanite.hurtServer(Arena.level(), Arena.level().damageSources().lightningBolt(), 5.0F));
        assertEquals(12.0F, galvanite.getHealth());
    }

    @Test
    void galvaniteExperienceComesWhenTheBodyGoes()
    {
        final BlockPos pos = Arena.floor();
        // The killer stands 12 blocks south, far outside the 3-block radius in which orbs are
        // counted.
        final ServerPlayer player = TestGame.player(pos.south(12));
        final GalvaniteEntity galvanite = Arena.spawn(ModEntities.GALVANITE.get(), pos);
        galvanite.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 100.0F);
        assertTrue(galvanite.isDeadOrDying());
        // No orbs exist at the moment of death; they only appear once the body is removed.
        assertTrue(Arena.near(ExperienceOrb.class, pos, 3).isEmpty());
        final int ticks = Arena.tickUntil(40, galvanite::isRemoved);
        // The body is removed exactly 20 ticks after the killing blow, and only then do orbs worth
        // 10 experience in total lie within 3 blocks.
        assertEquals(20, ticks);
        assertEquals(10, Arena.near(ExperienceOrb.class, pos, 3).stream().mapToInt(ExperienceOrb::getValue).sum());
    }

    @Test
    void forecastCallsAZapOnItsTargetThatStrikesForItsAttackDamage()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(6));
        final ForecastEntity forecast = Arena.spawn(ModEntities.FORECAST.get(), pos);
        // Seeding the forecast's random makes its drifting and its timing repeat from run to run.
        forecast.getRandom().setSeed(0L);
        // The forecast stands one block above the floor's top position right after spawning.
        assertEquals(pos.getY() + 1.0, forecast.getY());
        // The drifting forecast may nudge the player, so the zap is looked for around the player.
        Arena.tickUntil(200, () -> !Arena.near(ZapWarningEntity.class, player.blockPosition(), 1).isEmpty());
        // The player's block at the moment the warning is found becomes the fixed strike point for
        // every later check.
        final BlockPos struck = player.blockPosition();
        assertEquals(struck, Arena.near(ZapWarningEntity.class, struck, 1).get(0).blockPosition());
        Arena.tickUntil(40, () -> player.getHealth() < 20.0F);
        // The strike takes 10 of the player's 20 health.
        assertEquals(10.0F, player.getHealth(), 0.01F);
        // After the strike, neither the warning nor a detonation remains within 2 blocks.
        assertTrue(Arena.near(ZapWarningEntity.class, struck, 2).isEmpty());
        assertTrue(Arena.near(ZapDetonationEntity.class, struck, 2).isEmpty());
        assertTrue(forecast.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 1.0F));
        // A player's attack is accepted and fall damage is refused.
        assertFalse(forecast.hurtServer(Arena.level(), Arena.level().damageSources().fall(), 5.0F));
    }

    @Test
    void aZapSparesItsCasterWhenAskedAndNothingOnceDiscarded()
    {
        final BlockPos pos = Arena.floor();
        final Player caster = TestGame.player(pos);
        final Player other = TestGame.player(pos.east());
        // Spawns a warning with the caster's UUID, 4.0 damage and the sparing flag set; the player
        // beside it loses exactly 4 (20 to 16) while the caster stays at 20.
        ZapWarningEntity.spawn(Arena.level(), pos, caster.getUUID(), 4.0, true);
        Arena.tickUntil(40, () -> other.getHealth() < 20.0F);
        assertEquals(16.0F, other.getHealth(), 0.01F);
        assertEquals(20.0F, caster.getHealth());

        final BlockPos away = pos.south(8);
        final Player bystander = TestGame.player(away);
        // No caster and no sparing; discarding it after 2 ticks and then waiting 30 more must
        // leave the bystander untouched and produce no detonation.
        final ZapWarningEntity discarded = ZapWarningEntity.spawn(Arena.level(), away, null, 4.0, false);
        TestGame.server().tick(2);
        discarded.discard();
        TestGame.server().tick(30);
        assertEquals(20.0F, bystander.getHealth());
        assertTrue(Arena.near(ZapDetonationEntity.class, away, 2).isEmpty());
    }
}
