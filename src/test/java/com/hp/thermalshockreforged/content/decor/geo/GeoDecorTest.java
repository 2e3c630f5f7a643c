/*
 * Exercises geo-decor blocks through placement and breaking as a player would do them. A shale
 * pillar placed from its item fills the block above the target and further DecorPartBlock cells
 * that each hold their offset back to it. It is refused when a cell is blocked, and breaks as one
 * from any cell. A desk claims a ring of cells, and a cell left on its own clears itself. Decor
 * faces the placer and takes water it is placed in. Slotted kinds offer items only through a side,
 * and some feed a comparator. A broken bottle spills what it holds.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

/**
 * GeckoLib decor blocks: placement, multi-cell parts, inventory and comparator.
 */
class GeoDecorTest
{
    /**
     * One of the kind's block item, the stack BlockUse.useOn places below.
     */
    private static ItemStack item(final GeoDecorKind kind)
    {
        return new ItemStack(GeoDecorContent.item(kind));
    }

    @Test
    void tallDecorClaimsTheCellsAboveAndGoesAsOneBlock()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Used on the stone's top face, so the pillar's main block lands at pos.above(), not at
        // pos.
        assertTrue(BlockUse.useOn(player, pos, item(GeoDecorKind.SHALE_PILLAR)).consumesAction());

        final DecorPartBlock part = GeoDecorContent.DECOR_PART.get();
        assertTrue(level.getBlockState(pos.above()).is(GeoDecorContent.block(GeoDecorKind.SHALE_PILLAR)));
        // The cell two above pos stores (0,1,0) and the one three above stores (0,2,0): each cell
        // holds its distance up from the main block at pos.above(), which is how a cell finds its
        // owner.
        assertEquals(new BlockPos(0, 1, 0), DecorPartBlock.offset(level.getBlockState(pos.above(2))));
        assertEquals(new BlockPos(0, 2, 0), DecorPartBlock.offset(level.getBlockState(pos.above(3))));
        assertTrue(level.getBlockState(pos.above(3)).is(part));
        // A cell shows the pillar's shape, seen from the cell.
        assertEquals(0.1 / 16 - 2, level.getBlockState(pos.above(3)).getShape(level, pos.above(3)).bounds().minY, 1e-6);

