package com.hp.thermalshockreforged.client.squall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.reactor.ReactorContent;
import com.hp.thermalshockreforged.entity.squall.SquallContent;
import com.hp.thermalshockreforged.entity.squall.SquallEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.junit.jupiter.api.Test;

/**
 * A squall near the player darkens the fog as its aura eases in and warns the player in the
 * dark to seek light; light at the squall halves the aura, and the aura eases out once it is gone.
 * A spectator gets no aura.
 */
class SquallAuraTest
{
    private static final String WARNING = "message.thermal_shock_reforged.squall_seek_light";

    @Test
    void nearSquallDarkensTheFogAndWarnsInTheDark()
    {
        final BlockPos pos = TestGame.area();
        calm(pos);
        final SquallEntity squall = squall(pos.east(4));
        // Within 6 blocks the aura aims at full strength and eases in by 8% of the gap a tick. The
        // frame after a tick is drawn at its start (partial tick 0): with the tick before's strength.
        clientTicks(10);
        assertNull(Minecraft.getInstance().gui.overlayMessage());
        assertEquals(far(9), fog()[1], 1.0E-3F);
        clientTicks(1);
        assertEquals(WARNING, ((net.minecraft.network.chat.MutableComponent) Minecraft.getInstance().gui.overlayMessage()).getKey());
        final float strength = strength(10);
        final float[] fog = fog();
        assertEquals(Math.min(8.0F, far(10) * (1 - strength)), fog[0], 1.0E-3F);
        // The colour blends toward near-black blue by the same strength.
        assertEquals(0.5F + (0.06F - 0.5F) * strength, fogBlue(), 1.0E-3F);

        // Gone: the aura eases out and snaps to nothing, leaving the fog as it was.
        squall.discard();
        clientTicks(80);
        assertEquals(192.0F, fog()[1]);
    }

    @Test
    void lightHalvesTheAuraAndKeepsTheWarningAway()
    {
        final BlockPos pos = TestGame.area();
        calm(pos);
        final SquallEntity squall = squall(pos.east(4));
        TestGame.server().overworld().setBlock(squall.blockPosition().above(), ReactorContent.CORE.get().defaultBlockState(), Block.UPDATE_ALL);
        // A reactor core (light 15) over it; one step of its own lets the squall see the light.
        squall.setNoAi(false);
        ClientPlay.tick(1);
        squall.setNoAi(true);
        try
        {
            clientTicks(99);
            // Half the aura: the fog comes in halfway, and the warning never shows.
            assertEquals((192.0F + 10.0F) / 2, fog()[1], 0.5F);
            assertNull(Minecraft.getInstance().gui.overlayMessage());
        }
        finally
        {
            squall.discard();
        }
    }

    @Test
    void aSpectatorGetsNoFog()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = calm(pos);
        player.setGameMode(GameType.SPECTATOR);
        try
        {
            squall(pos.east(4));
            clientTicks(20);
            assertEquals(192.0F, fog()[1]);
        }
        finally
        {
            player.setGameMode(GameType.SURVIVAL);
        }
    }

    /** The client's player at pos, once the aura of any earlier squall has eased out. */
    private static ServerPlayer calm(final BlockPos pos)
    {
        final ServerPlayer player = ClientPlay.player(pos);
        clientTicks(80);
        return player;
    }

    private static SquallEntity squall(final BlockPos pos)
    {
        final SquallEntity squall = SquallContent.SQUALL.get().spawn(TestGame.server().overworld(), pos, EntitySpawnReason.SPAWN_ITEM_USE);
        squall.setNoAi(true);
        return squall;
    }

    private static void clientTicks(final int ticks)
    {
        for (int i = 0; i < ticks; i++)
        {
            Minecraft.getInstance().tick();
        }
    }

    /** The strength after that many ticks of easing toward 1. */
    private static float strength(final int ticks)
    {
        float strength = 0.0F;
        for (int i = 0; i < ticks; i++)
        {
            strength += (1.0F - strength) * 0.08F;
        }
        return strength;
    }

    private static float far(final int ticks)
    {
        return 192.0F + (10.0F - 192.0F) * strength(ticks);
    }

    /** Near and far plane of the last client frame, whose own fog spans 8 to 192 blocks. */
    private static float[] fog()
    {
        final ViewportEvent.RenderFog fog = Minecraft.getInstance().levelRenderer.fog();
        return new float[]{fog.getNearPlaneDistance(), fog.getFarPlaneDistance()};
    }

    /** The blue of the last client frame's fog colour, its own mid grey (0.5) as the aura left it. */
    private static float fogBlue()
    {
        return Minecraft.getInstance().levelRenderer.fogColor().getBlue();
    }
}
