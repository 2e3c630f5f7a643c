/*
 * Exercises NpcTrade.buy by page id, and calls NpcTradeRecipe.pay directly, against a player's
 * inventory. buy either takes the whole price and adds the result, or changes nothing and returns
 * false. The price is items, and where a page asks for them, experience levels and a finished
 * advancement. pay draws from the inventory's slots before the crafting grid of the player's
 * inventory menu. Each test gets its own area and player from TestGame. The last test empties the
 * grid slot it filled.
 */
package com.hp.thermalshockreforged.content.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * A trade page's buy goes through NpcTrade.buy with the page's npc_trade recipe, as the NPC
 * menus call it: the whole price is paid, or nothing is.
 */
class NpcTradeTest
{
    private static Item item(final String id)
    {
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
    }

    /**
     * Only the non-equipment list of the inventory is summed, so stacks in the crafting grid are
     * never counted here.
     */
    private static int count(final Inventory inventory, final Item item)
    {
        int count = 0;
        for (final ItemStack stack : inventory.getNonEquipmentItems())
            if (stack.is(item)) count += stack.getCount();
        return count;
    }

    @Test
    void buyingPaysEveryCostAndGivesTheResult()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos);
        final Inventory inventory = player.getInventory();
        // Layout: 5 adamantine in slot 0, 10 adamantine in slot 4, and 12 mithral in slot 1, so 15
        // adamantine in all.
        inventory.setItem(0, new ItemStack(item("adamantine_spice"), 5));
        inventory.setItem(4, new ItemStack(item("adamantine_spice"), 10));
        inventory.setItem(1, new ItemStack(item("mithral_spice"), 12));

        assertTrue(NpcTrade.buy(player, pos, "qo_wallbore"));

        // The earlier slot is drawn first.
        assertEquals(3, inventory.getItem(4).getCount());
        // 15 adamantine with 3 left means the wallbore trade costs 12. Slot 0's 5 go first, then 7
        // of slot 4's 10, leaving 3 there.
        assertEquals(3, count(inventory, item("adamantine_spice")));
        // None of the 12 mithral remains after the buy.
        assertEquals(0, count(inventory, item("mithral_spice")));
        // The single result is one wallbore constructor.
        assertEquals(1, count(inventory, item("wallbore_constructor")));
    }

    @Test
    void aTradeNeedsItsAdvancementItsLevelsAndItsItemsOrTakesNothing()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos);
        final Inventory inventory = player.getInventory();
        inventory.setItem(0, new ItemStack(item("tourmaline_spice"), 4));
        // 14 levels, which is one short of the 15 that the conc_panacea page turns out to take.
        player.giveExperienceLevels(14);

        // Refused while blasphemy_4 is still missing.
        assertFalse(NpcTrade.buy(player, pos, "conc_panacea"));
        // Every remaining criterion is awarded so that the advancement counts as done, the same
        // way NpcTalk.grant does it.
        final var advancement = player.level().getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "blasphemy_4"));
        for (final String criterion : player.getAdvancements().getOrStartProgress(advancement).getRemainingCriteria())
            player.getAdvancements().award(advancement, criterion);
        // Still refused with the advancement done, because 14 levels are too few. The next two
        // checks show that nothing was taken.
        assertFalse(NpcTrade.buy(player, pos, "conc_panacea"));
        assertEquals(4, inventory.getItem(0).getCount());
        assertEquals(14, player.experienceLevel);

        player.giveExperienceLevels(1);
        // At 15 levels the buy goes through. It takes all 15 levels, leaving 0, and all 4
        // tourmaline spices, and gives one panacea.
        assertTrue(NpcTrade.buy(player, pos, "conc_panacea"));
        assertEquals(0, player.experienceLevel);
        assertEquals(0, count(inventory, item("tourmaline_spice")));
        assertEquals(1, count(inventory, item("panacea")));
        // A page with no recipe sells nothing.
        assertFalse(NpcTrade.buy(player, pos, "no_such_trade"));
    }

    @Test
    void payTakesFromTheInventoryBeforeTheCraftingGridAndNothingWhenShort()
    {
        final ServerPlayer player = TestGame.player(TestGame.area());
        final Container grid = player.inventoryMenu.getCraftSlots();
        final Item blood = MaterialContent.items().get("primordial_blood").get();
        // One blood in inventory slot 0 and two in grid slot 0, so 3 blood in all.
        player.getInventory().setItem(0, new ItemStack(blood, 1));
        grid.setItem(0, new ItemStack(blood, 2));

        // Paying 2 takes the inventory's 1 first, then 1 from the grid, leaving 1 in the grid.
        assertTrue(NpcTradeRecipe.pay(player, blood, 2));
        assertTrue(player.getInventory().getItem(0).isEmpty());
        assertEquals(1, grid.getItem(0).getCount());

        // Only 1 blood is left against a price of 2, so pay returns false and the grid keeps its
        // 1: a short payment takes nothing.
        assertFalse(NpcTradeRecipe.pay(player, blood, 2));
        assertEquals(1, grid.getItem(0).getCount());
        // The grid is a separate container from the inventory, so it is emptied here by hand.
        grid.setItem(0, ItemStack.EMPTY);
    }
}
