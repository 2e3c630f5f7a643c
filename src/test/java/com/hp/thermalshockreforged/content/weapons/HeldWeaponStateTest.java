/*
 * Checks what a held weapon grants or takes from its server player. A gun stops melee, a spear
 * raises interaction reach, and sneaking with the magnetic crossbow zeroes movement speed. Each
 * effect is given a tick to take hold. Then the cause is removed and ticks are advanced to see the
 * effect wear off.
 */
package com.hp.thermalshockreforged.content.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * What a held weapon leases to its holder, counted down each tick once the weapon is gone:
 * no melee for guns, reach for spears, a standstill while zooming a magnetic crossbow.
 */
class HeldWeaponStateTest
{
    @Test
    void aHeldGunCancelsMeleeUntilItLeavesTheHand()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.FLINTSTEEL_RIFLE.get());
        final Mob target = Range.target(pos.south(2));
        // One tick lets the held gun's lease take hold before the attack.
        Range.tick(1);

        player.attack(target);
        assertEquals(100.0F, target.getHealth());
        // While the gun is held, interacting with the mob also passes without acting.
        assertEquals(InteractionResult.PASS, player.interactOn(target, InteractionHand.MAIN_HAND));

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // One tick after the hand is emptied the lease is gone, and a bare-hand punch deals 1.
        Range.tick(1);
        player.attack(target);
        assertEquals(99.0F, target.getHealth());
    }

    @Test
    void aSpearsReachStaysThreeTicksAfterItIsPutAway()
    {
        final ServerPlayer player = Range.player(Range.floor(), WeaponContent.SPELEOTHEM.get());
        Range.tick(1);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        final List<Double> reach = new ArrayList<>();
        // After each of three ticks with the spear put away, reach is read: the first two ticks
        // still show 8, and the third is back to the base 3.
        for (int tick = 0; tick < 3; tick++)
        {
            Range.tick(1);
            reach.add(player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
        }
        // The speleothem's 5 on top of the player's 3.
        assertEquals(List.of(8.0, 8.0, 3.0), reach);
    }

    @Test
    void sneakingWithAMagneticCrossbowHoldsThePlayerStillForOneTick()
    {
        final ServerPlayer player = Range.player(Range.floor(), WeaponContent.MAGNETIC_CROSSBOW.get());
        player.setShiftKeyDown(true);
        // One tick of sneaking with the crossbow drops movement speed to 0.
        Range.tick(1);
        assertEquals(0.0, player.getAttributeValue(Attributes.MOVEMENT_SPEED));

        player.setShiftKeyDown(false);
        Range.tick(1);
        // A tick after sneaking stops, speed is back to the player's base of 0.1, compared with a
        // tolerance since it is a computed double.
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-9);
    }
}
