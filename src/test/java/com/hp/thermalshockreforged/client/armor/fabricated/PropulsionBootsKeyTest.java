package com.hp.thermalshockreforged.client.armor.fabricated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorContent;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Pressing the propulsion boots key while sprinting in the boots sends the launch, and the
 * server throws the player forward and up; with a screen open, without the boots or walking,
 * the key sends nothing.
 */
class PropulsionBootsKeyTest
{
    private static final Vec3 LAUNCH = new Vec3(0.0, 1.0, 3.0);

    @Test
    void launchKeyThrowsTheSprintingPlayerForward()
    {
        final ServerPlayer player = ClientPlay.player(TestGame.area());
        final Minecraft client = Minecraft.getInstance();
        final KeyMapping key = client.options.keyMappings.stream()
                .filter(mapping -> mapping.getName().equals("key.thermal_shock_reforged.propulsion_boots_ability")).findFirst().orElseThrow();
        try
        {
            // Sprinting without the boots.
            sprint(player, true);
            assertEquals(0.0, press(key, player).length(), 1.0E-9);

            player.setItemSlot(EquipmentSlot.FEET, new ItemStack(FabricatedArmorContent.PROPULSION_BOOTS.get()));
            ClientPlay.tick(1);
            sprint(player, false);
            assertEquals(0.0, press(key, player).length(), 1.0E-9);
            sprint(player, true);
            client.setScreen(new Screen(Component.empty()) {});
            assertEquals(0.0, press(key, player).length(), 1.0E-9);
            client.setScreen(null);

            // Facing south: three blocks a tick forward and one up; the boots then cool down.
            assertEquals(0.0, press(key, player).distanceTo(LAUNCH), 1.0E-9);
            assertTrue(player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL));
            assertEquals(0.0, press(key, player).length(), 1.0E-9);
        }
        finally
        {
            sprint(player, false);
            player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
            // The next test finds the boots ready.
            player.getPersistentData().remove("thermal_shock_reforged_propulsion_remaining");
            player.removeEffect(FabricatedArmorContent.COOLDOWN_VISUAL);
        }
    }

    /** The player sprints on both sides, as the game's sprint packets keep it. */
    private static void sprint(final ServerPlayer player, final boolean sprinting)
    {
        player.setSprinting(sprinting);
        Minecraft.getInstance().player.setSprinting(sprinting);
    }

    /** Presses and releases the key, then ticks the client; the server player's motion right after. */
    private static Vec3 press(final KeyMapping key, final ServerPlayer player)
    {
        player.setDeltaMovement(Vec3.ZERO);
        key.setDown(true);
        key.setDown(false);
        final Vec3 motion = player.getDeltaMovement();
        Minecraft.getInstance().tick();
        return motion;
    }
}