        // The top cell is destroyed rather than the main block, so the whole pillar must go from a
        // cell alone.
        assertTrue(player.gameMode.destroyBlock(pos.above(3)));
        for (int y = 1; y <= 3; y++)
        {
            assertTrue(level.getBlockState(pos.above(y)).isAir(), "cell " + y);
        }
        // Mined from a cell, the pickaxe-only pillar drops as from its base: nothing by hand, itself to a pickaxe.
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(4)).isEmpty());
        // A fresh pillar takes the same spot; because the bare-hand break left no item entities,
        // the single entity counted after the pickaxe break comes from that break alone.
        BlockUse.useOn(player, pos, item(GeoDecorKind.SHALE_PILLAR));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ruby_pickaxe"))));
        assertTrue(player.gameMode.destroyBlock(pos.above(3)));
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(4)).size());
    }

    @Test
    void decorIsRefusedWhereItsCellsHaveNoRoomAndStrayCellsGo()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // This stone fills the pillar's top cell, pos.above(3), so the placement below has no
        // room.
        level.setBlock(pos.above(3), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        final ItemStack pillar = item(GeoDecorKind.SHALE_PILLAR);
        // A FAIL result leaves the pillar unplaced and the one-item stack unspent.
        assertEquals(InteractionResult.FAIL, BlockUse.useOn(player, pos, pillar));
        assertTrue(level.getBlockState(pos.above()).isAir());
        assertEquals(1, pillar.getCount());

        // A desk claims the ring of cells around it.
        level.setBlock(pos.east(5), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The desk's main block lands at pos.east(5).above(); the cell checked next is one north
        // and one west of it, on the same level.
        BlockUse.useOn(player, pos.east(5), item(GeoDecorKind.DESK_DIRECTOR));
        assertTrue(level.getBlockState(pos.east(5).above().north().west()).is(GeoDecorContent.DECOR_PART.get()));

        // Removing a cell any other way takes its main block with it; a cell without one is cleared.
        level.setBlock(pos.east(5).above().south(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(pos.east(5).above()).isAir());
        assertTrue(level.getBlockState(pos.east(5).above().north().west()).isAir());
        // A part placed with no main block at its offset is expected to clear within the two ticks
        // run next, not at once.
        level.setBlock(pos.west(5), GeoDecorContent.DECOR_PART.get().defaultBlockState(), Block.UPDATE_ALL);
        TestGame.server().tick(2);
        assertTrue(level.getBlockState(pos.west(5)).isAir());
    }

    @Test
    void decorFacesThePlacerAndHoldsTheWaterItIsPlacedIn()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        // A yaw of 90 degrees looks west, so the trophy is expected to face east, back toward the
        // player.
        player.setYRot(90.0F);
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        BlockUse.useOn(player, pos, item(GeoDecorKind.WORLD_TOUR_TROPHY));
        assertEquals(Direction.EAST, level.getBlockState(pos.above()).getValue(GeoDecorBlock.Directional.FACING));

        level.setBlock(pos.east(3), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // A water source already fills the cell where the lamp will go, so placing into it should
        // set WATERLOGGED.
        level.setBlock(pos.east(3).above(), Fluids.WATER.getSource(false).createLegacyBlock(), Block.UPDATE_ALL);
        BlockUse.useOn(player, pos.east(3), item(GeoDecorKind.CRYONIC_LAMP));
        assertTrue(level.getBlockState(pos.east(3).above()).getValue(GeoDecorBlock.Waterlogged.WATERLOGGED));
    }

    @Test
    void decorSlotsFeedTheComparatorOfKindsThatHaveOne()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        level.setBlock(pos, GeoDecorContent.block(GeoDecorKind.BIG_GLASS_BOTTLE).defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east(2), GeoDecorContent.block(GeoDecorKind.GIANT_GEAR).defaultBlockState(), Block.UPDATE_ALL);
        for (final BlockPos at : new BlockPos[] {pos, pos.east(2)})
        {
            final var slots = level.getCapability(Capabilities.Item.BLOCK, at, Direction.UP);
            try (Transaction transaction = Transaction.openRoot())
            {
                // Inserting at slot index 4 means each of the two kinds has at least five slots;
                // all 64 bones must fit.
                assertEquals(64, slots.insert(4, ItemResource.of(new ItemStack(Items.BONE)), 64, transaction));
                // Without the commit, closing the root transaction would roll the insert back.
                transaction.commit();
            }
            // With a null side no item handler is returned, so the slots are reached only through
            // a face.
            assertNull(level.getCapability(Capabilities.Item.BLOCK, at, null));
        }
        assertTrue(level.getBlockState(pos).hasAnalogOutputSignal());
        // One full stack in one slot gives the bottle a comparator output of 2, while the gear,
        // holding the same, has no comparator output at all.
        assertEquals(2, level.getBlockState(pos).getAnalogOutputSignal(level, pos, Direction.NORTH));
        assertFalse(level.getBlockState(pos.east(2)).hasAnalogOutputSignal());
    }

    @Test
    void aBrokenBottleDropsWhatItHolds()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(2));
        level.setBlock(pos, GeoDecorContent.block(GeoDecorKind.BIG_GLASS_BOTTLE).defaultBlockState(), Block.UPDATE_ALL);
        try (Transaction transaction = Transaction.openRoot())
        {
            level.getCapability(Capabilities.Item.BLOCK, pos, Direction.UP).insert(2, ItemResource.of(new ItemStack(Items.BONE)), 32, transaction);
            // Committed, so the 32 bones are really stored when the bottle breaks.
            transaction.commit();
        }
        assertTrue(player.gameMode.destroyBlock(pos));
        // Only bone entities are counted, and their counts are summed, so the check holds even if
        // the spill is split into several entities.
        assertEquals(32, level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1.0), drop -> drop.getItem().is(Items.BONE))
                .stream().mapToInt(drop -> drop.getItem().getCount()).sum());
    }
}
