/*
 * Drives the angry cavebloomer boss and its minions in the shared Arena and checks each attack by
 * what it leaves behind: bombs thrown, effects applied, health lost. The boss test ticks until all
 * four skills have been seen and records each one in a sorted set. The other tests drop a single
 * bomb or spawn a single bloomling and read the player's health after a bounded wait. The thrown
 * helper tells new bombs from old ones by a tick count of zero, so it is called once per tick
 * inside the tickUntil condition.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The angry cavebloomer's skills, the bloomlings' bursts and the bombs' impact clouds.
 */
class CavebloomerTest
{
    /**
     * The bombs the boss threw this tick (or at once, before any tick).
     */
    private static List<CavebloomerBombEntity> thrown(final AngryCavebloomerEntity boss)
    {
        // Only bombs within 8 blocks of the boss are looked at, and only those whose tickCount is
        // still 0. This way a bomb seen on one tick is not seen again on the next.
        return Arena.near(CavebloomerBombEntity.class, boss.blockPosition(), 8).stream().filter(bomb -> bomb.tickCount == 0).toList();
    }

    @Test
    void theBossFightsWithItsFourSkills()
    {
        // A closed stone room 21 blocks across and 6 high keeps the boss's leaps and the player inside it.
        final BlockPos pos = TestGame.area();
        // betweenClosed includes both corners, so the box is 23 by 8 by 23 blocks. Only its outer
        // shell becomes stone.
        for (final BlockPos block : BlockPos.betweenClosed(pos.offset(-11, -1, -11), pos.offset(11, 6, 11)))
        {
            // A block is shell if it lies on an x or z wall (offset ±11), on the layer just under
            // pos, or on the layer six above.
            if (Math.abs(block.getX() - pos.getX()) == 11 || Math.abs(block.getZ() - pos.getZ()) == 11 || block.getY() == pos.getY() - 1 || block.getY() == pos.getY() + 6)
            {
                Arena.level().setBlock(block, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // The player starts four blocks east, inside the walls.
        final ServerPlayer player = TestGame.player(pos.east(4));
        // Resistance V lets the player last the fight.
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 2000, 4));
        final AngryCavebloomerEntity boss = Arena.spawn(CavebloomerContent.ANGRY.get(), pos);
        // Below half health its rings are poison, its leap calls dandybloomers and it carries the aura.
        boss.setHealth(100.0F);
        // A TreeSet keeps the skill names sorted and without duplicates, so a skill seen on many
        // ticks is stored once.
        final Set<String> skills = new TreeSet<>();
        // A one-element array lets the lambda keep a count, since locals it captures must be
        // effectively final.
        final int[] shots = {0};
        // Runs for up to 2000 ticks. The condition returns true, and stops the loop, once all four
        // names are in the set.
        Arena.tickUntil(2000, () ->
        {
            final List<CavebloomerBombEntity> bombs = thrown(boss);
            // Every new bomb, of either type, must carry pierce level 5.
            bombs.forEach(bomb -> assertEquals(5, bomb.getPierceLevel()));
            // A rapid shot throws twenty mortar bombs one at a time; a ring, eight poison bombs at once.
            if (bombs.size() == 1 && bombs.getFirst().getType() == CavebloomerContent.MORTAR_BOMB.get() && ++shots[0] == 20)
            {
                // The counter is never reset, so any twenty ticks that each throw a single mortar
                // bomb record the skill.
                skills.add("rapid shot");
            }
            // Eight poison bombs thrown in the same tick mark a ring.
            if (bombs.size() == 8 && bombs.stream().allMatch(bomb -> bomb.getType() == CavebloomerContent.POISON_BOMB.get()))
            {
                skills.add("ring");
            }
            // The slam is seen only through the tremors status it leaves on the player.
            if (player.hasEffect(StatusContent.TREMORS))
            {
                skills.add("slam");
            }
            // The leap counts only on a tick with exactly five dandy bloomlings within 40 blocks
            // of the room's centre.
            if (Arena.near(BloomlingEntity.class, pos, 40).stream().filter(BloomlingEntity::dandy).count() == 5)
            {
                skills.add("leap");
            }
            return skills.size() == 4;
        });
        // If tickUntil reaches its cap first, the set is smaller and this comparison fails.
        assertEquals(Set.of("leap", "rapid shot", "ring", "slam"), skills);
        // At 100 health the boss must carry the damaging aura by the time all four skills are
        // seen.
        assertTrue(boss.hasEffect(AuraContent.DAMAGING_AURA));
    }

    @Test
    void bombsLeaveAnImpactCloudWhereTheyLand()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos);
        final CavebloomerBombEntity mortar = CavebloomerContent.MORTAR_BOMB.get().create(Arena.level(), EntitySpawnReason.MOB_SUMMONED);
        // The mortar starts three blocks above a point six blocks east and is shot straight down
        // at speed 1, away from the player.
        mortar.setPos(Vec3.atBottomCenterOf(pos.east(6)).add(0, 3, 0));
        mortar.shoot(0, -1, 0, 1.0F, 0.0F);
        Arena.level().addFreshEntity(mortar);
        // Waits until an impact entity appears within a block of the landing point. The next line
        // requires exactly one.
        Arena.tickUntil(20, () -> !Arena.near(CavebloomerImpactEntity.class, pos.east(6), 1).isEmpty());
        assertEquals(1, Arena.near(CavebloomerImpactEntity.class, pos.east(6), 1).size());

