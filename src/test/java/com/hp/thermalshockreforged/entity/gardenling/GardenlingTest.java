/*
 * Places a gardenling through its constructor item on a small Arena floor. It checks that the item
 * yields exactly one entity and leaves the block as air. The entity then stays on its block's
 * centre, ignores fall damage, yet dies to a player attack.
 */
package com.hp.thermalshockreforged.entity.gardenling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class GardenlingTest
{
    @Test
    void placedConstructorBecomesARootedGardenling()
    {
        final Arena arena = new Arena().floor(4);
        final ServerPlayer player = TestGame.player(arena.pos);
        final BlockPos at = arena.pos.offset(2, 0, 0);
        arena.useOn(player, new ItemStack(GardenlingContent.CONSTRUCTOR.get()), at.below());
        assertTrue(arena.level.getBlockState(at).isAir());
        final List<GardenlingEntity> found = arena.level.getEntitiesOfClass(GardenlingEntity.class, new AABB(at).inflate(1.0), e -> true);
        assertEquals(1, found.size());
        final GardenlingEntity gardenling = found.get(0);

        Arena.tick(40);
        // After 40 ticks x is still at.getX() + 0.5, the block centre, so it has not moved.
        assertEquals(at.getX() + 0.5, gardenling.getX(), 1.0E-6);
        assertFalse(gardenling.hurtServer(arena.level, gardenling.damageSources().fall(), 5.0F));
        // A plain player attack kills it outright.
        player.attack(gardenling);
        assertTrue(gardenling.isDeadOrDying());
    }
}
