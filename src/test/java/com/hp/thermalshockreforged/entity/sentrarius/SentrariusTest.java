/*
 * Feeds bones to a sentrarius with AI off and checks that the feeding takes one bone and yields
 * exactly one dropped item on the 30th tick, not before.
 */
package com.hp.thermalshockreforged.entity.sentrarius;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class SentrariusTest
{
    @Test
    void aFedBoneComesBackAsItsFeedingLootThirtyTicksLater()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final SentrariusEntity sentrarius = arena.spawn(SentrariusContent.SENTRARIUS.get(), 2, 0, 0);
        // AI off keeps it in place, so only the feeding changes its state.
        sentrarius.setNoAi(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE, 3));
        player.interactOn(sentrarius, InteractionHand.MAIN_HAND);
        // The second interaction comes while it is still feeding.
        player.interactOn(sentrarius, InteractionHand.MAIN_HAND);
        // Only one bone is taken while it feeds.
        assertEquals(2, player.getMainHandItem().getCount());

        // The box reaches eight blocks around the arena centre, so a drop landing nearby is
        // caught.
        final AABB around = new AABB(arena.pos).inflate(8.0);
        Arena.tick(29);
        // After 29 ticks there is no item entity in the box.
        assertTrue(arena.level.getEntitiesOfClass(ItemEntity.class, around, e -> true).isEmpty());
        Arena.tick(1);
        // The 30th tick yields exactly one item entity.
        assertEquals(1, arena.level.getEntitiesOfClass(ItemEntity.class, around, e -> true).size());
    }
}
