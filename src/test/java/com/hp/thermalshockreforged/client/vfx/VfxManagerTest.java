package com.hp.thermalshockreforged.client.vfx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.weapons.Range;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.ClientRegistrations;

import org.junit.jupiter.api.Test;

/**
 * A particle from the server that plays a VFX effect starts it where it was spawned; the
 * effect's nodes are drawn in batches while they show, and it ends with its lifetime. The orange
 * ring blast of a flare bursting on a wall is one ring (32 segments, 256 vertices) for the default
 * 20 ticks; the blue plus blast of a shock stick hit one sprite.
 */
class VfxManagerTest
{
    @Test
    void stationaryBlastParticlesPlayTheirEffectOverItsLifetime()
    {
        // Ten pipelines: five blend modes, each with and without the depth test.
        assertEquals(10, ClientRegistrations.RENDER_PIPELINES.stream().filter(pipeline -> pipeline.getLocation().getPath().startsWith("pipeline/vfx_")).count());
        // The client's player swings a flare gun at a wall three blocks ahead.
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos);
        player.level().setBlock(pos.south(3).above(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.CORE_EJECT_FLARE_GUN.get()));
        player.getInventory().add(new ItemStack(ClientPlay.item("light_round")));
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(List.of(256), started());
        ticks(18);
        assertEquals(List.of(256), frame());
        assertEquals(List.of(), frame());
    }

    @Test
    void pausedGameHoldsTheEffect()
    {
        final ServerPlayer player = ClientPlay.player(TestGame.area());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WeaponContent.SHOCK_STICK.get()));
        player.attack(Range.target(player.blockPosition().south(2)));
        assertEquals(List.of(4), started());
        Minecraft.getInstance().setScreen(new Screen(Component.empty()) {});
        ticks(20);
        Minecraft.getInstance().setScreen(null);
        ticks(18);
        assertEquals(List.of(4), frame());
        assertEquals(List.of(), frame());
    }

    /** Server and client ticks until a frame draws the effect that a particle from the server started; what it drew. */
    private static List<Integer> started()
    {
        List<Integer> drawn = List.of();
        for (int tick = 0; tick < 20 && drawn.isEmpty(); tick++)
        {
            TestGame.server().tick(1);
            drawn = frame();
        }
        return drawn;
    }

    private static void ticks(final int ticks)
    {
        for (int i = 0; i < ticks; i++)
        {
            Minecraft.getInstance().tick();
        }
    }

    /** What the VFX drew in the frame of one client tick. */
    private static List<Integer> frame()
    {
        return ClientPlay.meshes("thermal_shock_reforged_vfx", Minecraft.getInstance()::tick);
    }
}
