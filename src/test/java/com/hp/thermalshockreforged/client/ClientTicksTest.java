/*
 * Tests client-side behaviour on the client's own player and session. Each test first calls
 * ClientPlay.player on a fresh area, so it starts with a still player and an empty inventory. The
 * first test reads the player's motion through motionAfterTick to check that the tremors and
 * stunned effects steer the local player. The second compares the transmutation and NPC trade
 * recipes on server and client. The third disconnects and checks that synced and cached state is
 * reset. Each test also undoes its effects, advancement or disconnect, because the client's player
 * carries over into the next test.
 */
package com.hp.thermalshockreforged.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.recipe.RecipeContent;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabContent;
import com.hp.thermalshockreforged.world.ErrandMarkerPayload;
import com.hp.thermalshockreforged.world.OreChoicePayload;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * What the client does on its ticks and its session: status effects that steer their bearer
 * run on the client player too, the mod's recipes arrive with the login, and leaving a world drops
 * the state synced or built up during it.
 */
class ClientTicksTest
{
    /**
     * Each effect is removed with removeEffectNoUpdate once checked, so the shared client player
     * carries no effect into later steps or tests.
     */
    @Test
    void controlEffectsSteerTheClientPlayer()
    {
        ClientPlay.player(TestGame.area());
        final LocalPlayer local = Minecraft.getInstance().player;
        // Without effects, a player starting at rest stays at rest horizontally, so any motion
        // seen later comes from the effect.
        assertEquals(0.0, motionAfterTick(local, Vec3.ZERO).horizontalDistance());
        // Tremors push by up to 0.1 a tick on each axis.
        local.forceAddEffect(new MobEffectInstance(StatusContent.TREMORS, 40), null);
        // Only a non-zero push is asserted, because its size per tick is not fixed.
        final Vec3 pushed = motionAfterTick(local, Vec3.ZERO);
        assertNotEquals(0.0, pushed.horizontalDistance());
        local.removeEffectNoUpdate(StatusContent.TREMORS);
        // Stunned holds the player like a cobweb; a spent effect does nothing.
        assertNotEquals(0.0, motionAfterTick(local, new Vec3(0.5, 0.0, 0.0)).x);
        local.forceAddEffect(new MobEffectInstance(StatusContent.STUNNED, 40), null);
        // With stunned active, the same 0.5 start ends at exactly zero x.
        assertEquals(0.0, motionAfterTick(local, new Vec3(0.5, 0.0, 0.0)).x);
        // A stunned instance with a duration of 0 must no longer stop the player.
        local.forceAddEffect(new MobEffectInstance(StatusContent.STUNNED, 0), null);
        assertNotEquals(0.0, motionAfterTick(local, new Vec3(0.5, 0.0, 0.0)).x);
        local.removeEffectNoUpdate(StatusContent.STUNNED);
    }

    /**
     * Both lists are mapped to id strings, and assertEquals on lists checks order, so the client
     * must hold the same transmutation ids in the server's order.
     */
    @Test
    void modRecipesReachTheClientAtLogin()
    {
        ClientPlay.player(TestGame.area());
        final ServerLevel server = TestGame.server().overworld();
        final var client = Minecraft.getInstance().level;
        final List<String> sent = RecipeContent.TRANSMUTATION.all(server).stream().map(holder -> holder.id().identifier().toString()).toList();
        // Without this check, two empty lists would pass the comparison below.
        assertFalse(sent.isEmpty());
        assertEquals(sent, RecipeContent.TRANSMUTATION.all(client).stream().map(holder -> holder.id().identifier().toString()).toList());
        // orElseThrow fails the test if the tainted_energy recipe did not reach the client.
        final RecipeHolder<?> taint = RecipeContent.TRANSMUTATION.all(client).stream()
                .filter(holder -> holder.id().identifier().getPath().equals("transmutation/tainted_energy")).findFirst().orElseThrow();
        // The client's copy of the recipe must match the tainted_energy item, which shows the
        // ingredient arrived intact.
        assertTrue(RecipeContent.TRANSMUTATION.get(client, taint.id().identifier()).ingredient().test(new ItemStack(ClientPlay.item("tainted_energy"))));
        // For NPC trades only the counts are compared.
        assertEquals(RecipeContent.NPC_TRADE.all(server).size(), RecipeContent.NPC_TRADE.all(client).size());
    }

    /**
     * Sets up synced state, reads it, disconnects and checks it was cleared. The finally block
     * revokes the advancement and rejoins, so later tests find the client connected and the errand
     * still pending.
     */
    @Test
    void leavingTheWorldDropsTheSessionsState()
    {
        final ServerPlayer player = ClientPlay.player(TestGame.area());
        final Minecraft client = Minecraft.getInstance();
        // Laut's errand done: the server sends the client its markers.
        final AdvancementHolder pets = player.level().getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "babies_or_pets"));
        // Awarding every criterion completes the advancement, which makes the server send the
        // client Laut's markers.
        pets.value().criteria().forEach(criterion -> player.getAdvancements().award(pets, criterion));
        assertFalse(ErrandMarkerPayload.pending(ErrandMarkerPayload.LAUT));
        final var lantern = WeaponContent.BLINDING_LANTERN.get().getAnimatableInstanceCache().getManagerForId(7);
        final var rifle = LabContent.SYLVIA_RIFLE.get().getAnimatableInstanceCache().getManagerForId(7);
        // While connected, the cache returns the same manager for id 7. Comparing identity after
        // the disconnect therefore shows whether the cache was cleared.
        assertSame(lantern, WeaponContent.BLINDING_LANTERN.get().getAnimatableInstanceCache().getManagerForId(7));
        // A non-zero value before the disconnect is needed, so that the 0 afterwards shows a reset
        // and not an unsynced value.
        assertNotEquals(0, OreChoicePayload.tier1(client.level));
        try
        {
            // The disconnect is inside try so the finally block revokes and rejoins even when an
            // assertion fails.
            client.disconnect();
            assertEquals(0, OreChoicePayload.tier1(client.level));
            assertTrue(ErrandMarkerPayload.pending(ErrandMarkerPayload.LAUT));
            assertNotSame(lantern, WeaponContent.BLINDING_LANTERN.get().getAnimatableInstanceCache().getManagerForId(7));
            assertNotSame(rifle, LabContent.SYLVIA_RIFLE.get().getAnimatableInstanceCache().getManagerForId(7));
        }
        finally
        {
            // Revoked because the client's own player is kept between tests, and a completed
            // errand would otherwise carry over.
            pets.value().criteria().forEach(criterion -> player.getAdvancements().revoke(pets, criterion));
            client.joinServer(TestGame.server().server());
        }
    }

    /** The client player's motion after one client tick that starts from the given motion. */
    private static Vec3 motionAfterTick(final LocalPlayer local, final Vec3 start)
    {
        // Only the client ticks here, so the returned motion shows the client-side handling alone,
        // with no server tick in between.
        local.setDeltaMovement(start);
        Minecraft.getInstance().tick();
        return local.getDeltaMovement();
    }
}
