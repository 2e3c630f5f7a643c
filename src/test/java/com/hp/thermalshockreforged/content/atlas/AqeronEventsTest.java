/*
 * Checks two build and death rules through real player actions on the shared test server. In the
 * palace dimension, placing and breaking blocks are refused, and a lethal hit leaves the player
 * alive at one health at a fixed spot. A creative player there can still place. In the overworld,
 * a pylon lock placed on one player stops only that player from placing. Each scenario sets its
 * own stone footing first, because the helpers place obsidian by clicking the top face of the
 * block below the target.
 */
package com.hp.thermalshockreforged.content.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.world.sanctum.PylonBuildingLock;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * In Aqeron (the palace dimension) a player neither dies nor builds; under a guardian
 * pylon's lock a player cannot build anywhere; creative players are exempt.
 */
class AqeronEventsTest
{
    /**
     * Makes a test player, lays stone under pos so the player has a floor, then teleports the
     * player into the given level; the stone is set first so the player lands on it.
     */
    private static ServerPlayer playerIn(final ServerLevel level, final BlockPos pos)
    {
        final ServerPlayer player = TestGame.player(pos);
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The x and z are offset by 0.5 to stand at the block's centre; the empty relative set
        // makes all coordinates absolute.
        player.teleportTo(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, Set.of(), 0.0F, 0.0F, false);
        return player;
    }

    /** Places obsidian on top of the block below pos, as the player would. */
    private static void place(final ServerPlayer player, final BlockPos pos)
    {
        final ItemStack obsidian = new ItemStack(Items.OBSIDIAN);
        player.setItemInHand(InteractionHand.MAIN_HAND, obsidian);
        // The click hits the top face of the block below pos, so a successful placement puts the
        // obsidian at pos itself, which is what the callers check; without a solid block below,
        // the click has nothing to place against.
        player.gameMode.useItemOn(player, player.level(), obsidian, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
    }

    @Test
    void inAqeronAPlayerNeitherDiesNorBuilds()
    {
        final ServerLevel aqeron = TestGame.server().server().getLevel(AtlasContent.PALACE);
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = playerIn(aqeron, pos);
        // Stone one block east under the target, so the attempted placement has a face to click.
        aqeron.setBlock(pos.east().below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        place(player, pos.east());
        assertTrue(aqeron.getBlockState(pos.east()).isAir());
        // destroyBlock reports false when the break is refused, and the stone the player stands on
        // stays.
        assertFalse(player.gameMode.destroyBlock(pos.below()));
        assertTrue(aqeron.getBlockState(pos.below()).is(Blocks.STONE));

        // A hit of 1000 is far more than a player's health; the asserts expect the player alive at
        // exactly 1.0 health and moved to (0, 194, 0).
        player.hurtServer(aqeron, player.damageSources().generic(), 1000.0F);
        assertTrue(player.isAlive());
        assertEquals(1.0F, player.getHealth());
        assertEquals(new Vec3(0.0, 194.0, 0.0), player.position());

        // A second player four blocks south, so its placement target cannot collide with the first
        // player's.
        final ServerPlayer creative = playerIn(aqeron, pos.south(4));
        // The game mode changes before placing, so the obsidian appearing shows that creative
        // players are exempt in the same dimension.
        creative.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        aqeron.setBlock(pos.south(4).east().below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        place(creative, pos.south(4).east());
        assertTrue(aqeron.getBlockState(pos.south(4).east()).is(Blocks.OBSIDIAN));
    }

    @Test
    void underAPylonLockAPlayerCannotBuildAnywhere()
    {
        final ServerLevel overworld = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = playerIn(overworld, pos);
        overworld.setBlock(pos.east().below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // What a living guardian pylon does each tick for the players around it.
        PylonBuildingLock.refresh(player);
        place(player, pos.east());
        assertTrue(overworld.getBlockState(pos.east()).isAir());
        // This player is never refreshed by the lock, so the obsidian it places shows that the
        // lock applies to one player and not to the area.
        final ServerPlayer free = playerIn(overworld, pos.south(4));
        overworld.setBlock(pos.south(4).east().below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        place(free, pos.south(4).east());
        assertTrue(overworld.getBlockState(pos.south(4).east()).is(Blocks.OBSIDIAN));
    }
}
