/*
 * Places plant blocks on mod soil in the server's overworld and checks their placement, drops,
 * effects and state changes. Placement goes through BlockUse.useOn with a fresh stack, and the
 * results are read back with getBlockState or by counting item entities near the spot. Tests that
 * need effects or contact advance the server by one tick after placing a player in the plant.
 */
package com.hp.thermalshockreforged.content.plants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.content.plants.tall.TallPlantContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * Garden flowers on their soil, buff weeds, tall plants, thorns, dandelions and roots.
 */
class PlantsTest
{
    /**
     * Sets the default state with UPDATE_ALL so that neighbour updates run; the soil and roots
     * tests rely on those updates to remove plants.
     */
    private static void set(final BlockPos pos, final Block block)
    {
        TestGame.server().overworld().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Test
    void gardenFlowersTakeRootOnlyInSoilAndDropWhenItGoes()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        set(pos, Blocks.STONE);
        set(pos.east(2), TerrainContent.GRASSY_SHALE.get());
        // On stone the bellflower is refused with FAIL; on grassy shale the same use puts the
        // flower on the block above the soil.
        assertEquals(InteractionResult.FAIL, BlockUse.useOn(player, pos, new ItemStack(PlantContent.BELLFLOWER.get())));
        BlockUse.useOn(player, pos.east(2), new ItemStack(PlantContent.BELLFLOWER.get()));
        assertTrue(level.getBlockState(pos.east(2).above()).is(PlantContent.BELLFLOWER.get()));
        set(pos.east(2), Blocks.STONE);
        assertTrue(level.getBlockState(pos.east(2).above()).isAir());
    }

    @Test
    void weedsBoostWhoeverStandsInThem()
    {
        final BlockPos pos = TestGame.area();
        TestGame.server();
        final ServerPlayer[] players = new ServerPlayer[3];
        final Block[] weeds = {SpecialPlantContent.BOUNCEWEED.get(), SpecialPlantContent.FLOATWEED.get(), TallPlantContent.SPRINTWEED.get()};
        for (int i = 0; i < 3; i++)
        {
            set(pos.east(3 * i).below(), TerrainContent.GRASSY_SHALE.get());
            set(pos.east(3 * i), weeds[i]);
            players[i] = TestGame.player(pos.east(3 * i));
        }
        TestGame.server().tick(1);
        // Amplifier 1 is the second level of jump boost; the same holds for speed on the
        // sprintweed player.
        assertEquals(1, players[0].getEffect(MobEffects.JUMP_BOOST).getAmplifier());
        // Floatweed gives 120 ticks of slow falling, read one tick after the player arrives.
        assertEquals(120, players[1].getEffect(MobEffects.SLOW_FALLING).getDuration());
        assertEquals(1, players[2].getEffect(MobEffects.SPEED).getAmplifier());
    }

    @Test
    void tallPlantsGrowTwoHighAndGoTogether()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        set(pos, TerrainContent.GRASSY_SHALE.get());
        set(pos.above(2), Blocks.STONE);
        // Stone two above the soil blocks the upper half, so the tall plant is refused with FAIL.
        assertEquals(InteractionResult.FAIL, BlockUse.useOn(player, pos, new ItemStack(TallPlantContent.WILDGRASS.get())));
        set(pos.above(2), Blocks.AIR);
        BlockUse.useOn(player, pos, new ItemStack(TallPlantContent.WILDGRASS.get()));
        // Placed on the soil at pos, the lower half sits at pos.above() and the upper half at
        // pos.above(2).
        assertEquals(DoubleBlockHalf.UPPER, level.getBlockState(pos.above(2)).getValue(DoublePlantBlock.HALF));
        // The null direction is passed because this flammability does not depend on a face.
        assertEquals(100, level.getBlockState(pos.above(2)).getFlammability(level, pos.above(2), null));
        // Mining only the upper half also clears the lower one.
        player.gameMode.destroyBlock(pos.above(2));
        assertTrue(level.getBlockState(pos.above()).isAir());
        // One drop whichever half is mined; none to a creative player.
        final AABB around = new AABB(pos).inflate(3);
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, around).size());
        BlockUse.useOn(player, pos, new ItemStack(TallPlantContent.WILDGRASS.get()));
        player.gameMode.destroyBlock(pos.above());
        // Mining the lower half this time adds exactly one more drop, for a total of 2.
        assertEquals(2, level.getEntitiesOfClass(ItemEntity.class, around).size());
        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        BlockUse.useOn(player, pos, new ItemStack(TallPlantContent.WILDGRASS.get()));
        player.gameMode.destroyBlock(pos.above(2));
        assertTrue(level.getBlockState(pos.above()).isAir());
        // In creative mode both halves still go, but the count of drops stays at 2.
        assertEquals(2, level.getEntitiesOfClass(ItemEntity.class, around).size());
    }

    @Test
    void thornsPrickWhoeverWalksIn()
    {
        final BlockPos pos = TestGame.area();
        set(pos.below(), TerrainContent.GRASSY_SHALE.get());
        set(pos, TallPlantContent.SPIREROOT_THORNS.get());
        final ServerPlayer player = TestGame.player(pos);
        TestGame.server().tick(1);
        // A player starts on 20 health, so a single tick inside the thorns costs 1 point.
        assertEquals(19.0F, player.getHealth());
    }

    @Test
    void dandelionsGoToSeedAndWalkersBlowTheSeedsAway()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        set(pos.below(), TerrainContent.GRASSY_SHALE.get());
        set(pos, SpecialPlantContent.LOQUE_DANDELION.get());
        // Random ticks run until the dandelion changes or 500 ticks pass; the loop stops at the
        // first change, so a later tick cannot change it again.
        for (int tick = 0; tick < 500 && level.getBlockState(pos).is(SpecialPlantContent.LOQUE_DANDELION.get()); tick++)
        {
            level.getBlockState(pos).randomTick(level, pos, level.getRandom());
        }
        assertTrue(level.getBlockState(pos).is(SpecialPlantContent.WINDBLOWN_LOQUE_DANDELION.get()));
        TestGame.player(pos);
        TestGame.server().tick(1);
        // A player standing in the windblown dandelion for one tick turns it back into a plain
        // loque dandelion.
        assertTrue(level.getBlockState(pos).is(SpecialPlantContent.LOQUE_DANDELION.get()));
    }

    @Test
    void vermillionRootsDropWhenTheBlockAboveGoes()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        set(pos.above(), Blocks.STONE);
        set(pos, SpecialPlantContent.VERMILLION_ROOTS.get());
        set(pos.above(), Blocks.AIR);
        // Taking the block above away removes the roots as well.
        assertTrue(level.getBlockState(pos).isAir());
    }
}
