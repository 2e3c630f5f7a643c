/*
 * Plays growth blocks as a player would. use right-clicks the top face of a block through the
 * server game mode, with whatever is in the main hand. The first test plants a seed on a planter
 * box, waters it three times, then swaps the planter for shale and expects the grown bulb to drop
 * as one item. The second places gel bulbs directly on two soils to see which one holds them. The
 * third checks that a gelshooter seed spawns an entity instead of leaving a block.
 */
package com.hp.thermalshockreforged.content.growth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.farming.FarmingContent;
import com.hp.thermalshockreforged.entity.growth.GrowthEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * A growth seed on a planter matures into its plant after three waterings (the thirst roll
 * is set as in FarmingTest); the plant breaks off when its soil goes; a placed gelshooter seed
 * becomes a gelshooter.
 */
class GrowthTest
{
    /**
     * The click aims at the centre of pos on its UP face, so a block placed from the hand lands at
     * pos.above().
     */
    private static void use(final ServerPlayer player, final BlockPos pos)
    {
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void aVisiBulbSeedMaturesAndItsBulbBreaksOffWithoutItsPlanter()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        level.setBlock(pos, FarmingContent.PLANTER_BOX.get().defaultBlockState(), Block.UPDATE_ALL);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GrowthContent.block("visi_bulb_seed")));
        use(player, pos);
        // The seed sits one above the planter because the top face of the planter was clicked.
        final BlockPos seed = pos.above();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("watering_can").get()));

        // Before each watering, the thirsty flag in the seed's block entity data is forced to
        // true, so that every one of the three waterings counts, whatever the random thirst roll
        // gave.
        for (int watering = 0; watering < 3; watering++)
        {
            ((GrowthInventoryBlockEntity) level.getBlockEntity(seed)).getPersistentData().putBoolean("thirsty", true);
            use(player, seed);
        }
        // After the third watering the seed block has become a visi bulb.
        assertTrue(level.getBlockState(seed).is(GrowthContent.VISI_BULB.get()));

        // Swapping the planter for shale takes away the bulb's soil. The bulb turns to air and
        // exactly one bulb item drops within a block of it.
        level.setBlock(pos, MaterialContent.blocks().get("shale").get().defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(seed).isAir());
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(seed).inflate(1),
                drop -> drop.getItem().is(GrowthContent.VISI_BULB.get().asItem())).size());
    }

    @Test
    void aGelBulbStandsOnGrassyShaleButNotOnShale()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        level.setBlock(pos, MaterialContent.blocks().get("shale").get().defaultBlockState(), Block.UPDATE_ALL);
        // A gel bulb set on plain shale does not stay, and the position reads as air.
        level.setBlock(pos.above(), GrowthContent.GEL_BULB.get().defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(pos.above()).isAir());

        // Grassy shale one block east does hold the same bulb.
        level.setBlock(pos.east(), com.hp.thermalshockreforged.content.terrain.TerrainContent.GRASSY_SHALE.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east().above(), GrowthContent.GEL_BULB.get().defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(pos.east().above()).is(GrowthContent.GEL_BULB.get()));
    }

    @Test
    void aPlacedGelshooterSeedBecomesAGelshooter()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        level.setBlock(pos, MaterialContent.blocks().get("shale").get().defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer player = TestGame.player(pos.east(2));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GrowthContent.GELSHOOTER_SEED.get()));

        // Clicking the shale's top uses up the seed. No block is left above it, and exactly one
        // gelshooter entity appears near that spot.
        use(player, pos);

        assertTrue(level.getBlockState(pos.above()).isAir());
        assertTrue(player.getMainHandItem().isEmpty());
        assertEquals(1, level.getEntitiesOfClass(Entity.class, new AABB(pos.above()).inflate(1),
                entity -> entity.getType() == GrowthEntities.GELSHOOTER.get()).size());
    }
}
