/*
 * Drives planting and watering through useItemOn, as a player would. plant puts down a planter
 * pot, uses a seed on its top face and swaps the hand to a watering can. thirst sets the thirsty
 * flag in the seed block entity's persistent data. watered runs thirst and a can use three times.
 * waterings reads the counter from the same persistent data.
 */
package com.hp.thermalshockreforged.content.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * A seed planted on a planter grows into its crop after three waterings, each given while it
 * is thirsty (a barbubble seed into the two-tall plant of its shipped template). The thirst itself
 * comes from a rare random roll (about once in 11,500 ticks), so the tests set the flag that roll
 * sets.
 */
class FarmingTest
{
    private static void use(final ServerPlayer player, final BlockPos pos, final Direction face)
    {
        // Aims the hit at the block's centre on the given face. Whatever the caller put in the
        // main hand is the item used.
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** A seed of the kind planted by the player on a planter pot at pos; returns the seed's position. */
    private static BlockPos plant(final ServerPlayer player, final BlockPos pos, final CropKind kind)
    {
        player.level().setBlock(pos, FarmingContent.PLANTER_POT.get().defaultBlockState(), Block.UPDATE_ALL);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FarmingContent.seed(kind)));
        use(player, pos, Direction.UP);
        // The seed block appears on top of the pot, at pos.above(). That cell holds the seed block
        // entity and, later, the crop.
        assertTrue(player.level().getBlockState(pos.above()).is(FarmingContent.seed(kind)));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("watering_can").get()));
        return pos.above();
    }

    /**
     * Sets the same persistent flag the random roll sets, so the next watering counts at once.
     */
    private static void thirst(final ServerLevel level, final BlockPos seed)
    {
        ((SeedBlockEntity) level.getBlockEntity(seed)).getPersistentData().putBoolean("thirsty", true);
    }

    private static double waterings(final ServerLevel level, final BlockPos seed)
    {
        // Returns -1 when the key is absent, so a result of 0 means the counter exists but no
        // watering has counted yet.
        return ((SeedBlockEntity) level.getBlockEntity(seed)).getPersistentData().getDoubleOr("waterings", -1);
    }

    /** The seed planted at pos, then watered three times, each time once it is thirsty. */
    private static BlockPos watered(final ServerPlayer player, final BlockPos pos, final CropKind kind)
    {
        final BlockPos seed = plant(player, pos, kind);
        // Thirst is set before each use because a can on a seed that is not thirsty adds nothing,
        // as the third test shows.
        for (int watering = 0; watering < 3; watering++)
        {
            thirst(player.level(), seed);
            use(player, seed, Direction.UP);
        }
        return seed;
    }

    @Test
    void aPlantedSeedGrowsIntoItsCropAfterThreeWaterings()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final BlockPos seed = watered(player, pos, CropKind.SKORIO);

        assertTrue(level.getBlockState(seed).is(FarmingContent.crop(CropKind.SKORIO)));
        // Looks up the garden_plant_get advancement by id on the server. It must be complete for
        // the planting player once the crop has grown.
        final var advancement = level.getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "garden_plant_get"));
        assertTrue(player.getAdvancements().getOrStartProgress(advancement).isDone());
    }

    @Test
    void aBarbubbleSeedMaturesIntoTheTwoTallPlantOfItsTemplate()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final BlockPos seed = watered(player, pos, CropKind.BARBUBBLE);

        // The barbubble crop fills the seed's cell and the cell above it.
        assertTrue(level.getBlockState(seed).is(FarmingContent.crop(CropKind.BARBUBBLE)));
        assertTrue(level.getBlockState(seed.above()).is(FarmingContent.crop(CropKind.BARBUBBLE)));
    }

    @Test
    void onlyTheCanOnAThirstySeedWatersAndASeedOffItsPlanterBreaks()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final BlockPos seed = plant(player, pos, CropKind.SKORIO);

        // A can on a seed that is not thirsty leaves the counter at 0. A dew bottle on a thirsty
        // seed also leaves it at 0, so only the can waters.
        use(player, seed, Direction.UP);
        assertEquals(0, waterings(level, seed));
        thirst(level, seed);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("dew_bottle").get()));
        use(player, seed, Direction.UP);
        assertEquals(0, waterings(level, seed));

        // Replacing the pot with shale leaves the seed off its planter. It breaks at once and
        // drops exactly one seed item within a block of its cell.
        level.setBlock(pos, MaterialContent.blocks().get("shale").get().defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(seed).isAir());
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(seed).inflate(1),
                drop -> drop.getItem().is(FarmingContent.seed(CropKind.SKORIO).asItem())).size());
    }
}
