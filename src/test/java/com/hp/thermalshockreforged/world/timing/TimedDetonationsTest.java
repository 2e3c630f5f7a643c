/*
 * Two timing tests for explosive blocks. In the first a power-1 block explosion removes a thermite
 * block and leaves one detonation entity beside it; the west neighbour survives two ticks and is
 * gone on the third, and three ticks later no detonation entity remains nearby. In the second a
 * player breaks a sparkler bulb next to a probosker, which keeps full health through nine ticks
 * and is hurt on the tenth.
 */
package com.hp.thermalshockreforged.world.timing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.vilebathblocks.VilebathBlocksContent;
import com.hp.thermalshockreforged.world.thermite.ThermiteContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * Thermite caught in a blast detonates three end-of-tick passes later at its corner, setting
 * off the thermite beside it; a sparkler bulb a player breaks blows up ten ticks later.
 */
class TimedDetonationsTest
{
    @Test
    void blastedThermiteDetonatesAtTheEndOfTheThirdTickAndSetsOffItsNeighbour()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final Block thermite = NativeDecorContent.THERMITE.get();
        level.setBlock(pos, thermite.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.west(), thermite.defaultBlockState(), Block.UPDATE_ALL);
        // No source entity, power 1, and BLOCK interaction so the blast destroys blocks; it is
        // centred in the thermite at pos.
        level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 1.0F, Level.ExplosionInteraction.BLOCK);
        assertTrue(level.getBlockState(pos).isAir());
        // Only entities of the detonation type within one block of pos are counted: exactly one.
        assertEquals(1, level.getEntitiesOfClass(Entity.class, new AABB(pos).inflate(1.0),
                entity -> entity.getType() == ThermiteContent.DETONATION.get()).size());

        // After two ticks the neighbour is untouched; on the third it is gone, so the detonation
        // happens at the end of the third tick.
        TestGame.server().tick(2);
        assertTrue(level.getBlockState(pos.west()).is(thermite));
        TestGame.server().tick(1);
        assertTrue(level.getBlockState(pos.west()).isAir());
        // Three more ticks and no detonation entity is left within three blocks of pos.
        TestGame.server().tick(3);
        assertTrue(level.getEntitiesOfClass(Entity.class, new AABB(pos).inflate(3.0),
                entity -> entity.getType() == ThermiteContent.DETONATION.get()).isEmpty());
    }

    @Test
    void aSparklerBulbAPlayerBreaksBlowsUpTenTicksLater()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.south(4));
        // Stone under the mob's cell, one block east of the bulb, gives it ground.
        level.setBlock(pos.east().below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The mob is looked up by its registry id and created directly; the cast gives access to
        // its health.
        final LivingEntity mob = (LivingEntity) BuiltInRegistries.ENTITY_TYPE
                .getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "probosker")).create(level, EntitySpawnReason.COMMAND);
        mob.snapTo(pos.getX() + 1.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        ((Mob) mob).setPersistenceRequired();
        level.addFreshEntity(mob);
        level.setBlock(pos, VilebathBlocksContent.HANGING_SPARKLER_BULB.get().defaultBlockState(), Block.UPDATE_ALL);

        // destroyBlock returns true only when the player actually broke the bulb.
        assertTrue(player.gameMode.destroyBlock(pos));
        TestGame.server().tick(9);
        // Full health after nine ticks and less after the tenth pins the blast at exactly ten
        // ticks after the break.
        assertEquals(mob.getMaxHealth(), mob.getHealth());
        TestGame.server().tick(1);
        assertTrue(mob.getHealth() < mob.getMaxHealth());
    }
}
