/*
 * A liftbug is placed with its constructor on the floor one block east of the player, then mounted
 * with an empty hand. Interacting again reverses its travel, and the measured heights pin a speed
 * of 0.1 block per tick: 20 ticks give 2.0 blocks up, 10 ticks give 1.0 down.
 */
package com.hp.thermalshockreforged.entity.liftbug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class LiftbugTest
{
    @Test
    void placedLiftbugCarriesItsRiderUpAndDownAtATenthOfABlockPerTick()
    {
        final Arena arena = new Arena().floor(4);
        final ServerPlayer player = TestGame.player(arena.pos);
        final BlockPos at = arena.pos.offset(1, 0, 0);
        arena.useOn(player, new ItemStack(LiftbugContent.CONSTRUCTOR.get()), at.below());
        final LiftbugEntity liftbug = arena.level.getEntitiesOfClass(LiftbugEntity.class, new AABB(at).inflate(1.0), e -> true).get(0);

        // The hand is emptied so the interaction mounts the liftbug rather than using the
        // constructor.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.interactOn(liftbug, InteractionHand.MAIN_HAND);
        assertEquals(liftbug, player.getVehicle());
        // One tick first lets the motion begin, so the start height is taken from a moving
        // liftbug.
        Arena.tick(1);
        final double start = liftbug.getY();
        Arena.tick(20);
        assertEquals(start + 2.0, liftbug.getY(), 0.01);

        player.interactOn(liftbug, InteractionHand.MAIN_HAND);
        Arena.tick(1);
        final double top = liftbug.getY();
        Arena.tick(10);
        assertEquals(top - 1.0, liftbug.getY(), 0.01);
        // The rider stays above the liftbug on the way down.
        assertTrue(player.getY() > liftbug.getY());
    }
}
