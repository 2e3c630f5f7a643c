package com.hp.thermalshockreforged.client.icesquad;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.hp.thermalshockreforged.entity.icesquad.IcidrostriderEntity;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;

import org.junit.jupiter.api.Test;

/**
 * K4: a press of the strider fire key while riding a strider asks the server's strider to fire.
 * The strider starts its attack and arms the shot, whose arrow the game's piercing mixin must
 * accept: that cast fails here (mixins are not applied), which is how the test sees the shot being
 * made. Within the 10-tick cooldown a press makes no shot; on foot or with a screen open it sends
 * nothing.
 */
class StriderInputTest
{
    @Test
    void fireKeyMakesTheRiddenStriderShoot()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos);
        final Minecraft client = Minecraft.getInstance();
        final KeyMapping key = client.options.keyMappings.stream()
                .filter(mapping -> mapping.getName().equals("key.thermal_shock_reforged.icidrostrider_attack")).findFirst().orElseThrow();
        final IcidrostriderEntity strider = IceSquadContent.STRIDER.get().spawn(player.level(), pos.east(2), EntitySpawnReason.SPAWN_ITEM_USE);
        strider.setNoAi(true);
        try
        {
            key.click();
            assertDoesNotThrow(client::tick);

            player.interactOn(strider, InteractionHand.MAIN_HAND);
            // The client's own copy of the strider carries the local player, as the game's entity packets set it up.
            client.player.startRiding(IceSquadContent.STRIDER.get().create(client.level, EntitySpawnReason.LOAD), true, false);
            client.setScreen(new Screen(Component.empty()) {});
            key.click();
            assertDoesNotThrow(client::tick);
            client.setScreen(null);
            key.click();
            assertThrows(ClassCastException.class, client::tick);
            assertEquals("attack", strider.getAnimatableInstanceCache().getManagerForId(strider.getId())
                    .getAnimationControllers().get("procedure").getTriggeredAnimationName());

            TestGame.server().tick(9);
            key.click();
            assertDoesNotThrow(client::tick);
            TestGame.server().tick(1);
            key.click();
            assertThrows(ClassCastException.class, client::tick);
        }
        finally
        {
            player.stopRiding();
            client.player.stopRiding();
            strider.discard();
        }
    }
}
