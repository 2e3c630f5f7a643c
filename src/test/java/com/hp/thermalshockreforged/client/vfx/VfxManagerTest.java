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
 * drawn in batches while they show, and it ends with its lifetime. The mod ships no effect
 * definitions (they are art), so the test resources bring one for the orange ring blast, 10 ticks
 * long: a ring (8 segments, 64 vertices) that would outlast it, a sprite of the same texture for
 * ticks 0 to 3, and a sprite of another texture and blend from tick 2, transparent until then.
 */
class VfxManagerTest
{
    @Test
    void particleEffectPlaysItsNodesOverItsLifetime()
    {
        // Ten pipelines: five blend modes, each with and without the depth test.
        assertEquals(10, ClientRegistrations.RENDER_PIPELINES.stream().filter(pipeline -> pipeline.getLocation().getPath().startsWith("pipeline/vfx_")).count());
        start(ProjectileContent.ORANGE_RING_BLAST);
        assertEquals(List.of(68), frame());
        ticks(2);
        assertEquals(List.of(68), frame());
        ticks(2);
        // The first sprite has ended; the other texture and blend is a batch of its own.
        assertEquals(List.of(64, 4), frame());
        ticks(6);
        assertEquals(List.of(), frame());
    }

    @Test
    void pausedGameHoldsTheEffectAndUnknownEffectsPlayNothing()
    {
        start(ProjectileContent.ORANGE_RING_BLAST);
        Minecraft.getInstance().setScreen(new Screen(Component.empty()) {});
        ticks(20);
        Minecraft.getInstance().setScreen(null);
        ticks(4);
        assertEquals(List.of(64, 4), frame());

        // The blue plus blast's effect has no definition.
        ticks(10);
        start(WeaponContent.BLUE_PLUS_BLAST);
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
