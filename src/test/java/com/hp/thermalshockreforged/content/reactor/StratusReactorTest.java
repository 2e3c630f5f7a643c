/*
 * Builds a stratus reactor core with its frame and starts it by using the block with an empty
 * hand. The first test checks the first mob, a second mob 60 ticks later, that a second use does
 * not start another run, and the core's replacement by a squall. The second test removes two frame
 * blocks and checks that the core stays idle with one message per bad block. Mobs are counted
 * within 12 blocks of the core, with players left out.
 */
package com.hp.thermalshockreforged.content.reactor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.npc.NpcTalk;
import com.hp.thermalshockreforged.entity.squall.SquallContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * A stratus reactor core in its frame starts a run on use: a mob every 60 ticks from the
 * layer below, then a squall and the core's end.
 */
class StratusReactorTest
{
    /**
     * Looks up a mod block by its bare id in MaterialContent and sets its default state.
     */
    private static void set(final ServerLevel level, final BlockPos pos, final String block)
    {
        level.setBlock(pos, MaterialContent.blocks().get(block).get().defaultBlockState(), Block.UPDATE_ALL);
    }

    /** The frame around a core at pos, without the frostrock at the given offset (or with all of it for null). */
    private static void frame(final ServerLevel level, final BlockPos pos, final BlockPos missing)
    {
        // On the layer below the core, the four corners get hazard stripes and the other five
        // spots, the centre included, get steelstem. Frostrock goes at core height on the four
        // corners and one block up on the other five, so one piece sits directly above the core.
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
            {
                final boolean corner = x != 0 && z != 0;
                set(level, pos.offset(x, -1, z), corner ? "bordered_hazard_stripes" : "steelstem_block");
                final BlockPos frostrock = corner ? pos.offset(x, 0, z) : pos.offset(x, 1, z);
                // The position given as missing is simply skipped; passing null builds the whole
                // frame.
                if (!frostrock.equals(missing)) set(level, frostrock, "dark_frostrock_block");
            }
        // The core goes in last, after every frame block is in place.
        level.setBlock(pos, ReactorContent.CORE.get().defaultBlockState(), Block.UPDATE_ALL);
    }

    private static void use(final ServerPlayer player, final BlockPos pos)
    {
        // Uses the block with an empty main hand, hitting its centre from the top face.
        player.gameMode.useItemOn(player, player.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private static List<LivingEntity> mobs(final ServerLevel level, final BlockPos pos)
    {
        return level.getEntitiesOfClass(LivingEntity.class, new AABB(pos).inflate(12), entity -> !(entity instanceof Player));
    }

    @Test
    void aRunSpawnsAMobEachPulseThenASquallAndEndsTheCore()
    {
        final ServerLevel level = TestGame.server().overworld();
        // Four blocks up leaves room for the frame's lower layer at -1 and the arena floor at -2.
        final BlockPos pos = TestGame.area().above(4);
        frame(level, pos, null);
        // The arena's floor, under the layer the mobs come from.
        for (int x = -8; x <= 8; x++)
            for (int z = -8; z <= 8; z++)
                set(level, pos.offset(x, -2, z), "shale");
        final ServerPlayer player = TestGame.player(pos.east(3));

        use(player, pos);

        // BLOCKSTATE goes from 0 when idle to 1 once a run starts, and the run's sequence entity
        // sits on the core.
        assertEquals(1, level.getBlockState(pos).getValue(StratusReactorCoreBlock.BLOCKSTATE));
        assertEquals(1, level.getEntitiesOfClass(ReactorSequenceEntity.class, new AABB(pos).inflate(1)).size());
        assertTrue(NpcTalk.done(player, "stratus_reactor_get"));
        assertEquals(1, mobs(level, pos).size());
        final LivingEntity first = mobs(level, pos).getFirst();
        // The first mob stands on the layer one below the core, within 7 blocks of it on each
        // horizontal axis.
        assertEquals(pos.getY() - 1, first.getBlockY());
        assertTrue(Math.abs(first.getBlockX() - pos.getX()) <= 7 && Math.abs(first.getBlockZ() - pos.getZ()) <= 7);

        // Sixty ticks later a second mob has come, one per pulse.
        TestGame.server().tick(60);
        assertEquals(2, mobs(level, pos).size());
        // The core does not start a second run.
        use(player, pos);
        assertEquals(1, level.getEntitiesOfClass(ReactorSequenceEntity.class, new AABB(pos).inflate(1)).size());

        // The mobs are cleared before the long wait so the squall can be picked out by its type.
        mobs(level, pos).forEach(Entity::discard);
        // 1840 more ticks, 1900 after the second mob's pulse, are enough for the run to end: the
        // core is air, one squall is there and the sequence entity is gone.
        TestGame.server().tick(1840);
        assertTrue(level.getBlockState(pos).isAir());
        assertEquals(1, level.getEntitiesOfClass(Entity.class, new AABB(pos).inflate(12),
                entity -> entity.getType() == SquallContent.SQUALL.get()).size());
        assertTrue(level.getEntitiesOfClass(ReactorSequenceEntity.class, new AABB(pos).inflate(1)).isEmpty());
        // The run's mobs and its squall leave the shared world.
        level.getEntitiesOfClass(LivingEntity.class, new AABB(pos).inflate(48), entity -> !(entity instanceof Player)).forEach(Entity::discard);
    }

    @Test
    void anIncompleteFrameIsReportedBlockByBlockAndStartsNothing()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area().above(4);
        // The corner frostrock at (1, 0, 1) is left out, and the steelstem at (0, -1, 1) is then
        // swapped for shale, so two frame blocks are wrong.
        frame(level, pos, pos.offset(1, 0, 1));
        level.setBlock(pos.offset(0, -1, 1), MaterialContent.blocks().get("shale").get().defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer player = TestGame.player(pos.east(3));

        use(player, pos);

        assertEquals(0, level.getBlockState(pos).getValue(StratusReactorCoreBlock.BLOCKSTATE));
        assertTrue(level.getEntitiesOfClass(ReactorSequenceEntity.class, new AABB(pos).inflate(1)).isEmpty());
        // One message per wrong block makes 2, while BLOCKSTATE stays 0 and no sequence or mob
        // appears.
        assertEquals(2, player.getReceivedMessages().size());
        assertTrue(mobs(level, pos).isEmpty());
    }
}
