/*
 * Spawns a Benzor three blocks west of a player, sets his crouch flag, and checks two interactions
 * in turn through the statically imported spawn and use helpers.
 */
package com.hp.thermalshockreforged.entity.benzor;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.npc.benzor.BenzorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** A crouching Benzor only stands up on the first click; the next one opens his menu. */
class BenzorEntityTest
{
    @Test
    void crouchingBenzorStandsUpBeforeTalking()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(3));
        final BenzorEntity benzor = spawn(BenzorContent.BENZOR, pos);
        benzor.setShiftKeyDown(true);
        // The first use returns the player's own inventory menu, so no new menu opened. It must
        // also clear the crouch flag checked on the next line.
        assertSame(player.inventoryMenu, use(player, benzor));
        assertFalse(benzor.isShiftKeyDown());
        // With the crouch cleared, the same call now yields a BenzorMenu, so the order of the two
        // uses matters.
        assertInstanceOf(BenzorMenu.class, use(player, benzor));
    }
}
