/*
 * Checks the developer and utility items of RemainingUtilityContent in the running game. The use
 * helper puts a stack in the main hand and triggers its right click in the air. The tests set up
 * mobs, blocks or biome positions, use the item, sometimes again after ticking past a cooldown,
 * and then read entity state, block states, chat messages, advancements or template blocks.
 */
package com.hp.thermalshockreforged.content.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.npc.shutterbug.ShutterbugContent;
import com.hp.thermalshockreforged.content.remainingutility.RemainingUtilityContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.entity.ambient.AmbientContent;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The developer tools act on character mobs next to the player; the snow melter toggles snow
 * on the block it is used on; the ignition detector reports the biome's score; the micro dome and
 * the model train place their templates.
 */
class DevToolsTest
{
    private static void use(final ServerPlayer player, final ItemStack stack)
    {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
    }

    @Test
    void theDeletorDiscardsAdjacentCharactersAndTheRotatorTurnsThem()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos);
        // The shutterbug is one of the shipped character_mobs.
        final Entity character = ShutterbugContent.SHUTTERBUG.get().spawn(level, pos.east(), EntitySpawnReason.MOB_SUMMONED);
        // Far is three blocks east and other is a pixie one block west. Both must survive,
        // bounding the tools to adjacent characters.
        final Entity far = ShutterbugContent.SHUTTERBUG.get().spawn(level, pos.east(3), EntitySpawnReason.MOB_SUMMONED);
        final Entity other = AmbientContent.PIXIE.get().spawn(level, pos.west(), EntitySpawnReason.MOB_SUMMONED);
        // Yaw 0 faces south, so the rotator has a definite turn to make.
        character.setYRot(0);
        use(player, new ItemStack(RemainingUtilityContent.DEV_ROTATOR.get()));
        // Turned to face the player, to its west.
        assertEquals(90, Math.round(character.getYHeadRot()));
        assertTrue(character.isAlive());

        use(player, new ItemStack(RemainingUtilityContent.DEV_DELETOR.get()));
        assertFalse(character.isAlive());
        assertTrue(far.isAlive());
        assertTrue(other.isAlive());
    }

    @Test
    void theSnowMelterTogglesSnowOnTheBlockUsedOn()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final Block shale = MaterialContent.blocks().get("shale").get();
        level.setBlock(pos, shale.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east(), Blocks.SNOW.defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer player = TestGame.player(pos.west(2));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(RemainingUtilityContent.HPSM.get()));
        // The lambda repeats the same use on the top face of the shale, so the calls differ only
        // in the time since the last one.
        final Runnable melt = () -> player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));

        melt.run();
        // The first use turns shale into snowy shale.
        assertTrue(level.getBlockState(pos).is(TerrainContent.SNOWY_SHALE.get()));
        // Within the five-tick cooldown a second use changes nothing.
        melt.run();
        assertTrue(level.getBlockState(pos).is(TerrainContent.SNOWY_SHALE.get()));
        // Five ticks end the cooldown, so the next use turns it back to plain shale.
        TestGame.server().tick(5);
        melt.run();
        assertTrue(level.getBlockState(pos).is(shale));

        // Five more ticks free the melter for a use on the snow layer one block east, which is
        // removed to air.
        TestGame.server().tick(5);
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.east()), Direction.UP, pos.east(), false));
        assertTrue(level.getBlockState(pos.east()).isAir());
        // After these uses the player must hold the hpsm_get advancement as done.
        final var advancement = level.getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "hpsm_get"));
        assertTrue(player.getAdvancements().getOrStartProgress(advancement).isDone());
    }

    @Test
    void theIgnitionDetectorReportsTheIgnitionTagOfTheBiome()
    {
        final ServerLevel loqendia = TestGame.server().server().getLevel(LoqendiaContent.DIMENSION);
        final ServerPlayer player = TestGame.player(TestGame.area());
        // Both biome positions are found in the Loqendia dimension.
        final BlockPos garden = TestGame.inBiome(loqendia, "stardust_garden");
        final BlockPos tundra = TestGame.inBiome(loqendia, "borean_tundra");
        // The first use is made in the stardust garden. The player is then moved to the borean
        // tundra without a tick between.
        player.teleportTo(loqendia, garden.getX(), garden.getY(), garden.getZ(), Set.of(), 0.0F, 0.0F, false);
        use(player, new ItemStack(RemainingUtilityContent.IGNITION_DETECTOR.get()));
        player.snapTo(tundra.getX(), tundra.getY(), tundra.getZ(), 0.0F, 0.0F);
        // Cooling down, the detector says nothing.
        use(player, player.getMainHandItem());
        // A hundred ticks outlast the cooldown, so the third use reports again.
        TestGame.server().tick(100);
        use(player, player.getMainHandItem());
        // Exactly two messages arrive, from the first and third uses. The garden reads as
        // irrelevant and the tundra as score -1, compared by their text.
        assertEquals(List.of("message.thermal_shock_reforged.ignition_score.irrelevant", "message.thermal_shock_reforged.ignition_score.-1"),
                player.getReceivedMessages().stream().map(Component::getString).toList());
    }

    @Test
    void theModelTrainAndTheMicroDomePlaceTheirTemplatesAndTheDomeMarksTheShalespring()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos);
        // Both templates are expected around this fixed origin, whatever the player's position.
        // They are checked at the block offset by (2, 0, 2).
        final BlockPos origin = new BlockPos(316, 53, 299);

        use(player, new ItemStack(RemainingUtilityContent.MODEL_TRAIN.get()));
        // The model train is used up by its use.
        assertTrue(player.getMainHandItem().isEmpty());
        assertTrue(level.getBlockState(origin.offset(2, 0, 2)).is(MaterialContent.blocks().get("polished_shale").get()));

        use(player, new ItemStack(RemainingUtilityContent.MICRO_DOME.get()));
        assertTrue(player.getMainHandItem().isEmpty());
        // The dome puts shale bricks where the train had polished shale, and is used up too.
        assertTrue(level.getBlockState(origin.offset(2, 0, 2)).is(MaterialContent.blocks().get("shale_bricks").get()));
        // The Shalespring marked as standing, the player's first arrival in Loqendia places none there.
        final ServerLevel loqendia = TestGame.server().server().getLevel(LoqendiaContent.DIMENSION);
        // The marked spot in Loqendia is cleared first, so a Shalespring placed on arrival would
        // show there.
        loqendia.setBlock(origin.offset(2, 0, 2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        player.teleportTo(loqendia, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, Set.of(), 0.0F, 0.0F, false);
        // The block staying air shows that nothing was placed on the player's arrival.
        assertTrue(loqendia.getBlockState(origin.offset(2, 0, 2)).isAir());
    }
}
