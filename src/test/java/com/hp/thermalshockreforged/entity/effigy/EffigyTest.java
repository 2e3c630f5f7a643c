/*
 * Checks that the effigy attacks through a separate strike entity with a fixed countdown. The
 * first test times the countdown from the tick the strike first appears. The second saves the
 * strike partway through into a tag, discards it, and rebuilds it through EntityType.create with
 * the LOAD reason. It then checks that the hit still lands on time, and that armour and distance
 * each stop a later strike.
 */
package com.hp.thermalshockreforged.entity.effigy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class EffigyTest
{
    @Test
    void effigyHitBecomesAStrikeThatLandsNineteenTicksLater()
    {
        final Arena arena = new Arena().floor(6);
        final ServerPlayer player = TestGame.player(arena.pos);
        final EffigyEntity effigy = arena.spawn(EffigyContent.EFFIGY.get(), 2, 0, 0);
        final AABB around = new AABB(arena.pos).inflate(8.0);
        // Waits until a strike entity appears within 8 blocks. That tick starts the countdown.
        Arena.tickUntil(100, () -> !arena.level.getEntitiesOfClass(EffigyStrikeEntity.class, around, e -> true).isEmpty());
        assertEquals(player, effigy.getTarget());
        // A movement speed of exactly zero keeps the effigy at its spawn, two blocks east.
        assertEquals(0.0, effigy.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-9);

        Arena.tick(17);
        assertEquals(player.getMaxHealth(), player.getHealth());
        Arena.tick(1);
        // Counting the tick the strike appeared, 1 + 17 + 1 makes the nineteen ticks. The strike
        // deals 8.
        assertEquals(player.getMaxHealth() - 8.0F, player.getHealth(), 1.0E-4F);
        // The strike removes itself once it has landed.
        assertTrue(arena.level.getEntitiesOfClass(EffigyStrikeEntity.class, around, e -> true).isEmpty());
    }

    @Test
    void strikeSavedMidCountdownLandsOnTimeAfterReloadButNotThroughHeavyArmourOrAtRange()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        arena.spawn(EffigyContent.EFFIGY.get(), 2, 0, 0);
        final AABB around = new AABB(arena.pos).inflate(8.0);
        final BooleanSupplier struck = () -> !arena.level.getEntitiesOfClass(EffigyStrikeEntity.class, around, e -> true).isEmpty();
        Arena.tickUntil(100, struck);
        // The strike is saved after 1 + 8 = 9 ticks of its life.
        Arena.tick(8);
        final EffigyStrikeEntity strike = arena.level.getEntitiesOfClass(EffigyStrikeEntity.class, around, e -> true).get(0);
        final TagValueOutput saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, arena.level.registryAccess());
        strike.save(saved);
        strike.discard();
        // One tick passes with no strike in the world. The asserts below show this tick is not
        // counted toward the countdown.
        Arena.tick(1);
        // The strike is rebuilt from the tag with the level's registries, as a load from disk
        // would do.
        EntityType.create(TagValueInput.create(ProblemReporter.DISCARDING, arena.level.registryAccess(), saved.buildResult()),
                arena.level, EntitySpawnReason.LOAD).ifPresent(arena.level::addFreshEntity);
        Arena.tick(9);
        assertEquals(player.getMaxHealth(), player.getHealth());
        Arena.tick(1);
        // 9 ticks of life before saving, 9 after reloading and 1 more bring the strike to the same
        // nineteen.
        assertEquals(player.getMaxHealth() - 8.0F, player.getHealth(), 1.0E-4F);

        // 14 armour takes 8.4 off the next strike's 8, so it does nothing.
        Arena.tickUntil(100, struck);
        // Armour is set after this strike has already appeared, so it only has to be in place when
        // the strike lands.
        player.getAttribute(Attributes.ARMOR).setBaseValue(14.0);
        Arena.tick(18);
        // After 18 more ticks the strike has landed. Health is still 8 below max, from the earlier
        // strike only.
        assertEquals(player.getMaxHealth() - 8.0F, player.getHealth(), 1.0E-4F);

        // Bare again, but more than 3 blocks away when the one after lands.
        Arena.tickUntil(100, struck);
        player.getAttribute(Attributes.ARMOR).setBaseValue(0.0);
        // x − 5.5 is six blocks west of the centre of the block at arena.pos.
        player.teleportTo(arena.pos.getX() - 5.5, arena.pos.getY(), arena.pos.getZ() + 0.5);
        Arena.tick(18);
        assertEquals(player.getMaxHealth() - 8.0F, player.getHealth(), 1.0E-4F);
    }
}