        // Adding 6.5 and 0.5 puts the player on the centre of the block where the cloud sits.
        player.teleportTo(pos.getX() + 6.5, pos.getY(), pos.getZ() + 0.5);
        Arena.tickUntil(30, () -> player.getHealth() < 20.0F);
        // The cloud takes exactly 10 of the player's 20 health.
        assertEquals(10.0F, player.getHealth(), 0.01F);
        // By the tick the damage lands the cloud has already been removed, so it hits only once.
        assertTrue(Arena.near(CavebloomerImpactEntity.class, pos.east(6), 1).isEmpty());

        final BlockPos other = Arena.floor();
        final ServerPlayer poisoned = TestGame.player(other);
        final CavebloomerBombEntity poison = CavebloomerContent.POISON_BOMB.get().create(Arena.level(), EntitySpawnReason.MOB_SUMMONED);
        // The poison bomb falls one block east of the second player.
        poison.setPos(Vec3.atBottomCenterOf(other.east()).add(0, 3, 0));
        poison.shoot(0, -1, 0, 1.0F, 0.0F);
        Arena.level().addFreshEntity(poison);
        Arena.tickUntil(20, () -> poisoned.getHealth() < 20.0F);
        // 20 minus 14 is 6 damage from the poison cloud, and amplifier 3 is Poison IV.
        assertEquals(14.0F, poisoned.getHealth(), 0.01F);
        assertEquals(3, poisoned.getEffect(MobEffects.POISON).getAmplifier());
    }

    @Test
    void dandybloomerVolleyBurstsAndSlows()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(1));
        final BloomlingEntity dandy = Arena.spawn(CavebloomerContent.DANDY.get(), pos);
        // The dandybloomer starts one block from the player, and the loop stops on the first tick
        // the player loses health.
        Arena.tickUntil(100, () -> player.getHealth() < 20.0F);
        assertEquals(player, dandy.getTarget());
        // The volley takes 6 of the 20 health, and amplifier 1 is Slowness II.
        assertEquals(14.0F, player.getHealth(), 0.01F);
        assertEquals(1, player.getEffect(MobEffects.SLOWNESS).getAmplifier());
    }

    @Test
    void buddingBloomerBurstsWhenKilled()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(12));
        final BloomlingEntity budding = Arena.spawn(CavebloomerContent.BUDDING.get(), pos);
        // The 100-point player attack kills the bloomer while the player is 12 blocks away. Only
        // afterwards is the player moved to two blocks east of it.
        budding.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 100.0F);
        player.teleportTo(pos.getX() + 2.5, pos.getY(), pos.getZ() + 0.5);
        final int ticks = Arena.tickUntil(60, () -> player.getHealth() < 20.0F);
        // The burst comes 40 ticks after the kill, not at the moment of death, and takes half of
        // the 20 health.
        assertEquals(40, ticks);
        assertEquals(10.0F, player.getHealth(), 0.01F);
    }
}
