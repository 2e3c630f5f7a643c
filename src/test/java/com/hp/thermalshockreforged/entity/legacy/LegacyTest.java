/*
 * Each test builds an Arena floor of the given size, puts a player at its origin and spawns the
 * legacy mob at an offset along x. Arena.tick advances the server one step at a time. Loops stop
 * at the first effect the test waits for or at a tick cap, then assert on size, projectiles or the
 * entity deployed.
 */
package com.hp.thermalshockreforged.entity.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;
import com.hp.thermalshockreforged.entity.ecosystem.RaincatcherEntity;
import com.hp.thermalshockreforged.entity.orb.WhistlerNoteEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class LegacyTest
{
    @Test
    void solaShrinksAsItLosesHealth()
    {
        final Arena arena = new Arena().floor(6);
        final ServerPlayer player = TestGame.player(arena.pos);
        final SolaEntity sola = arena.spawn(LegacyContent.SOLA.get(), 3, 0, 0);
        sola.setHealth(9.0F);
        // A tick is needed before the width changes after the health change.
        Arena.tick(1);
        // At 9 health Sola measures 2.7 wide.
        assertEquals(2.7F, sola.getBbWidth(), 1.0E-4F);
        sola.hurtServer(arena.level, sola.damageSources().playerAttack(player), 100.0F);
        assertTrue(sola.isDeadOrDying());
        Arena.tick(1);
        // Dying, it still measures 0.9 wide rather than nothing.
        assertEquals(0.9F, sola.getBbWidth(), 1.0E-4F);
    }

    @Test
    void spectreHitBecomesANoteThatFliesAtThePlayer()
    {
        // It may stroll off before it sees the player and then come back; the floor is wide enough
        // that it does not walk off it.
        final Arena arena = new Arena().floor(24);
        final ServerPlayer player = TestGame.player(arena.pos);
        arena.spawn(LegacyContent.SPECTRE.get(), 7, 0, 0);
        final AABB around = new AABB(arena.pos).inflate(10.0);
        // Cooling down, its hit 20 ticks after the first shoots nothing.
        int shots = 0;
        // The loop stops at the player's first damage or after 200 ticks.
        for (int tick = 0; tick < 200 && player.getHealth() == player.getMaxHealth(); tick++)
        {
            Arena.tick(1);
            // Only notes with tickCount 0 are counted, so each note is counted once, on the tick
            // it appears.
            shots += arena.level.getEntitiesOfClass(WhistlerNoteEntity.class, around, note -> note.tickCount == 0).size();
        }
        assertEquals(1, shots);
        // The damage came directly from the note, not from the spectre.
        assertInstanceOf(WhistlerNoteEntity.class, player.getLastDamageSource().getDirectEntity());
    }

    @Test
    void canisterDeploysALilJellyThatShootsMonsters()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        player.setGameMode(GameType.CREATIVE);
        final ItemStack canister = new ItemStack(LegacyContent.AMALJELLY_CANISTER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, canister);
        player.gameMode.useItem(player, arena.level, canister, InteractionHand.MAIN_HAND);
        // Using the canister swaps it for an empty canister in the hand and deploys one LilJelly
        // within eight blocks.
        assertTrue(player.getMainHandItem().is(MaterialContent.items().get("empty_amaljelly_canister").get()));
        final AABB around = new AABB(arena.pos).inflate(8.0);
        assertEquals(1, arena.level.getEntitiesOfClass(LilJellyEntity.class, around, e -> true).size());

        // The player steps out of the line of fire.
        player.teleportTo(arena.pos.getX() - 4.5, arena.pos.getY(), arena.pos.getZ() + 0.5);
        final RaincatcherEntity monster = arena.spawn(EcosystemContent.RAINCATCHER.get(), 5, 0, 0);
        // With no AI the raincatcher stays five blocks east. The loop waits up to 100 ticks for
        // the jelly to wound it.
        monster.setNoAi(true);
        for (int i = 0; i < 100 && monster.getHealth() == monster.getMaxHealth(); i++)
        {
            Arena.tick(1);
        }
        assertTrue(monster.getHealth() < monster.getMaxHealth());
    }
}
