/*
 * Places an icebreaker ten blocks up, sets ice at three distances from it, uses it twice with an
 * empty hand, then follows the pulse entity over time. Ticks add up: at 19 nothing has melted, at
 * 20 the ice within 9 blocks turns to water, and by 30 both the block and its pulse entity are
 * gone. Two uses in a row check that a running pulse blocks a second one.
 */
package com.hp.thermalshockreforged.content.icebreaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * A used icebreaker melts the ice within 9 blocks after 20 ticks, then removes itself.
 */
class IcebreakerTest
{
    @Test
    void theIcebreakerMeltsIceInItsSphereThenGoes()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area().above(10);
        level.setBlock(pos, GeoDecorContent.block(GeoDecorKind.ICEBREAKER).defaultBlockState(), Block.UPDATE_ALL);
        // Distances from the icebreaker: near is 5 and edge is exactly 9. Beyond is sqrt(9² + 1²)
        // = sqrt(82), about 9.06. So the melt reaches a distance of exactly 9 and stops before
        // 9.06.
        final BlockPos near = pos.east(5), edge = pos.above(9), beyond = pos.east(9).above(1);
        for (final BlockPos ice : new BlockPos[] {near, edge, beyond})
            level.setBlock(ice, Blocks.ICE.defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer player = TestGame.player(pos.west(2));
        final BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);

        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
        // A second use while the pulse runs starts none.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
        // Only one pulse entity is in the icebreaker's block box after both uses.
        assertEquals(1, level.getEntitiesOfClass(IcebreakerPulseEntity.class, new AABB(pos)).size());

        // After 19 ticks the near ice is still ice.
        TestGame.server().tick(19);
        assertTrue(level.getBlockState(near).is(Blocks.ICE));
        TestGame.server().tick(1);
        assertTrue(level.getBlockState(near).is(Blocks.WATER));
        assertTrue(level.getBlockState(edge).is(Blocks.WATER));
        assertTrue(level.getBlockState(beyond).is(Blocks.ICE));
        // The icebreaker block is still in place at the moment the ice melts.
        assertTrue(level.getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.ICEBREAKER)));

        // Ten more ticks (30 in total) remove both the block and its pulse.
        TestGame.server().tick(10);
        assertTrue(level.getBlockState(pos).isAir());
        assertTrue(level.getEntitiesOfClass(IcebreakerPulseEntity.class, new AABB(pos)).isEmpty());
    }
}
