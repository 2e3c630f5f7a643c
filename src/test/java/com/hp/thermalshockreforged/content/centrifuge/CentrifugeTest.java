/*
 * Uses the centrifuge's menu the way a client would. The block is placed and then used to open the
 * menu, items are dropped from the cursor onto slots with pickup clicks, and menu buttons are
 * pressed by index. Slots 0 and 1 take energies and slot 2 takes the ingredient. Button 0 converts
 * one of each input into the result, which goes into the player's inventory. The tests also show
 * that slots refuse items that no recipe uses there, that a swapped pair is refused, and that the
 * menu only opens from close by.
 */
package com.hp.thermalshockreforged.content.centrifuge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The centrifuge opens its menu on use, its slots take what the recipes use there, and the
 * convert button turns one of each input into the recipe's result.
 */
class CentrifugeTest
{
    private static Item item(final String id)
    {
        return MaterialContent.items().get(id).get();
    }

    /**
     * Adds up the counts of every stack of that item across the player's non-equipment inventory,
     * so results split over several stacks still count once each.
     */
    private static int count(final ServerPlayer player, final Item item)
    {
        int count = 0;
        for (final ItemStack stack : player.getInventory().getNonEquipmentItems())
            if (stack.is(item)) count += stack.getCount();
        return count;
    }

    /**
     * Uses the block with the main hand item, then fails the test unless the open container is now
     * a centrifuge menu.
     */
    private static CentrifugeMenu open(final ServerPlayer player, final BlockPos pos)
    {
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return assertInstanceOf(CentrifugeMenu.class, player.containerMenu);
    }

    /** The player drops what he carries on a slot, one item (button 1) or all (button 0). */
    private static void put(final CentrifugeMenu menu, final ServerPlayer player, final int slot, final int button, final ItemStack stack)
    {
        // The stack is put on the cursor first, and the pickup click then tries to drop it on the
        // slot; if the slot refuses it, it stays carried.
        menu.setCarried(stack);
        menu.clicked(slot, button, ContainerInput.PICKUP, player);
    }

    private static BlockPos centrifuge()
    {
        final BlockPos pos = TestGame.area();
        // Flag 3 is the same as Block.UPDATE_ALL.
        TestGame.server().overworld().setBlock(pos, CentrifugeContent.BLOCK.get().defaultBlockState(), 3);
        return pos;
    }

    @Test
    void convertTakesOneOfEachInputAndGivesTheResult()
    {
        final BlockPos pos = centrifuge();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final CentrifugeMenu menu = open(player, pos);
        // Button 1 drops one of the two pyrogenic energies on slot 0 and leaves one on the cursor,
        // and the next line drops that one on slot 1, so each energy slot holds one.
        put(menu, player, 0, 1, new ItemStack(item("pyrogenic_energy"), 2));
        put(menu, player, 1, 0, menu.getCarried());
        put(menu, player, 2, 0, new ItemStack(item("frost_pearl"), 3));

        // Converting takes one from each slot: slots 0 and 1 become empty, slot 2 goes from 3
        // pearls to 2, and one cryonic energy lands in the inventory.
        assertTrue(menu.clickMenuButton(player, 0));

        assertEquals(1, count(player, item("cryonic_energy")));
        final CentrifugeBlockEntity machine = (CentrifugeBlockEntity) player.level().getBlockEntity(pos);
        assertTrue(machine.getItem(0).isEmpty());
        assertTrue(machine.getItem(1).isEmpty());
        assertEquals(2, machine.getItem(2).getCount());
    }

    @Test
    void slotsTakeOnlyRecipePartsAndOrderMatters()
    {
        final BlockPos pos = centrifuge();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final CentrifugeMenu menu = open(player, pos);
        // An energy is no ingredient: the slot refuses it and the player keeps carrying it.
        put(menu, player, 2, 0, new ItemStack(item("pyrogenic_energy")));
        assertEquals(1, menu.getCarried().getCount());
        assertTrue(menu.getSlot(2).getItem().isEmpty());

        // Each energy fits its slot through one recipe or the other, but no recipe has them swapped.
        put(menu, player, 0, 0, new ItemStack(item("pyrogenic_energy")));
        put(menu, player, 1, 0, new ItemStack(item("cryonic_energy")));
        put(menu, player, 2, 0, new ItemStack(item("frost_pearl")));
        // Button 0 refuses this pair, and nothing is consumed: the pearl stays at 1 and no cryonic
        // energy is made.
        assertFalse(menu.clickMenuButton(player, 0));
        assertEquals(1, menu.getSlot(2).getItem().getCount());
        assertEquals(0, count(player, item("cryonic_energy")));
        // Only button 0 converts.
        assertFalse(menu.clickMenuButton(player, 1));
    }

    @Test
    void theMenuOpensOnlyWithinEightBlocks()
    {
        final BlockPos pos = centrifuge();
        // Nine blocks east is beyond the eight block reach, so using the block with an empty hand
        // leaves the player's current menu in place.
        final ServerPlayer player = TestGame.player(pos.east(9));
        final var before = player.containerMenu;
        player.gameMode.useItemOn(player, player.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        assertEquals(before, player.containerMenu);
        // Closer in, the same use opens it.
        player.snapTo(pos.getX() + 3.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        assertNotSame(before, open(player, pos));
    }
}
