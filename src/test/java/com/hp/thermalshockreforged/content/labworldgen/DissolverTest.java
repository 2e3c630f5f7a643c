/*
 * Places a dissolver gemlock eight blocks up, with dissolving impervium at heights 1, 2, 4 and 5
 * above it. It is used once with an empty hand and once with phobotite. Timings add up from the
 * phobotite use: at 20 ticks height 1 is cleared, at 25 height 2, at 30 height 4, and height 5
 * stays. So each step reaches further than the last, and the third stops short of 5.
 */
package com.hp.thermalshockreforged.content.labworldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Phobotite used on the dissolver gemlock dissolves the impervium around it in three widening
 * steps.
 */
class DissolverTest
{
    @Test
    void phobotiteStartsTheDissolverWhichClearsImperviumStepByStep()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area().above(8);
        level.setBlock(pos, LabWorldgenContent.DISSOLVER_GEMLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        final Block impervium = MaterialContent.blocks().get("dissolving_impervium").get();
        // Heights 1, 2 and 4 each fall in one of the three widening steps. Height 5 lies past the
        // last one.
        final BlockPos first = pos.above(), second = pos.above(2), third = pos.above(4), beyond = pos.above(5);
        for (final BlockPos wall : new BlockPos[] {first, second, third, beyond})
            level.setBlock(wall, impervium.defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer player = TestGame.player(pos.west(2));
        final BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);

        // Without phobotite in hand nothing starts.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
        // Blockstate 0 is the idle state. An empty hand leaves it there.
        assertEquals(0, level.getBlockState(pos).getValue(DissolverGemlockBlock.BLOCKSTATE));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("phobotite").get(), 2));
        // Using it with two phobotite starts it, moves it to blockstate 1 and takes one phobotite.
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
        assertEquals(1, level.getBlockState(pos).getValue(DissolverGemlockBlock.BLOCKSTATE));
        assertEquals(1, player.getMainHandItem().getCount());

        // The first step comes at 20 ticks and clears only height 1.
        TestGame.server().tick(20);
        assertTrue(level.getBlockState(first).isAir());
        assertTrue(level.getBlockState(second).is(impervium));
        // Five ticks later the second step clears height 2. Height 4 waits for the third step.
        TestGame.server().tick(5);
        assertTrue(level.getBlockState(second).isAir());
        assertTrue(level.getBlockState(third).is(impervium));
        // The third step, five ticks after that, clears height 4 and leaves height 5.
        TestGame.server().tick(5);
        assertTrue(level.getBlockState(third).isAir());
        assertTrue(level.getBlockState(beyond).is(impervium));
    }
}
