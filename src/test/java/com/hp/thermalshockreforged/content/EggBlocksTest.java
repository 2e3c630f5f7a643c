/*
 * Drives the egg blocks on the shared test server. Eggs are placed by simulated right clicks
 * through BlockUse, their block entity state is changed through a save and load round trip, and
 * the server is ticked until they hatch. hatched counts the creatures that appeared near a spot
 * and removes them, so each test leaves the shared world without them. The pondler egg test also
 * covers keeping a water source, its item capability and its comparator output. The glastrekker
 * test seeds the level's random so that bone-meal hatching is repeatable.
 */
package com.hp.thermalshockreforged.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.ModEntities;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;
import com.hp.thermalshockreforged.entity.glastrekker.GlastrekkerContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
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
 * The pondler and chilloo eggs incubate and hatch; the glastrekker egg hatches on bone meal.
 */
class EggBlocksTest
{
    /** How many of the type hatched around pos; they leave the shared world again. */
    private static int hatched(final ServerLevel level, final EntityType<?> type, final BlockPos pos)
    {
        // The search box is the block's box grown by 2 in every direction, and the type must match
        // exactly. A creature that wandered farther is not counted.
        final List<Entity> found = level.getEntities((Entity) null, new AABB(pos).inflate(2), entity -> entity.getType() == type);
        // Discarding after counting keeps later tests in the same world from finding these
        // creatures.
        found.forEach(Entity::discard);
        return found.size();
    }

    @Test
    void placedEggsHatchTheirCreatureAfterIncubating()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east(4), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Using an egg item on the stone's top face places the egg one block above the stone,
        // which is why the checks look at pos.above().
        BlockUse.useOn(player, pos, new ItemStack(MaterialContent.items().get("pondler_egg").get()));
        BlockUse.useOn(player, pos.east(4), new ItemStack(EcosystemContent.CHILLOO_EGG.get()));
        assertTrue(level.getBlockState(pos.above()).is(MaterialContent.blocks().get("pondler_egg").get()));

        // Loaded as a chunk would load them, two steps short of the 300 that hatch.
        for (final BlockPos egg : List.of(pos.above(), pos.east(4).above()))
        {
            // Saving, setting Incubation and loading the tag back sets the counter as a chunk load
            // would, without ticking through the whole incubation.
            final CompoundTag saved = level.getBlockEntity(egg).saveWithoutMetadata(level.registryAccess());
            // With 298 stored, the first 20 ticks must not yet hatch the pondler egg, while 40
            // ticks must hatch both eggs.
            saved.putInt("Incubation", 298);
            level.getBlockEntity(egg).loadFrom(saved, level.registryAccess());
        }
        TestGame.server().tick(20);
        assertTrue(level.getBlockState(pos.above()).is(MaterialContent.blocks().get("pondler_egg").get()));
        TestGame.server().tick(20);
        // Hatching leaves air where each egg stood.
        assertTrue(level.getBlockState(pos.above()).isAir());
        assertTrue(level.getBlockState(pos.east(4).above()).isAir());
        assertEquals(1, hatched(level, ModEntities.PONDLER.get(), pos.above()));
        assertEquals(1, hatched(level, EcosystemContent.CHILLOO.get(), pos.east(4).above()));
    }

    @Test
    void pondlerEggHoldsWaterAndItsComparatorFollowsItsSlots()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // A water source already stands where the egg will go. The isSource check afterwards shows
        // the egg kept the water instead of replacing it.
        level.setBlock(pos.above(), Fluids.WATER.getSource(false).createLegacyBlock(), Block.UPDATE_ALL);
        BlockUse.useOn(player, pos, new ItemStack(MaterialContent.items().get("pondler_egg").get()));
        assertTrue(level.getFluidState(pos.above()).isSource());

        // The handler is requested for the up side; the last assertion shows that a null side
        // yields no handler.
        final var slots = level.getCapability(Capabilities.Item.BLOCK, pos.above(), Direction.UP);
        // With every slot empty, the comparator reads 0.
        assertEquals(0, level.getBlockState(pos.above()).getAnalogOutputSignal(level, pos.above(), Direction.NORTH));
        // The insert only lasts if the root transaction is committed; closing it uncommitted would
        // roll the bones back out.
        try (Transaction transaction = Transaction.openRoot())
        {
            // All 64 bones must fit into slot 0.
            assertEquals(64, slots.insert(0, ItemResource.of(new ItemStack(Items.BONE)), 64, transaction));
            transaction.commit();
        }
        assertTrue(level.getBlockState(pos.above()).getAnalogOutputSignal(level, pos.above(), Direction.NORTH) > 0);
        assertEquals(null, level.getCapability(Capabilities.Item.BLOCK, pos.above(), null));
    }

    @Test
    void glastrekkerEggHatchesOnSomeBoneMealAndKeepsOtherItemsOff()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final ServerPlayer player = TestGame.player(pos.south(3));
        level.setBlock(pos, GlastrekkerContent.EGG.get().defaultBlockState(), Block.UPDATE_ALL);
        final ItemStack bone = new ItemStack(Items.BONE, 5);
        // Bone is not bone meal, so this use must leave all 5 in the stack.
        BlockUse.useOn(player, pos, bone);
        assertEquals(5, bone.getCount());
        final ItemStack meal = new ItemStack(Items.BONE_MEAL, 64);
        // Each use hatches on a roll of the level's random, seeded here so that the tests run before cannot use up the luck.
        level.getRandom().setSeed(0L);
        // Counts the bone-meal uses until the egg block is gone, with a cap of 64 so that an egg
        // that never hatches still ends the loop.
        int used = 0;
        while (level.getBlockState(pos).is(GlastrekkerContent.EGG.get()) && used < 64)
        {
            BlockUse.useOn(player, pos, meal);
            used++;
        }
        assertFalse(level.getBlockState(pos).is(GlastrekkerContent.EGG.get()));
        // Each use must consume exactly one bone meal, so the stack ends at 64 minus the number of
        // uses.
        assertEquals(64 - used, meal.getCount());
        assertEquals(1, hatched(level, GlastrekkerContent.GLASTREKKER.get(), pos));
    }
}
