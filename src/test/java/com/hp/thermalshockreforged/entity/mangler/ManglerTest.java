/*
 * Three behaviours are checked. A mangler six blocks east and one up gains a damaging aura and
 * dashes west at the player, and a hit slows it. A second player in Loqendia, just east of it,
 * does not pull the dash. A herald refuses damage until it has siphoned ten deaths, then drops one
 * key and, when hurt, summons a mangler. Config chances are raised only inside try blocks and
 * restored in finally.
 */
package com.hp.thermalshockreforged.entity.mangler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.infestation.InfestationEntities;
import com.hp.thermalshockreforged.entity.infestation.LouseEntity;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class ManglerTest
{
    @Test
    void manglerBoostsAtThePlayerWithADamagingAuraAndAHitStunsIt()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos);
        final ManglerEntity mangler = arena.spawn(ManglerContent.MANGLER.get(), 6, 1, 0);
        // The loop waits up to 100 ticks for the aura, the sign that the dash has begun.
        for (int i = 0; i < 100 && !mangler.hasEffect(AuraContent.DAMAGING_AURA); i++)
        {
            Arena.tick(1);
        }
        // Attack damage 1 times 3.
        assertEquals(3, mangler.getEffect(AuraContent.DAMAGING_AURA).getAmplifier());
        // A westward x velocity below -0.5 shows it dashing at the player at the origin.
        assertTrue(mangler.getDeltaMovement().x < -0.5, "dash " + mangler.getDeltaMovement());

        mangler.hurtServer(arena.level, mangler.damageSources().playerAttack(player), 1.0F);
        // A hit applies Slowness with amplifier 1, which is level II.
        assertEquals(1, mangler.getEffect(MobEffects.SLOWNESS).getAmplifier());
    }

    @Test
    void manglerDashesAtItsTargetNotAtAPlayerInAnotherDimension()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos);
        final ManglerEntity mangler = arena.spawn(ManglerContent.MANGLER.get(), 6, 1, 0);
        // A player in Loqendia, just east of where the mangler stands.
        final ServerLevel loqendia = TestGame.server().server().getLevel(LoqendiaContent.DIMENSION);
        final ServerPlayer away = TestGame.player(arena.pos);
        // The stone gives the away player ground to stand on at the Loqendia spot.
        loqendia.setBlock(arena.pos.offset(8, -1, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // This player sits at x + 8.5, east of the mangler at + 6, so a dash at it would be
        // eastward.
        away.teleportTo(loqendia, arena.pos.getX() + 8.5, arena.pos.getY(), arena.pos.getZ() + 0.5, Set.of(), 0.0F, 0.0F, false);
        for (int i = 0; i < 100 && !mangler.hasEffect(AuraContent.DAMAGING_AURA); i++)
        {
            Arena.tick(1);
        }
        assertTrue(mangler.hasEffect(AuraContent.DAMAGING_AURA));
        // The same westward dash as the first test shows it went for the overworld player.
        assertTrue(mangler.getDeltaMovement().x < -0.5, "dash " + mangler.getDeltaMovement());
    }

    @Test
    void heraldSiphonsTenDeathsDropsItsKeyAndThenSummonsManglersWhenHurt()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos.offset(-8, 0, 0));
        final HeraldEntity herald = arena.spawn(ManglerContent.HERALD.get(), 0, 0, 0);
        // Before any siphon, the herald rejects damage and hurtServer returns false.
        assertFalse(herald.hurtServer(arena.level, herald.damageSources().playerAttack(player), 5.0F));
        for (int i = 0; i < 10; i++)
        {
            // Ten lice in a column at x + 3 with z from -5 to 4 are each hit for 5, and each death
            // counts toward the herald.
            final LouseEntity louse = arena.spawn(InfestationEntities.LOUSE.get(), 3, 0, i - 5);
            louse.hurtServer(arena.level, louse.damageSources().playerAttack(player), 5.0F);
        }
        assertEquals(10, herald.killCount());
        // Twenty ticks later exactly one herald key lies within twelve blocks.
        Arena.tick(20);
        final AABB around = new AABB(arena.pos).inflate(12.0);
        assertTrue(arena.level.getEntitiesOfClass(ItemEntity.class, around,
                e -> e.getItem().is(MaterialContent.items().get("herald_key").get())).size() == 1);

        final double chance = ManglerCombatConfig.SUMMON_CHANCE.get();
        // SUMMON_CHANCE at 1.0 makes the next accepted hit always summon, and hurtServer now
        // returns true.
        ManglerCombatConfig.SUMMON_CHANCE.set(1.0);
        try
        {
            assertTrue(herald.hurtServer(arena.level, herald.damageSources().playerAttack(player), 5.0F));
        }
        finally
        {
            ManglerCombatConfig.SUMMON_CHANCE.set(chance);
        }
        // One summoned mangler appears within twelve blocks.
        assertEquals(1, arena.level.getEntitiesOfClass(SummonedManglerEntity.class, around, e -> true).size());
    }
}
