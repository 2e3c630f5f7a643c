/*
 * Spawns each sanctum mob next to a player on its own arena floor and waits, under a tick cap, for
 * its attack to land, then checks the damage type, amount or effect. The kilolyte ring test
 * changes a shared config value and restores it in a finally block, so later tests see the
 * original ring chance. ERRANT_DAMAGE is matched in both the errant and the kilolyte strike
 * checks.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.ZapWarningEntity;
import com.hp.thermalshockreforged.entity.ice.IceBulletEntity;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

/**
 * The errant, ripple, kilolyte and frostilyte gunner chase a player, and each swing that the
 * mixins hand to the mob as an attack attempt runs the mob's own attack to its result.
 */
class SanctumCreaturesTest
{
    /**
     * Key for the errant_damage type, built from namespace and path so getLastDamageSource().is
     * can match it.
     */
    private static final ResourceKey<DamageType> ERRANT_DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "errant_damage"));

    @Test
    void errantStrikesForTwiceItsDamage()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final ErrantEntity errant = Arena.spawn(SanctumContent.ERRANT.get(), pos);
        // A 1200-tick cap gives the errant time to close two blocks and strike.
        Arena.tickUntil(1200, () -> player.getHealth() < 20.0F);
        assertEquals(player, errant.getTarget());
        assertTrue(player.getLastDamageSource().is(ERRANT_DAMAGE));
        // The strike costs 12 of 20 health.
        assertEquals(8.0F, player.getHealth(), 0.01F);
    }

    @Test
    void rippleCastsAnErrFieldThatWithers()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(3));
        Arena.spawn(SanctumContent.RIPPLE.get(), pos);
        Arena.tickUntil(200, () -> !Arena.near(ErrFieldEntity.class, pos, 8).isEmpty());
        // Exactly one field within eight blocks.
        assertEquals(1, Arena.near(ErrFieldEntity.class, pos, 8).size());
        Arena.tickUntil(100, () -> player.hasEffect(MobEffects.WITHER));
        // The field brings wither at amplifier 4.
        assertEquals(4, player.getEffect(MobEffects.WITHER).getAmplifier());
    }

    @Test
    void kilolyteRingsItselfWithZapsOrStrikesByConfig()
    {
        Arena.level();
        // The original chance is saved before any change so the finally block can put it back.
        final double chance = SanctumConfig.KILOLYTE.ringChance().get();
        try
        {
            // A chance of 1.0 forces the ring.
            SanctumConfig.KILOLYTE.ringChance().set(1.0);
            BlockPos pos = Arena.floor();
            TestGame.player(pos.east(2));
            final KilolyteEntity ringer = Arena.spawn(SanctumContent.KILOLYTE.get(), pos);
            // Waits for at least eight warnings within four blocks of the kilolyte's current
            // block.
            Arena.tickUntil(200, () -> Arena.near(ZapWarningEntity.class, ringer.blockPosition(), 4).size() >= 8);
            // The centre is read after the wait because the kilolyte may have moved; the offsets
            // are taken from it.
            final BlockPos centre = ringer.blockPosition();
            // Turns each warning into its offset from the centre and collects them as a set, so
            // order does not matter.
            final Set<BlockPos> zaps = Arena.near(ZapWarningEntity.class, centre, 4).stream().map(z -> z.blockPosition().subtract(centre))
                    .collect(Collectors.toSet());
            // The eight offsets: three blocks along each axis and two along each diagonal, all at
            // the kilolyte's height.
            assertEquals(Set.of(new BlockPos(3, 0, 0), new BlockPos(-3, 0, 0), new BlockPos(0, 0, 3), new BlockPos(0, 0, -3),
                    new BlockPos(2, 0, 2), new BlockPos(-2, 0, -2), new BlockPos(2, 0, -2), new BlockPos(-2, 0, 2)), zaps);

            // A chance of 0.0 rules the ring out, so the kilolyte strikes instead.
            SanctumConfig.KILOLYTE.ringChance().set(0.0);
            pos = Arena.floor();
            final ServerPlayer player = TestGame.player(pos.east(2));
            Arena.spawn(SanctumContent.KILOLYTE.get(), pos);
            Arena.tickUntil(200, () -> player.getHealth() < 20.0F);
            assertTrue(player.getLastDamageSource().is(ERRANT_DAMAGE));
            // The strike deals errant damage for 13 points, leaving 7.
            assertEquals(7.0F, player.getHealth(), 0.01F);
        }
        finally
        {
            SanctumConfig.KILOLYTE.ringChance().set(chance);
        }
    }

    @Test
    void newKilolyteShrugsOffHitsUntilItsSpawnClipEnds()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.south(10));
        final KilolyteEntity kilolyte = Arena.spawn(SanctumContent.KILOLYTE.get(), pos);
        kilolyte.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 20.0F);
        // A 20-point hit right after spawning leaves health at 100.
        assertEquals(100.0F, kilolyte.getHealth());
        TestGame.server().tick(70);
        // After 70 ticks the same hit is accepted and lowers health.
        assertTrue(kilolyte.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 20.0F));
        assertTrue(kilolyte.getHealth() < 100.0F);
    }

    @Test
    void gunnerFiresAVolleyOfThreeIceBullets()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(3));
        final FrostilyteGunnerEntity gunner = Arena.spawn(SanctumContent.FROSTILYTE_GUNNER.get(), pos);
        int bullets = 0;
        for (int tick = 0; tick < 200 && bullets < 3; tick++)
        {
            TestGame.server().tick(1);
            // Counts only bullets on their first tick, so each bullet is counted once however long
            // it stays within eight blocks.
            bullets += (int) Arena.near(IceBulletEntity.class, pos, 8).stream().filter(b -> b.tickCount == 0).count();
        }
        // The loop stops once three are counted, so a volley adding more in the same tick would
        // show here as more than three.
        assertEquals(3, bullets);
        Arena.tickUntil(40, () -> player.getHealth() < 20.0F);
        assertTrue(player.getHealth() < 20.0F);
        // The damage that follows must come directly from an ice bullet.
        assertTrue(player.getLastDamageSource().getDirectEntity() instanceof IceBulletEntity);
        assertEquals(player, gunner.getTarget());
    }
}
