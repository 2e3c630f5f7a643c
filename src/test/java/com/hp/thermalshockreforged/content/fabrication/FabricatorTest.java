/*
 * Tests the fabricator menu. open places the fabricator two blocks west of the player, uses it
 * with an empty hand, checks that it starts on the tools page and clicks three cryonic energy into
 * slot 1. Button SELECT_BUTTON plus a page ordinal switches page. Button 0 fabricates the current
 * page's recipe, taking materials from the player's inventory and energy from slot 1, and putting
 * the result in slot 0.
 */
package com.hp.thermalshockreforged.content.fabrication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.FabricatorMenu;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.weapons.WeaponContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The fabricator opens on its tools page; a recipe page fabricates from the player's
 * inventory and the energy slot into the output slot.
 */
class FabricatorTest
{
    private static Item item(final String id)
    {
        // Looks up a material item by its path in MaterialContent's item map.
        return MaterialContent.items().get(id).get();
    }

    private static FabricatorMenu open(final ServerPlayer player)
    {
        final BlockPos pos = BlockPos.containing(player.position()).west(2);
        // Flag 3 is passed in place of Block.UPDATE_ALL for the same full update.
        player.level().setBlock(pos, GeoDecorContent.block(GeoDecorKind.FABRICATOR).defaultBlockState(), 3);
        player.gameMode.useItemOn(player, player.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        final FabricatorMenu menu = assertInstanceOf(FabricatorMenu.class, player.containerMenu);
        assertEquals(FabricatorPage.TOOLS, menu.page());
        // Sets the carried stack, then a pickup click on slot 1 drops it there as a player would,
        // so the menu's own slot handling places the energy.
        menu.setCarried(new ItemStack(item("cryonic_energy"), 3));
        menu.clicked(1, 0, ContainerInput.PICKUP, player);
        return menu;
    }

    @Test
    void aRecipePageFabricatesFromInventoryAndEnergy()
    {
        final ServerPlayer player = TestGame.player(TestGame.area());
        final Inventory inventory = player.getInventory();
        inventory.setItem(3, new ItemStack(item("cryonic_alloy"), 3));
        // Splits the alloys 3 and 2 across inventory slots 3 and 5 to expose the taking order.
        // Four are taken, slot 3 empties first and slot 5 keeps 1.
        inventory.setItem(5, new ItemStack(item("cryonic_alloy"), 2));
        inventory.setItem(6, new ItemStack(item("frost_pearl"), 1));
        final FabricatorMenu menu = open(player);

        // Both buttons must report success: first the select button switches to Hailfall, then
        // button 0 fabricates it.
        assertTrue(menu.clickMenuButton(player, FabricatorMenu.SELECT_BUTTON + FabricatorPage.HAILFALL.ordinal()));
        assertTrue(menu.clickMenuButton(player, 0));

        assertTrue(menu.getSlot(0).getItem().is(WeaponContent.HAILFALL.get()));
        // Hailfall takes two cryonic energy.
        assertEquals(1, menu.getSlot(1).getItem().getCount());
        // Four alloys, from the earliest slots first.
        assertTrue(inventory.getItem(3).isEmpty());
        assertEquals(1, inventory.getItem(5).getCount());
        assertTrue(inventory.getItem(6).isEmpty());
    }

    @Test
    void guidePagesShortagesAndAFullOutputFabricateNothing()
    {
        final ServerPlayer player = TestGame.player(TestGame.area());
        final Inventory inventory = player.getInventory();
        inventory.setItem(0, new ItemStack(item("cryonic_alloy"), 3));
        inventory.setItem(1, new ItemStack(item("neural_chip"), 1));
        final FabricatorMenu menu = open(player);
        // The tools page is a guide.
        assertFalse(menu.clickMenuButton(player, 0));
        // With only three alloys the recipe is one short. Nothing is taken: inventory slot 0 keeps
        // 3, and the energy slot keeps its 3 as well.
        menu.clickMenuButton(player, FabricatorMenu.SELECT_BUTTON + FabricatorPage.TRANSMUTATOR.ordinal());
        // One alloy short.
        assertFalse(menu.clickMenuButton(player, 0));
        assertEquals(3, inventory.getItem(0).getCount());
        assertEquals(3, menu.getSlot(1).getItem().getCount());
        // Enough, but the output holds something else.
        inventory.setItem(2, new ItemStack(item("cryonic_alloy"), 1));
        // Even with a fourth alloy present, a ruby already in the output slot blocks fabrication,
        // and the neural chip in slot 1 stays untouched.
        menu.getSlot(0).set(new ItemStack(item("ruby")));
        assertFalse(menu.clickMenuButton(player, 0));
        assertEquals(1, inventory.getItem(1).getCount());
        // A page past the last is no button.
        assertFalse(menu.clickMenuButton(player, FabricatorMenu.SELECT_BUTTON + FabricatorPage.values().length));
    }
}
