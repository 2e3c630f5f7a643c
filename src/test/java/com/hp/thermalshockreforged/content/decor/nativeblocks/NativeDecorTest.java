/*
 * Exercises native decor blocks on a running server: the chisel cycling block variants, gold
 * nuggets gilding icicles, icicles falling and hurting, mantleslag setting fire, phaser effects,
 * climbing walls, trapped archive cubes, the spice geyser's item handler and the desk photo menu.
 * Blocks are placed through set with full updates, players are spawned through TestGame, and the
 * server is ticked only where a behaviour needs time.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.BlockUse;
import com.hp.thermalshockreforged.content.utility.UtilityContent;
import com.hp.thermalshockreforged.entity.sanctum.KilolyteEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

/**
 * Native decor: the chisel cycle, icicles, mantleslag and phaser, the trapped archive cube,
 * the spice geyser and the desk photo.
 */
class NativeDecorTest
{
    private static void set(final BlockPos pos, final Block block)
    {
        // Uses UPDATE_ALL so neighbour updates run inside the call. The icicle checks depend on
        // this, because they assert a break with no tick between setBlock and the assertion.
        TestGame.server().overworld().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Test
    void chiselCyclesCrystalleyeLampsAndIcicleShapes()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        set(pos, NativeDecorContent.CHISELED_MANTLESTONE.get());
        // One chisel stack is reused for every use. After three uses the chiseled mantlestone is
        // back, so its cycle passes through the red crystalleye lamp and returns after three
        // steps.
        final ItemStack chisel = new ItemStack(UtilityContent.CHISEL.get());
        BlockUse.useOn(player, pos, chisel);
        assertTrue(level.getBlockState(pos).is(NativeDecorContent.RED_CRYSTALLEYE_LAMP.get()));
        BlockUse.useOn(player, pos, chisel);
        BlockUse.useOn(player, pos, chisel);
        assertTrue(level.getBlockState(pos).is(NativeDecorContent.CHISELED_MANTLESTONE.get()));

        // A gold nugget gilds only the first icicle shape.
        set(pos.east(3).above(), Blocks.STONE);
        set(pos.east(3), NativeDecorContent.ICICLES.get());
        // Two nuggets let the count show whether one was spent: a use on the wrong shape leaves 2,
        // and a gilding leaves 1.
        final ItemStack nuggets = new ItemStack(Items.GOLD_NUGGET, 2);
        // The first chisel use moves the icicle to variant 1. Two more uses bring it back to the
        // first shape, the only one the nugget gilds.
        BlockUse.useOn(player, pos.east(3), chisel);
        assertEquals(1, level.getBlockState(pos.east(3)).getValue(IcicleDecorBlock.Plain.VARIANT));
        BlockUse.useOn(player, pos.east(3), nuggets);
        assertEquals(2, nuggets.getCount());
        BlockUse.useOn(player, pos.east(3), chisel);
        BlockUse.useOn(player, pos.east(3), chisel);
        BlockUse.useOn(player, pos.east(3), nuggets);
        assertTrue(level.getBlockState(pos.east(3)).is(NativeDecorContent.GLITTERDROP_ICICLE.get()));
        assertEquals(1, nuggets.getCount());
    }

    @Test
    void iciclesFallWhenUnhungAndShatterOnWhoeverWalksIn()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        set(pos.above(2), Blocks.STONE);
        set(pos.above(), NativeDecorContent.ICICLES.get());
        set(pos.below(), Blocks.STONE);
        final ServerPlayer player = TestGame.player(pos);
        // The player's body reaches into the icicle's cell. After one tick the icicle is gone and
        // the player has taken 1 damage, from 20 to 19.
        TestGame.server().tick(1);
        assertTrue(level.getBlockState(pos.above()).isAir());
        assertEquals(19.0F, player.getHealth());

