/*
 * Tests the infestation creatures. A seed stays put beside a creative player and takes no damage
 * from that player's attack. Once the player switches to survival, the seed hatches on the next
 * tick into one infestophage, which then hurts the player for 4. A louse taken with an empty hand
 * is removed and adds one food point, and the food level does not go past 20 on a full stomach.
 */
package com.hp.thermalshockreforged.entity.infestation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class InfestationTest
{
    @Test
    void seedHatchesForASurvivalPlayerAndTheInfestophageAttacks()
    {
        final Arena arena = new Arena().floor(10);
        final ServerPlayer player = TestGame.player(arena.pos);
        player.setGameMode(GameType.CREATIVE);
        final InfestophageSeedEntity seed = arena.spawn(InfestationEntities.SEED.get(), 3, 0, 0);
        Arena.tick(5);
        assertFalse(seed.isRemoved());
        // hurtServer returns false here, so the seed takes no damage from the creative player.
        assertFalse(seed.hurtServer(arena.level, seed.damageSources().playerAttack(player), 5.0F));

        player.setGameMode(GameType.SURVIVAL);
        // One tick after the switch to survival the seed is gone, and exactly one infestophage is
        // within 10 blocks.
        Arena.tick(1);
        assertTrue(seed.isRemoved());
        final List<InfestophageEntity> hatched = arena.level.getEntitiesOfClass(InfestophageEntity.class, new AABB(arena.pos).inflate(10.0), e -> true);
        assertEquals(1, hatched.size());
        // Up to 200 ticks are allowed for the first hit, which must take exactly 4.
        for (int i = 0; i < 200 && player.getHealth() == player.getMaxHealth(); i++)
        {
            Arena.tick(1);
        }
        assertEquals(player.getMaxHealth() - 4.0F, player.getHealth(), 1.0E-4F);
    }

    @Test
    void aCaughtLouseIsEatenForOneFoodPoint()
    {
        final Arena arena = new Arena().floor(6);
        final ServerPlayer player = TestGame.player(arena.pos);
        // Food starts at 10, so the one extra point shows as 11.
        player.getFoodData().setFoodLevel(10);
        final LouseEntity louse = arena.spawn(InfestationEntities.LOUSE.get(), 1, 0, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.interactOn(louse, InteractionHand.MAIN_HAND);
        assertTrue(louse.isRemoved());
        assertEquals(11, player.getFoodData().getFoodLevel());
    }

    @Test
    void aLouseEatenOnAFullStomachLeavesTheFoodAtTwenty()
    {
        final Arena arena = new Arena().floor(6);
        final ServerPlayer player = TestGame.player(arena.pos);
        final LouseEntity louse = arena.spawn(InfestationEntities.LOUSE.get(), 1, 0, 0);
        // An empty hand makes the interaction eat the louse.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.interactOn(louse, InteractionHand.MAIN_HAND);
        assertTrue(louse.isRemoved());
        // The food level is left as the new player's, and it reads 20 after eating, so the extra
        // point does not push it higher.
        assertEquals(20, player.getFoodData().getFoodLevel());
    }
}
