package com.hp.thermalshockreforged.entity.cavebloomer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * E5: the angry cavebloomer's skills, the bloomlings' bursts and the bombs' impact clouds.
 */
class CavebloomerTest
{
    /**
     * The boss picks its skill with its random's next int below 4; this seeds it to pick one.
     */
    private static AngryCavebloomerEntity boss(final BlockPos pos, final int skill)
    {
        final AngryCavebloomerEntity boss = Arena.spawn(CavebloomerContent.ANGRY.get(), pos);
        long seed = 0;
        while (RandomSource.create(seed).nextInt(4) != skill)
        {
            seed++;
        }
        boss.getRandom().setSeed(seed);
        return boss;
    }

    @Test
    void slamHurtsAndShakesEveryoneAround()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(4));
        final AngryCavebloomerEntity boss = boss(pos, 2);
        try
        {
            boss.beginAttack(player);
            final int ticks = Arena.tickUntil(80, () -> player.getHealth() < 20.0F);
            assertEquals(47, ticks);
            assertEquals(player, boss.getTarget());
            assertTrue(player.getLastDamageSource().is(DamageTypes.EXPLOSION));
            assertEquals(20.0F - 7.0F * 1.5F, player.getHealth(), 0.01F);
            assertTrue(player.hasEffect(StatusContent.TREMORS));
        }
        finally
        {
            boss.discard();
        }
    }

    @Test
    void leapBelowHalfHealthCallsFiveDandybloomers()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(4));
        final AngryCavebloomerEntity boss = boss(pos, 3);
        final AngryCavebloomerEntity healthy = boss(Arena.floor(), 3);
        try
        {
            boss.setHealth(100.0F);
            boss.beginAttack(player);
            healthy.beginAttack(player);
            TestGame.server().tick(20);
            assertEquals(5, Arena.near(BloomlingEntity.class, pos, 40).stream().filter(BloomlingEntity::dandy).count());
            assertTrue(boss.hasEffect(AuraContent.DAMAGING_AURA));
            assertTrue(Arena.near(BloomlingEntity.class, healthy.blockPosition(), 12).isEmpty());
        }
        finally
        {
            boss.discard();
            healthy.discard();
        }
    }

    /**
     * The pierce levels of the bombs the boss threw this tick (or at once, before any tick).
     */
    private static List<Byte> thrown(final AngryCavebloomerEntity boss)
    {
        return Arena.near(CavebloomerBombEntity.class, boss.blockPosition(), 8).stream().filter(bomb -> bomb.tickCount == 0)
                .map(CavebloomerBombEntity::getPierceLevel).toList();
    }

    @Test
    void rapidShotAndRingThrowPiercingBombs()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(4));
        final AngryCavebloomerEntity rapid = boss(pos, 0);
        final AngryCavebloomerEntity ring = boss(Arena.floor(), 1);
        try
        {
            rapid.doHurtTarget(Arena.level(), player);
            ring.doHurtTarget(Arena.level(), player);
            // The rapid shot throws one bomb at once and one every other tick end up to the 38th;
            // the ring throws eight at once on the 20th.
            final List<Byte> bombs = new ArrayList<>(thrown(rapid));
            for (int tick = 1; tick <= 38; tick++)
            {
                TestGame.server().tick(1);
                bombs.addAll(thrown(rapid));
                assertEquals(tick == 20 ? 8 : 0, thrown(ring).size());
                bombs.addAll(thrown(ring));
            }
            assertEquals(Collections.nCopies(28, (byte) 5), bombs);
        }
        finally
        {
            rapid.discard();
            ring.discard();
        }
    }

    @Test
    void bombsLeaveAnImpactCloudWhereTheyLand()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos);
        final CavebloomerBombEntity mortar = CavebloomerContent.MORTAR_BOMB.get().create(Arena.level(), EntitySpawnReason.MOB_SUMMONED);
        mortar.setPos(Vec3.atBottomCenterOf(pos.east(6)).add(0, 3, 0));
        mortar.shoot(0, -1, 0, 1.0F, 0.0F);
        Arena.level().addFreshEntity(mortar);
        Arena.tickUntil(20, () -> !Arena.near(CavebloomerImpactEntity.class, pos.east(6), 1).isEmpty());
        assertEquals(1, Arena.near(CavebloomerImpactEntity.class, pos.east(6), 1).size());

        player.teleportTo(pos.getX() + 6.5, pos.getY(), pos.getZ() + 0.5);
        Arena.tickUntil(30, () -> player.getHealth() < 20.0F);
        assertEquals(10.0F, player.getHealth(), 0.01F);
        assertTrue(Arena.near(CavebloomerImpactEntity.class, pos.east(6), 1).isEmpty());

        final BlockPos other = Arena.floor();
        final ServerPlayer poisoned = TestGame.player(other);
        final CavebloomerBombEntity poison = CavebloomerContent.POISON_BOMB.get().create(Arena.level(), EntitySpawnReason.MOB_SUMMONED);
        poison.setPos(Vec3.atBottomCenterOf(other.east()).add(0, 3, 0));
        poison.shoot(0, -1, 0, 1.0F, 0.0F);
        Arena.level().addFreshEntity(poison);
        Arena.tickUntil(20, () -> poisoned.getHealth() < 20.0F);
        assertEquals(14.0F, poisoned.getHealth(), 0.01F);
        assertEquals(3, poisoned.getEffect(MobEffects.POISON).getAmplifier());
    }

    @Test
    void dandybloomerVolleyBurstsAndSlows()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(1));
        final BloomlingEntity dandy = Arena.spawn(CavebloomerContent.DANDY.get(), pos);
        Arena.tickUntil(100, () -> player.getHealth() < 20.0F);
        assertEquals(player, dandy.getTarget());
        assertEquals(14.0F, player.getHealth(), 0.01F);
        assertEquals(1, player.getEffect(MobEffects.SLOWNESS).getAmplifier());
    }

    @Test
    void buddingBloomerBurstsWhenKilled()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(12));
        final BloomlingEntity budding = Arena.spawn(CavebloomerContent.BUDDING.get(), pos);
        budding.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 100.0F);
        player.teleportTo(pos.getX() + 2.5, pos.getY(), pos.getZ() + 0.5);
        final int ticks = Arena.tickUntil(60, () -> player.getHealth() < 20.0F);
        assertEquals(40, ticks);
        assertEquals(10.0F, player.getHealth(), 0.01F);
    }
}