        set(pos.east(3).above(), Blocks.STONE);
        set(pos.east(3), NativeDecorContent.GLITTERDROP_ICICLE.get());
        set(pos.east(3).above(), Blocks.AIR);
        assertTrue(level.getBlockState(pos.east(3)).isAir());
        // Placed under nothing, an icicle breaks at once.
        set(pos.east(6), NativeDecorContent.ICICLES.get());
        assertTrue(level.getBlockState(pos.east(6)).isAir());
    }

    @Test
    void mantleslagBurnsAndPhaserLiftsOrLowersWhoeverIsInside()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        set(pos.below(), NativeDecorContent.MANTLESLAG.get());
        final ServerPlayer burnt = TestGame.player(pos);
        // The player sinks into the slag's top, 15/16 high, and catches fire.
        TestGame.server().tick(2);
        // The check requires exactly 200 remaining fire ticks after two ticks in the slag, not
        // just any fire.
        assertEquals(200, burnt.getRemainingFireTicks());

        set(pos.east(3), NativeDecorContent.PHASER.get());
        set(pos.east(6), NativeDecorContent.PHASER.get());
        final ServerPlayer rising = TestGame.player(pos.east(3));
        final ServerPlayer sinking = TestGame.player(pos.east(6));
        // Sneaking selects lowering. The standing player gets Levitation with amplifier 1 and no
        // slow falling, while the sneaking player gets slow falling.
        sinking.setShiftKeyDown(true);
        TestGame.server().tick(1);
        assertEquals(1, rising.getEffect(MobEffects.LEVITATION).getAmplifier());
        assertFalse(rising.hasEffect(MobEffects.SLOW_FALLING));
        assertTrue(sinking.hasEffect(MobEffects.SLOW_FALLING));
    }

    @Test
    void aPlayerClimbsRockClimbingWallsAndSlidesDownUnhurt()
    {
        final BlockPos pos = TestGame.area();
        set(pos.below(), Blocks.STONE);
        set(pos.north().below(), Blocks.STONE);
        // Stacks four wall blocks from pos up to pos.above(3). The stone at pos.north().below() is
        // the floor the player starts on.
        for (int y = 0; y < 4; y++)
        {
            set(pos.above(y), NativeDecorContent.ROCK_CLIMBING_WALL.get());
        }
        // The holds face north; the player steps in against them and jumps.
        final ServerPlayer player = TestGame.player(pos.north());
        TestGame.server().tick(2);
        // Forward input plus jumping pushes the player into the holds. The loop stops as soon as
        // the feet pass 2.5 blocks above pos, or after 40 ticks.
        player.setZza(1.0F);
        player.setJumping(true);
        for (int tick = 0; tick < 40 && player.getY() < pos.getY() + 2.5; tick++)
        {
            TestGame.server().tick(1);
        }
        assertTrue(player.getY() >= pos.getY() + 2.5, "climbed to " + player.getY());
        player.setJumping(false);
        player.setZza(0.0F);
        // After input stops, sixty idle ticks let the player come down to the floor height
        // pos.getY(). Health still at 20 shows the descent did no damage.
        TestGame.server().tick(60);
        assertEquals(pos.getY(), player.getY(), 1.0E-6);
        assertEquals(20.0F, player.getHealth());
    }

    @Test
    void breakingAnArchiveCubeClearsNearbyCubesAndWakesKilolytes()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        set(pos, NativeDecorContent.TRAPPED_ARCHIVE_CUBE.get());
        set(pos.offset(3, -3, 3), NativeDecorContent.TRAPPED_ARCHIVE_CUBE.get());
        set(pos.east(4), NativeDecorContent.TRAPPED_ARCHIVE_CUBE.get());
        set(pos.west(2), NativeDecorContent.KILOLYTE_SPAWNER.get());
        final ServerPlayer player = TestGame.player(pos.south(2));
        // destroyBlock breaks the cube as the player would, and it must report success.
        assertTrue(player.gameMode.destroyBlock(pos));
        assertTrue(level.getBlockState(pos.offset(3, -3, 3)).isAir());
        assertTrue(level.getBlockState(pos.east(4)).is(NativeDecorContent.TRAPPED_ARCHIVE_CUBE.get()));
        // After the break, the kilolyte spawner two blocks west is gone and exactly one kilolyte
        // stands within four blocks of the cube.
        assertTrue(level.getBlockState(pos.west(2)).isAir());
        final var kilolytes = level.getEntitiesOfClass(KilolyteEntity.class, new AABB(pos).inflate(4));
        assertEquals(1, kilolytes.size());
        // Discards the spawned kilolyte so it does not act in the shared test world after this
        // test.
        kilolytes.getFirst().discard();
    }

    @Test
    void spiceGeyserGathersSpicesThatCanBeDrawnButNotPutBack()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        set(pos, NativeDecorContent.SPICE_GEYSER.get());
        // The vent is still empty after 199 ticks, and the first spice appears on the 200th tick
        // after placement.
        TestGame.server().tick(199);
        final var vent = level.getCapability(Capabilities.Item.BLOCK, pos, Direction.DOWN);
        assertTrue(vent.getResource(0).isEmpty());
        TestGame.server().tick(1);
        final ItemStack spice = vent.getResource(0).toStack(1);
        assertInstanceOf(SpiceItem.class, spice.getItem());
        // Comparator output follows the stored spice: 1 with one spice held, and 0 once it has
        // been drawn.
        assertEquals(1, level.getBlockState(pos).getAnalogOutputSignal(level, pos, Direction.NORTH));
        try (Transaction transaction = Transaction.openRoot())
        {
            // Inserting into slot 1 is refused while drawing from slot 0 yields the one spice.
            // Both steps share one transaction, and the commit makes the extraction stick.
            assertEquals(0, vent.insert(1, ItemResource.of(spice), 1, transaction));
            assertEquals(1, vent.extract(0, ItemResource.of(spice), 1, transaction));
            transaction.commit();
        }
        assertEquals(0, level.getBlockState(pos).getAnalogOutputSignal(level, pos, Direction.NORTH));
    }

    @Test
    void deskPhotoOpensItsCloseUpForTheUser()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.south(2));
        set(pos, NativeDecorContent.DESK_PHOTO.get());
        // Using the block with an ordinary item opens a DeskPhotoMenu, and that menu stays valid
        // for the player two blocks away.
        BlockUse.useOn(player, pos, new ItemStack(Items.STICK));
        assertInstanceOf(DeskPhotoMenu.class, player.containerMenu);
        assertTrue(player.containerMenu.stillValid(player));
    }
}
