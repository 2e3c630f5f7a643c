/*
 * Checks material content through the game's own paths on the shared test server. The heart
 * crystal is used through the server game mode, tooltips are built from stacks, and light and
 * flammability are read after setBlock. Drops are collected after destroyBlock, and pressure plate
 * signals are read after ticking. The item helper makes sure the server is running before it reads
 * the deferred registry. The drops helper collects the items carried by dropped item entities near
 * a position.
 */
package com.hp.thermalshockreforged.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * Material blocks and items, described items, the heart crystal and block tooltips.
 */
class MaterialContentTest
{
    private static Item item(final String id)
    {
        // The result is unused. The call ensures the shared server exists before the registry
        // entry is read, since item may run before anything else has touched TestGame.
        TestGame.server();
        return MaterialContent.items().get(id).get();
    }

    private static List<Component> tooltip(final Item item)
    {
        return new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL);
    }

    @Test
    void heartCrystalAddsTwoHeartsPerUseUpToFiveLevels()
    {
        final ServerPlayer player = TestGame.player(TestGame.area());
        // Each of five uses must consume the crystal and add 4 health, which is two hearts. After
        // use 3, for example, maximum health is 20 + 4 × 3 = 32, and current health equals it.
        for (int use = 1; use <= 5; use++)
        {
            final ItemStack crystal = new ItemStack(item("heart_crystal"));
            player.setItemInHand(InteractionHand.MAIN_HAND, crystal);
            assertTrue(player.gameMode.useItem(player, player.level(), crystal, InteractionHand.MAIN_HAND).consumesAction());
            assertTrue(crystal.isEmpty());
            assertEquals(20.0F + 4.0F * use, player.getMaxHealth());
            assertEquals(20.0F + 4.0F * use, player.getHealth());
        }
        final ItemStack sixth = new ItemStack(item("heart_crystal"));
        player.setItemInHand(InteractionHand.MAIN_HAND, sixth);
        // A sixth use fails and leaves the stack at 1, so five levels is the limit.
        assertEquals(InteractionResult.FAIL, player.gameMode.useItem(player, player.level(), sixth, InteractionHand.MAIN_HAND));
        assertEquals(1, sixth.getCount());
        // Five levels show as amplifier 4, because effect amplifiers count from 0.
        assertEquals(4, player.getEffect(ModEffects.HEART_BOOST).getAmplifier());
    }

    @Test
    void describedItemsAndBlocksShowTheirDescriptionLines()
    {
        assertEquals(List.of(Component.translatable("item.thermal_shock_reforged.cryonic_energy.description_0"),
                Component.translatable("item.thermal_shock_reforged.cryonic_energy.description_1")),
                tooltip(item("cryonic_energy")).subList(1, 3));
        // Keys registered through BlockTooltips reach the block item's tooltip.
        assertTrue(tooltip(item("muck_pressure_plate")).contains(
                Component.translatable("block.thermal_shock_reforged.muck_pressure_plate.description_0")));
        // A plate with no description keys shows only its name line.
        assertEquals(1, tooltip(item("vermilli_pressure_plate")).size());
    }

    @Test
    void materialBlocksShadeAndBurnAsTheyAreSet()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        // Seaglass placed above pos lowers the sky light at pos to 5.
        level.setBlock(pos.above(), MaterialContent.blocks().get("seaglass_block").get().defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(5, level.getBrightness(LightLayer.SKY, pos));
        level.setBlock(pos.east(2), MaterialContent.blocks().get("vermilli_log").get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east(4), MaterialContent.blocks().get("spirewood_log").get().defaultBlockState(), Block.UPDATE_ALL);
        // Vermilli logs report flammability 6, while spirewood logs report 0.
        assertEquals(6, level.getBlockState(pos.east(2)).getFlammability(level, pos.east(2), Direction.UP));
        assertEquals(0, level.getBlockState(pos.east(4)).getFlammability(level, pos.east(4), Direction.UP));
    }

    @Test
    void aMinedBlockDropsItselfAndAnOreOnlyToItsPickaxe()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.south(2));
        final ServerLevel level = player.level();
        final Block log = MaterialContent.blocks().get("vermilli_log").get();
        final Block ore = MaterialContent.blocks().get("ruby_ore").get();
        level.setBlock(pos, log.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.east(3), ore.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(pos.west(3), ore.defaultBlockState(), Block.UPDATE_ALL);
        // The log and the east ore are broken bare-handed; only the west ore is broken with the
        // ruby pickaxe in hand.
        player.gameMode.destroyBlock(pos);
        player.gameMode.destroyBlock(pos.east(3));
        // The pickaxe is looked up by its identifier in the built-in item registry rather than
        // through MaterialContent.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ruby_pickaxe"))));
        player.gameMode.destroyBlock(pos.west(3));
        assertEquals(List.of(log.asItem()), drops(level, pos));
        // The ore broken without its pickaxe drops nothing at all.
        assertEquals(List.of(), drops(level, pos.east(3)));
        assertEquals(List.of(ore.asItem()), drops(level, pos.west(3)));
    }

    private static List<Item> drops(final ServerLevel level, final BlockPos pos)
    {
        // Takes every item entity within the block's box grown by 1 and returns the item each one
        // carries.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream().map(drop -> drop.getItem().getItem()).toList();
    }

    @Test
    void mobPlatesIgnoreDroppedItemsWhileOtherPlatesAnswerAnyEntity()
    {
        final BlockPos mobPlate = TestGame.area();
        final BlockPos anyPlate = mobPlate.east(3);
        final ServerLevel level = TestGame.server().overworld();
        level.setBlock(mobPlate, MaterialContent.blocks().get("muck_pressure_plate").get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(anyPlate, MaterialContent.blocks().get("vermilli_pressure_plate").get().defaultBlockState(), Block.UPDATE_ALL);
        for (final BlockPos plate : List.of(mobPlate, anyPlate))
        {
            // Each bone is dropped at the center of its plate with zero motion, so it settles onto
            // that plate.
            level.addFreshEntity(new ItemEntity(level, plate.getX() + 0.5, plate.getY() + 0.5, plate.getZ() + 0.5, new ItemStack(Items.BONE), 0, 0, 0));
        }
        TestGame.server().tick(10);
        // The muck plate stays at 0 under the bone, while the vermilli plate gives the full 15.
        assertEquals(0, level.getSignal(mobPlate, Direction.UP));
        assertEquals(15, level.getSignal(anyPlate, Direction.UP));

        // A player walks up onto the plate, one pixel high, from the block beside it.
        level.setBlock(mobPlate.west().below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The stone placed under the block to the west gives the player a floor level with the
        // base of the plate.
        final ServerPlayer player = TestGame.player(mobPlate.west());
        TestGame.server().tick(2);
        // A yaw of -90 faces the player east, toward the plate, and zza 1 walks the player
        // forward.
        player.setYRot(-90.0F);
        player.setZza(1.0F);
        TestGame.server().tick(5);
        // The signal is read at the block above the plate, where the pressed plate below counts as
        // a neighbour.
        assertTrue(level.hasNeighborSignal(mobPlate.above()));
        // Once the player has stepped off, the plate's next check lets it go.
        player.snapTo(mobPlate.getX() + 10.5, mobPlate.getY(), mobPlate.getZ() + 0.5, 0, 0);
        // 21 ticks gives the plate time for its next check after the player has left.
        TestGame.server().tick(21);
        assertFalse(level.hasNeighborSignal(mobPlate.above()));
    }
}
