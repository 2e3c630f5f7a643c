/*
 * Mounts an icidroviathan with an empty hand and checks its movement speed first on ordinary floor
 * and then over a pool of mantle slag. It then checks that the rider's forward input drives it.
 * The timing checks pin the speed change to the fifth tick after the pool is laid.
 */
package com.hp.thermalshockreforged.entity.icidroviathan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class IcidroviathanTest
{
    @Test
    void riddenIcidroviathanCrawlsOffMantleSlagAndSwimsOnIt()
    {
        final Arena arena = new Arena().floor(16);
        final ServerPlayer player = TestGame.player(arena.pos);
        final IcidroviathanEntity beast = arena.spawn(IcidroviathanContent.ICIDROVIATHAN.get(), 2, 0, 0);
        // The hand is emptied so that the interaction mounts the beast.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.interactOn(beast, InteractionHand.MAIN_HAND);
        assertEquals(player, beast.getControllingPassenger());
        Arena.tick(1);
        // Off mantle slag its speed falls to 40%.
        assertEquals(0.06, beast.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-6);

        // A slag pool two deep: the beast sinks into the top of the first and reads the block a unit below its feet.
        for (int x = -16; x <= 16; x++)
        {
            for (int z = -2; z <= 2; z++)
            {
                // Both layers are filled across x from -16 to 16 and z from -2 to 2 around the
                // beast's row, so the slag stays under it as it moves.
                arena.level.setBlockAndUpdate(arena.pos.offset(x, -1, z), NativeDecorContent.MANTLESLAG.get().defaultBlockState());
                arena.level.setBlockAndUpdate(arena.pos.offset(x, -2, z), NativeDecorContent.MANTLESLAG.get().defaultBlockState());
            }
        }
        // The speed still reads 0.06 four ticks after the pool is laid, and it reads 0.15 on the
        // fifth.
        Arena.tick(4);
        assertEquals(0.06, beast.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-6);
        Arena.tick(1);
        assertEquals(0.15, beast.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-6);

        // The rider's forward input drives it along the rider's facing (+x).
        player.setYRot(-90.0F);
        player.setZza(1.0F);
        final double x = beast.getX();
        // Twenty ticks of forward input must carry it more than one block along +x.
        Arena.tick(20);
        assertTrue(beast.getX() > x + 1.0, "moved to " + beast.getX());
    }
}
