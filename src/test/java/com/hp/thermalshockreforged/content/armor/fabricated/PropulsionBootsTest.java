package com.hp.thermalshockreforged.content.armor.fabricated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.weapons.Range;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;

/**
 * C7: the client's launch payload throws a sprinting wearer of the propulsion boots forward and
 * up, then the boots cool down for 135 ticks.
 */
class PropulsionBootsTest
{
    /** How far the payload's launch set the player's motion from Vec3(0, 1, 3). */
    private static double launch(final ServerPlayer player)
    {
        player.setDeltaMovement(Vec3.ZERO);
        ClientPacketDistributor.sendToServer(FabricatedArmorPayloads.Launch.INSTANCE);
        return player.getDeltaMovement().distanceTo(new Vec3(0.0, 1.0, 3.0));
    }

    @Test
    void theLaunchPayloadThrowsASprintingWearerForwardAndUpOnceEveryCooldown()
    {
        final ServerPlayer player = ClientPlay.player(Range.floor());
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(FabricatedArmorContent.PROPULSION_BOOTS.get()));
        try
        {
            assertEquals(Math.sqrt(10.0), launch(player), 1.0E-9);

            player.setSprinting(true);
            // Facing south: three times the look, and a lift of 1.
            assertEquals(0.0, launch(player), 1.0E-9);
            assertTrue(player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL));
            assertEquals(Math.sqrt(10.0), launch(player), 1.0E-9);

            Range.tick(135);
            assertFalse(player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL));
            assertEquals(0.0, launch(player), 1.0E-9);
        }
        finally
        {
            player.setSprinting(false);
            player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
            // The next test finds the boots ready.
            player.getPersistentData().remove("thermal_shock_reforged_propulsion_remaining");
            player.removeEffect(FabricatedArmorContent.COOLDOWN_VISUAL);
        }
    }
}
