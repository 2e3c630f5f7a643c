package com.hp.thermalshockreforged.client.vfx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.ClientRegistrations;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/**
 * K5: a particle that plays a VFX effect starts it where it was spawned; the effect's nodes are
 * drawn in batches while they show, and it ends with its lifetime. The shipped orange ring blast
 * is one ring (32 segments, 256 vertices) for the default 20 ticks; the blue plus blast one sprite.
 */
class VfxManagerTest
{
    @Test
    void stationaryBlastParticlesPlayTheirEffectOverItsLifetime()
    {
        // Ten pipelines: five blend modes, each with and without the depth test.
        assertEquals(10, ClientRegistrations.RENDER_PIPELINES.stream().filter(pipeline -> pipeline.getLocation().getPath().startsWith("pipeline/vfx_")).count());
        start(ProjectileContent.ORANGE_RING_BLAST);
        assertEquals(List.of(256), frame());
        ticks(19);
        assertEquals(List.of(256), frame());
        ticks(1);
        assertEquals(List.of(), frame());
        start(WeaponContent.BLUE_PLUS_BLAST);
        assertEquals(List.of(4), frame());
    }

    @Test
    void pausedGameHoldsTheEffect()
    {
        start(ProjectileContent.ORANGE_RING_BLAST);
        Minecraft.getInstance().setScreen(new Screen(Component.empty()) {});
        ticks(20);
        Minecraft.getInstance().setScreen(null);
        ticks(19);
        assertEquals(List.of(256), frame());
        ticks(1);
        assertEquals(List.of(), frame());
    }

    /** Spawns the particle in front of the client's player, in a fresh area, and ticks once. */
    private static void start(final Supplier<SimpleParticleType> particle)
    {
        final BlockPos pos = TestGame.area();
        ClientPlay.player(pos);
        final Minecraft client = Minecraft.getInstance();
        client.level.addParticle(particle.get(), pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 3.5, 0.0, 0.0, 0.0);
        client.tick();
    }

    private static void ticks(final int ticks)
    {
        for (int i = 0; i < ticks; i++)
        {
            Minecraft.getInstance().tick();
        }
    }

    private static List<Integer> frame()
    {
        final Minecraft client = Minecraft.getInstance();
        return ClientPlay.meshes("thermal_shock_reforged_vfx", () -> NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterTranslucentParticles(client.levelRenderer, new PoseStack())));
    }
}
