/*
 * Checks three rules that hold in Loqendia, each against a control case. Pigs can't be added to
 * the level, while an overworld pig can. Fire lit with flint and steel goes out on stone but stays
 * on netherrack or when FIRE_EXTINGUISHES is off. Magma placed under water turns to netherrack but
 * stays magma in the open. The static helpers fetch the level, stand a player on stone near the
 * test spot and use an item on the top face below a position, so blocks are placed through the
 * same path a player would use.
 */
package com.hp.thermalshockreforged.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.config.WorldRulesConfig;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * In Loqendia no pig enters, fire a player sets goes out unless the block below sustains fire
 * (or the world rule is off), and magma placed under water cools to netherrack.
 */
class LoqendiaRulesTest
{
    static ServerLevel loqendia()
    {
        // The level is looked up from the running server on each call rather than being held in a
        // field.
        return TestGame.server().server().getLevel(LoqendiaContent.DIMENSION);
    }

    /** A player in Loqendia standing beside pos, on stone. */
    static ServerPlayer playerIn(final ServerLevel level, final BlockPos pos)
    {
        // The player is created at pos in its default level and only then moved to the level
        // passed in.
        final ServerPlayer player = TestGame.player(pos);
        // The stone is two blocks north of pos and one down; the teleport to z minus 1.5 centres
        // the player on it, leaving pos and the blocks east of it free for placements.
        level.setBlock(pos.north(2).below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        player.teleportTo(level, pos.getX() + 0.5, pos.getY(), pos.getZ() - 1.5, Set.of(), 0.0F, 0.0F, false);
        return player;
    }

    /** The player uses item on the top of the block below pos. */
    static void use(final ServerPlayer player, final ItemStack item, final BlockPos pos)
    {
        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        // The hit aims at the centre of the top face of the block below pos, so a placed block or
        // fire goes into pos itself; false marks the hit as not from inside a block.
        player.gameMode.useItemOn(player, player.level(), item, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
    }

    @Test
    void noPigEntersLoqendia()
    {
        final BlockPos pos = TestGame.area();
        // create builds the pig without adding it to any level; addFreshEntity is what is checked.
        final Pig pig = EntityType.PIG.create(loqendia(), EntitySpawnReason.COMMAND);
        pig.snapTo(pos.getX(), pos.getY(), pos.getZ(), 0.0F, 0.0F);
        // false means Loqendia refused the pig; the overworld pig, at the same coordinates, must
        // be accepted, so the refusal comes from the dimension.
        assertFalse(loqendia().addFreshEntity(pig));
        final Pig overworldPig = EntityType.PIG.create(TestGame.server().overworld(), EntitySpawnReason.COMMAND);
        overworldPig.snapTo(pos.getX(), pos.getY(), pos.getZ(), 0.0F, 0.0F);
        assertTrue(TestGame.server().overworld().addFreshEntity(overworldPig));
    }

    @Test
    void fireSetInLoqendiaGoesOutUnlessItsBlockSustainsFireOrTheRuleIsOff()
    {
        final ServerLevel level = loqendia();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = playerIn(level, pos);
        // Three blocks side by side give each fire case its own base: stone at pos, netherrack one
        // east and stone two east.
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east().below(), Blocks.NETHERRACK.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east(2).below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        use(player, new ItemStack(Items.FLINT_AND_STEEL), pos);
        // The spot is air right after the use, so the fire went out within the same call.
        assertTrue(level.getBlockState(pos).isAir());
        // Netherrack is in the shipped sustain_fire tag.
        use(player, new ItemStack(Items.FLINT_AND_STEEL), pos.east());
        assertTrue(level.getBlockState(pos.east()).is(Blocks.FIRE));

        // The config value is global, so the finally block restores it even if the use throws,
        // keeping the setting from leaking into other tests.
        WorldRulesConfig.FIRE_EXTINGUISHES.set(false);
        try
        {
            use(player, new ItemStack(Items.FLINT_AND_STEEL), pos.east(2));
        }
        finally
        {
            WorldRulesConfig.FIRE_EXTINGUISHES.set(true);
        }
        // The fire is checked after the rule is turned back on; with no tick in between, the fire
        // placed while the rule was off is still there.
        assertTrue(level.getBlockState(pos.east(2)).is(Blocks.FIRE));
    }

    @Test
    void magmaPlacedUnderWaterInLoqendiaCoolsToNetherrack()
    {
        final ServerLevel level = loqendia();
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = playerIn(level, pos);
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Water goes one above pos, so the magma placed at pos has water over it.
        level.setBlock(pos.above(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        use(player, new ItemStack(Items.MAGMA_BLOCK), pos);
        // The magma is already netherrack right after the use, with no tick run.
        assertTrue(level.getBlockState(pos).is(Blocks.NETHERRACK));

        // Out of water it stays magma.
        level.setBlock(pos.east().below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // No water is set above this east spot, which is why the magma stays as placed.
        use(player, new ItemStack(Items.MAGMA_BLOCK), pos.east());
        assertTrue(level.getBlockState(pos.east()).is(Blocks.MAGMA_BLOCK));
    }
}
