package com.hp.thermalshockreforged.client.icesquad;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadContent;
import com.hp.thermalshockreforged.entity.icesquad.IceSquadProjectileEntity;
import com.hp.thermalshockreforged.entity.icesquad.IcidrostriderEntity;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

import org.junit.jupiter.api.Test;

/**
 * A press of the strider fire key while riding a strider asks the server's strider to fire:
 * it starts its attack and shoots a piercing arrow along the rider's heading. Within the 10-tick
 * cooldown a press makes no shot; on foot or with a screen open it sends nothing.
 */
class StriderInputTest
{
    /** The pierce levels of the strider's shots within 32 blocks of it, owned by its rider. */
    private static List<Byte> shots(final IcidrostriderEntity strider)
    {
        return strider.level().getEntitiesOfClass(IceSquadProjectileEntity.class, strider.getBoundingBox().inflate(32),
                shot -> shot.getType() == IceSquadContent.STRIDER_ATTACK.get() && shot.getOwner() == strider.getControllingPassenger())
                .stream().map(AbstractArrow::getPierceLevel).toList();
    }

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
            client.tick();
            assertEquals(List.of(), shots(strider));

            player.interactOn(strider, InteractionHand.MAIN_HAND);
            client.setScreen(new Screen(Component.empty()) {});
            key.click();
            client.tick();
            assertEquals(List.of(), shots(strider));
            client.setScreen(null);
            key.click();
            client.tick();
            assertEquals(List.of((byte) 5), shots(strider));
            assertEquals("attack", strider.getAnimatableInstanceCache().getManagerForId(strider.getId())
                    .getAnimationControllers().get("procedure").getTriggeredAnimationName());

            // The shot lives 5 ticks; a press within the cooldown makes none.
            TestGame.server().tick(9);
            key.click();
            client.tick();
            assertEquals(List.of(), shots(strider));
            TestGame.server().tick(1);
            key.click();
            client.tick();
            assertEquals(List.of((byte) 5), shots(strider));
        }
        finally
        {
            player.stopRiding();
            strider.discard();
        }
    }
}
