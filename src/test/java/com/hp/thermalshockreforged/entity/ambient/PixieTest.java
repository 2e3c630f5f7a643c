/*
 * Covers catching and releasing a pixie with a glass bottle. Interacting with the pixie removes it
 * and turns the held bottle into a bottled pixie. Using that stack and then releasing it throws a
 * bottle entity, which must disappear and leave exactly one live pixie within 12 blocks. The
 * second test holds the draw past its limit without releasing and expects the stack to be used up
 * anyway.
 */
package com.hp.thermalshockreforged.entity.ambient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class PixieTest
{
    @Test
    void aBottleCatchesAPixieAndAThrownBottleReleasesOne()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos);
        // One block east of the player, within reach of the interaction.
        final PixieEntity pixie = arena.spawn(AmbientContent.PIXIE.get(), 1, 0, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE));

        // interactOn sends the click through entity interaction, as a right click on the pixie
        // would.
        player.interactOn(pixie, InteractionHand.MAIN_HAND);
        assertTrue(pixie.isRemoved());
        final ItemStack bottled = player.getMainHandItem();
        assertTrue(bottled.is(AmbientContent.BOTTLED_PIXIE.get()));

        // Looking down at the floor, the player draws and releases the bottle.
        player.setXRot(60.0F);
        // Starts the draw; five ticks later releaseUsingItem throws the bottle.
        player.gameMode.useItem(player, arena.level, bottled, InteractionHand.MAIN_HAND);
        Arena.tick(5);
        player.releaseUsingItem();
        // The same stack object read earlier is now empty, which shows the throw used it up.
        assertTrue(bottled.isEmpty());
        final AABB around = new AABB(arena.pos).inflate(12.0);
        // Ticks until no bottle entity remains in the box, at most 40 ticks.
        for (int i = 0; i < 40 && !arena.level.getEntitiesOfClass(PixieBottleEntity.class, around, e -> true).isEmpty(); i++)
        {
            Arena.tick(1);
        }
        // The caught pixie was already removed, so the one live pixie must be the released one.
        assertEquals(1, arena.level.getEntitiesOfClass(PixieEntity.class, around, PixieEntity::isAlive).size());
        assertTrue(arena.level.getEntitiesOfClass(PixieBottleEntity.class, around, e -> true).isEmpty());
    }

    @Test
    void aBottleDrawHeldToTheEndStillThrows()
    {
        final Arena arena = new Arena().floor(12);
        final ServerPlayer player = TestGame.player(arena.pos);
        final ItemStack bottled = new ItemStack(AmbientContent.BOTTLED_PIXIE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, bottled);
        player.setXRot(60.0F);
        // The bottled pixie stack is made directly here, with no catch before it.
        player.gameMode.useItem(player, arena.level, bottled, InteractionHand.MAIN_HAND);
        // Held past the 32-tick draw: the use runs out with no release.
        Arena.tick(33);
        // After 33 ticks without a release, the stack is still emptied.
        assertTrue(bottled.isEmpty());
    }
}
