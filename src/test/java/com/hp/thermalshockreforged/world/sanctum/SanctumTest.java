/*
 * Both tests lay an 11 by 11 stone floor under the test area, place sanctum content five blocks
 * east or west, spawn a guardian pylon at the centre and a player three blocks south, then kill
 * the pylon with a virustone. The first follows the release tick by tick: lock active before the
 * kill, arrival message at 80 ticks, lights red and the capsule opened into an errant at 120, the
 * lock ending at 159. The second checks the released mob stands on the capsule's own block.
 */
package com.hp.thermalshockreforged.world.sanctum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.content.decor.geo.CapsuleBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.entity.sanctum.ErrantEntity;
import com.hp.thermalshockreforged.entity.sanctum.GuardianPylonEntity;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * A guardian pylon locks building for the players around it; a virustone used on it kills it
 * and, 80 + 40 ticks later, the sanctum is released: its lights turn red and its capsules open.
 */
class SanctumTest
{
    @Test
    void aVirustoneOnTheGuardianPylonReleasesTheSanctum()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        // Offsets -5 to 5 one block below pos give stone under the pylon, the player, the light
        // and the capsule.
        for (final BlockPos floor : BlockPos.betweenClosed(pos.offset(-5, -1, -5), pos.offset(5, -1, 5)))
        {
            level.setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        final BlockPos light = pos.east(5);
        final BlockPos capsule = pos.west(5);
        level.setBlock(light, MaterialContent.blocks().get("sanctum_light").get().defaultBlockState(), Block.UPDATE_ALL);
        // A capsule of variant 1; its release shows as the capsule block being gone and an errant
        // near it.
        level.setBlock(capsule, GeoDecorContent.block(GeoDecorKind.CAPSULE).defaultBlockState().setValue(CapsuleBlock.VARIANT, 1), Block.UPDATE_ALL);
        final GuardianPylonEntity pylon = SanctumContent.GUARDIAN_PYLON.get().create(level, EntitySpawnReason.COMMAND);
        // snapTo centres the pylon on its block before it is added to the level.
        pylon.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(pylon);
        final ServerPlayer player = TestGame.player(pos.south(3));

        // One tick lets the pylon apply its lock to the player three blocks away.
        TestGame.server().tick(1);
        assertTrue(PylonBuildingLock.active(player));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AtlasContent.VIRUSTONE.get()));
        // The virustone use kills the pylon at once, before any further tick.
        player.interactOn(pylon, InteractionHand.MAIN_HAND);
        assertTrue(pylon.isDeadOrDying());

        // At 80 ticks the arrival message has been sent while the light is still unchanged; the
        // red light and open capsule come 40 ticks later.
        TestGame.server().tick(80);
        assertTrue(player.getReceivedMessages().stream().map(Component::getString).toList()
                .contains("message.thermal_shock_reforged.sopel.arrival"));
        assertTrue(level.getBlockState(light).is(MaterialContent.blocks().get("sanctum_light").get()));
        TestGame.server().tick(40);
        assertTrue(level.getBlockState(light).is(MaterialContent.blocks().get("red_sanctum_light").get()));
        assertFalse(level.getBlockState(capsule).is(GeoDecorContent.block(GeoDecorKind.CAPSULE)));
        // Exactly one errant within two blocks of the capsule: the capsule releases a single mob.
        assertEquals(1, level.getEntitiesOfClass(ErrantEntity.class, new AABB(capsule).inflate(2.0)).size());

        // The dying pylon refreshes the 100-tick lock until it is gone, 60 ticks after the kill, so
        // the lock ends 159 ticks after the kill.
        TestGame.server().tick(38);
        // Counted from the kill, 80 + 40 + 38 = 158 ticks with the lock still on; one more tick
        // makes 159 and it is off.
        assertTrue(PylonBuildingLock.active(player));
        TestGame.server().tick(1);
        assertFalse(PylonBuildingLock.active(player));
    }

    @Test
    void aReleasedCapsuleSpawnsItsMobOnTheCapsuleItself()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        for (final BlockPos floor : BlockPos.betweenClosed(pos.offset(-5, -1, -5), pos.offset(5, -1, 5)))
        {
            level.setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        final BlockPos capsule = pos.west(5);
        level.setBlock(capsule, GeoDecorContent.block(GeoDecorKind.CAPSULE).defaultBlockState().setValue(CapsuleBlock.VARIANT, 1), Block.UPDATE_ALL);
        final GuardianPylonEntity pylon = SanctumContent.GUARDIAN_PYLON.get().create(level, EntitySpawnReason.COMMAND);
        pylon.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(pylon);
        final ServerPlayer player = TestGame.player(pos.south(3));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AtlasContent.VIRUSTONE.get()));
        player.interactOn(pylon, InteractionHand.MAIN_HAND);

        // The full 80 + 40 tick release in one step.
        TestGame.server().tick(120);
        final var errants = level.getEntitiesOfClass(ErrantEntity.class, new AABB(capsule).inflate(2.0));
        assertEquals(1, errants.size());
        // The errant's block position equals the capsule's, not a cell beside it.
        assertEquals(capsule, errants.get(0).blockPosition());
    }
}
