/*
 * Covers two hunter creatures. A razorwing is fed cod until tamed, then given ruby armour, which
 * replaces it with a ruby-armoured razorwing. The replacement keeps its owner and health, has 10
 * armour and can be ridden by its owner. A frostilyte's hit becomes a delayed strike during which
 * its movement speed is zero, and the test uses that zero speed as the signal that a strike is
 * under way, timing the damage from it.
 */
package com.hp.thermalshockreforged.entity.hunters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class HuntersTest
{
    @Test
    void fedRazorwingIsTamedAndItsOwnerArmoursAndRidesIt()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final RazorwingEntity razorwing = arena.spawn(HuntersContent.RAZORWING.get(), 2, 0, 0);
        // With its AI off the razorwing stays within reach of the player's interactions.
        razorwing.setNoAi(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COD, 64));
        // Taming can take several feedings, so cod is fed up to 64 times until isTame reports
        // true.
        for (int i = 0; i < 64 && !razorwing.isTame(); i++)
        {
            player.interactOn(razorwing, InteractionHand.MAIN_HAND);
        }
        assertTrue(razorwing.isOwnedBy(player));

        // The distinct health of 9 lets the check on the replacement show that this health was
        // carried over.
        razorwing.setHealth(9.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("ruby_razorwing_armor").get()));
        player.interactOn(razorwing, InteractionHand.MAIN_HAND);
        assertTrue(razorwing.isRemoved());
        // The armoured razorwing is a new entity, found as the living razorwing within 6 blocks.
        final RazorwingEntity armoured = arena.level.getEntitiesOfClass(RazorwingEntity.class, new AABB(arena.pos).inflate(6.0), RazorwingEntity::isAlive).get(0);
        assertEquals(HuntersContent.RUBY_ARMOURED_RAZORWING.get(), armoured.getType());
        assertTrue(armoured.isOwnedBy(player));
        assertEquals(9.0F, armoured.getHealth());
        // An armour value of exactly 10 is expected on the ruby-armoured type.
        assertEquals(10.0, armoured.getAttributeValue(Attributes.ARMOR));
        assertTrue(player.getMainHandItem().isEmpty());

        player.interactOn(armoured, InteractionHand.MAIN_HAND);
        assertEquals(player, armoured.getControllingPassenger());
    }

    @Test
    void frostilyteStrikeLandsElevenTicksAfterItsHitAndMissesAPlayerWhoStepsAway()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final FrostilyteEntity frostilyte = arena.spawn(HuntersContent.FROSTILYTE.get(), 1, 0, 0);
        // Its hit becomes a strike that holds it still until the strike is over.
        final BooleanSupplier striking = () -> frostilyte.getAttributeValue(Attributes.MOVEMENT_SPEED) == 0.0;
        Arena.tickUntil(100, striking);
        // The player moves to 2.5 blocks on the far side of the origin from the frostilyte, out of
        // the strike's reach, so the following ten ticks leave full health.
        player.teleportTo(arena.pos.getX() - 2.5, arena.pos.getY(), arena.pos.getZ() + 0.5);
        Arena.tick(10);
        assertEquals(player.getMaxHealth(), player.getHealth());

        // Free again, it walks up and hits; this strike lands.
        Arena.tickUntil(100, () -> !striking.getAsBoolean());
        Arena.tickUntil(100, striking);
        // Counting the tick on which the strike began as the first, 9 more ticks leave the player
        // whole and the next one lands, eleven ticks in all.
        Arena.tick(9);
        assertEquals(player.getMaxHealth(), player.getHealth());
        Arena.tick(1);
        // 4 attack damage times 1.5, against no armour.
        assertEquals(player.getMaxHealth() - 6.0F, player.getHealth(), 1.0E-4F);
    }
}
