/*
 * Checks that a skeletitan spawned over mantlestone is swapped for a MANTLE-kind
 * SkeletalTitanEntity. It also checks that the titan's attack arrives as a TitanSwingEntity that,
 * on one exact tick, deals 6 damage and sets the player on fire.
 */
package com.hp.thermalshockreforged.entity.titans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class TitanTest
{
    @Test
    void skeletitanOnMantlestoneRisesAsAMantleTitanWhoseSwingBurns()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        // The mantlestone replaces the floor block directly under the titan's spawn spot, 3 east.
        arena.level.setBlockAndUpdate(arena.pos.offset(3, -1, 0), MaterialContent.blocks().get("mantlestone").get().defaultBlockState());
        final SkeletalTitanEntity spawned = arena.spawn(TitanContent.SKELETITAN.get(), 3, 0, 0);
        // The entity passed to spawn is removed at once, and the single titan found in the box is
        // its replacement.
        assertTrue(spawned.isRemoved());
        final AABB around = new AABB(arena.pos).inflate(8.0);
        final List<SkeletalTitanEntity> titans = arena.level.getEntitiesOfClass(SkeletalTitanEntity.class, around, e -> true);
        assertEquals(1, titans.size());
        final SkeletalTitanEntity titan = titans.get(0);
        assertEquals(SkeletalTitanEntity.Kind.MANTLE, titan.kind());

        // Its blow becomes a swing that lands on the 20th tick end after it.
        Arena.tickUntil(100, () -> !arena.level.getEntitiesOfClass(TitanSwingEntity.class, around, e -> true).isEmpty());
        // For 18 ticks after the swing appears the player is unhurt and not burning; on the next
        // tick both the damage and the fire land.
        Arena.tick(18);
        assertEquals(player.getMaxHealth(), player.getHealth());
        assertFalse(player.isOnFire());
        Arena.tick(1);
        assertEquals(player.getMaxHealth() - 6.0F, player.getHealth(), 1.0E-4F);
        assertTrue(player.isOnFire());
    }
}
