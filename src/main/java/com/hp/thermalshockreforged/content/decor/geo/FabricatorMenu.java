/*
 * Container menu for the fabricator: output slot 0 and energy slot 1, then 27 main-inventory slots
 * and 9 hotbar slots. The server opens it through open, which checks reach and the block and then
 * writes the position and page index that the client constructor reads back to build the same
 * layout. The chosen page lives in a DataSlot, so changes made by button clicks on the server
 * reach the client. Button 0 runs fabricate, which looks up the page's recipe and removes the
 * planned ingredients and energy. It then merges the result into the output slot.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.fabrication.FabricationRecipe;
import com.hp.thermalshockreforged.content.fabrication.FabricatorPage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

public final class FabricatorMenu extends AbstractContainerMenu
{
	/**
	 * Page buttons use id SELECT_BUTTON plus the page ordinal, so 103 selects ordinal 3 when that
	 * page exists.
	 */
	public static final int SELECT_BUTTON = 100;
	/**
	 * Screen positions for the slots. The hotbar row is fixed at y 166 rather than derived from
	 * INVENTORY_Y.
	 */
	public static final int OUTPUT_X = 220;
	public static final int OUTPUT_Y = 44;
	public static final int ENERGY_X = 131;
	public static final int ENERGY_Y = 84;
	public static final int INVENTORY_X = 48;
	public static final int INVENTORY_Y = 108;

	/**
	 * Holds the page ordinal. addDataSlot syncs it to the client, and page() clamps values out of
	 * range.
	 */
	private final DataSlot selected = DataSlot.standalone();
	private final Level level;
	private final BlockPos pos;
	private final Player owner;
	private final Inventory inventory;
	/**
	 * The fabricator entity found at construction, or null. stillValid checks on the server that
	 * it is still the live entity at pos.
	 */
	private final GeoDecorBlockEntity attached;
	private final Container storage;

	public FabricatorMenu(int id, Inventory inventory, RegistryFriendlyByteBuf data)
	{
		// Reads in the same order open writes: position first, then page ordinal.
		this(id, inventory, data.readBlockPos(), FabricatorPage.byIndex(data.readVarInt()));
	}

	private FabricatorMenu(int id, Inventory inventory, BlockPos pos, FabricatorPage page)
	{
		super((MenuType<?>) NativeDecorContent.FABRICATOR_MENU.get(), id);
		this.inventory = inventory;
		this.level = inventory.player.level();
		this.pos = pos.immutable();
		this.owner = inventory.player;
		selected.set(page.ordinal());
		addDataSlot(selected);
		// Attaches only when the chunk is loaded and the entity there is of the fabricator kind.
		attached = level.hasChunkAt(pos) && level.getBlockEntity(pos) instanceof GeoDecorBlockEntity entity &&
			entity.kind == GeoDecorKind.FABRICATOR ? entity : null;
		// The client always uses a local nine-slot container. On the server a missing fabricator
		// also gets one, but stillValid is then false because attached is null.
		storage = level.isClientSide() || attached == null ? new SimpleContainer(9) : attached;

		// Slot 0 is output only, so players can take from it but never place into it.
		addSlot(new Slot(storage, 0, OUTPUT_X, OUTPUT_Y)
		{
			@Override
			public boolean mayPlace(ItemStack stack)
			{
				return false;
			}
		});
		addSlot(new Slot(storage, 1, ENERGY_X, ENERGY_Y));
		// Menu slots 2 to 28 map to inventory indices 9 to 35 through column + (row + 1) * 9. For
		// example, row 2 column 8 gives 35. Slots 29 to 37 are hotbar indices 0 to 8.
		for (int row = 0; row < 3; row++)
			for (int column = 0; column < 9; column++)
				addSlot(new Slot(inventory, column + (row + 1) * 9, INVENTORY_X + column * 18, INVENTORY_Y + row * 18));
		for (int column = 0; column < 9; column++)
			addSlot(new Slot(inventory, column, INVENTORY_X + column * 18, 166));
	}

	public FabricatorPage page()
	{
		// A synced value outside the enum, such as a negative one, falls back to TOOLS.
		final int index = selected.get();
		return index >= 0 && index < FabricatorPage.values().length ? FabricatorPage.values()[index] :
			FabricatorPage.TOOLS;
	}

	/**
	 * Changes the page locally without sending a button click.
	 */
	public void select(FabricatorPage page)
	{
		selected.set(page.ordinal());
	}

	public Inventory inventory()
	{
		return inventory;
	}

	public static boolean open(ServerPlayer player, BlockPos pos, FabricatorPage page)
	{
		final ServerLevel level = player.level();
		// Rejects dead players, unloaded chunks, distance over 8 blocks (64 squared from the block
		// centre) and a wrong block or entity kind. The caller then gets false.
		if (!player.isAlive() || !level.hasChunkAt(pos) ||
			player.distanceToSqr(pos.getCenter()) > 64.0D ||
			!level.getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.FABRICATOR)) ||
			!(level.getBlockEntity(pos) instanceof GeoDecorBlockEntity entity) ||
			entity.kind != GeoDecorKind.FABRICATOR)
			return false;
		// This immutable copy is captured by both the menu factory and the buffer writer.
		final BlockPos fixed = pos.immutable();
		// The result is true only when a menu id was actually assigned.
		return player.openMenu(new SimpleMenuProvider(
			(id, inventory, opener) -> new FabricatorMenu(id, inventory, fixed, page),
			Component.translatable("block.thermal_shock_reforged.fabricator")),
			buffer ->
			{
				buffer.writeBlockPos(fixed);
				buffer.writeVarInt(page.ordinal());
			}).isPresent();
	}

	@Override
	public boolean stillValid(Player player)
	{
		// On the client the entity check is skipped because the client menu never attaches. The
		// server also requires attached to exist and be the entity now at pos.
		return player == owner && player.isAlive() && player.level() == level && level.hasChunkAt(pos) &&
			player.distanceToSqr(pos.getCenter()) <= 64.0D &&
			level.getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.FABRICATOR)) &&
			(level.isClientSide() || (attached != null && !attached.isRemoved() &&
				level.getBlockEntity(pos) == attached));
	}

	@Override
	public boolean clickMenuButton(Player player, int button)
	{
		// Only the owning server player with this menu open can press buttons.
		if (!(player instanceof ServerPlayer server) || player.containerMenu != this || !stillValid(player))
			return false;
		// With five pages, ids 100 to 104 select, and 105 falls through and is rejected because it
		// is not 0.
		if (button >= SELECT_BUTTON && button - SELECT_BUTTON < FabricatorPage.values().length)
		{
			selected.set(button - SELECT_BUTTON);
			return true;
		}
		// Guide pages have no craft, so button 0 does nothing on them.
		return button == 0 && !page().isGuide() && fabricate(server);
	}

	private boolean fabricate(ServerPlayer player)
	{
		final FabricatorPage page = page();
		// The cast holds because clickMenuButton only reaches here for the owner as a
		// ServerPlayer, whose level is a ServerLevel.
		final RecipeHolder<?> holder = ((ServerLevel) level).recipeAccess()
			.byKey(ResourceKey.create(Registries.RECIPE, page.recipe)).orElse(null);
		if (holder == null || !(holder.value() instanceof FabricationRecipe recipe))
		{
			ThermalShockReforged.LOGGER.debug("Fabrication recipe unavailable: recipe={}, player={}, position={}",
				page.recipe, player.getUUID(), pos);
			return false;
		}
		final FabricationRecipe.Input input = new FabricationRecipe.Input(
			inventory.getNonEquipmentItems(), storage.getItem(1));
		// A null plan ends the craft. Otherwise each entry is a count to remove from the inventory
		// slot at the same index.
		final int[] plan = recipe.removalPlan(input);
		if (plan == null)
			return false;
		final ItemStack result = recipe.assemble(input);
		final ItemStack previous = storage.getItem(0);
		final int existing = previous.isEmpty() ? 0 : previous.getCount();
		// Rejects an empty result, a different item already in the output, or overflow. For
		// example, output 60 with max 64 leaves room for 4, so a result of 8 is refused.
		if (result.isEmpty() || (!previous.isEmpty() &&
			!ItemStack.isSameItemSameComponents(previous, result)) ||
			result.getCount() > storage.getMaxStackSize(result) - existing)
			return false;

		// The result becomes the merged output stack that replaces slot 0 below.
		result.grow(existing);
		// Items are removed only after every check has passed, so a refused craft consumes
		// nothing.
		for (int slot = 0; slot < plan.length; slot++)
			if (plan[slot] > 0)
				inventory.removeItem(slot, plan[slot]);
		storage.removeItem(1, recipe.energyCount());
		storage.setItem(0, result);
		storage.setChanged();
		inventory.setChanged();
		// Pushes the changed slots to the client at once instead of waiting for the next tick.
		broadcastChanges();
		level.playSound(null, pos, SoundEvents.CONDUIT_ACTIVATE, SoundSource.NEUTRAL, 1.0F, 2.0F);
		level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1.0F, 1.0F);
		ThermalShockReforged.LOGGER.debug("Fabrication completed: recipe={}, player={}, position={}",
			page.recipe, player.getUUID(), pos);
		return true;
	}

	@Override
	public void clicked(int slot, int button, ContainerInput type, Player player)
	{
		// Clicks from a player for whom the menu is no longer valid are dropped.
		if (stillValid(player))
			super.clicked(slot, button, type, player);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index)
	{
		if (!stillValid(player) || index < 0 || index >= slots.size())
			return ItemStack.EMPTY;
		final Slot slot = slots.get(index);
		if (!slot.hasItem() || !slot.mayPickup(player))
			return ItemStack.EMPTY;
		final ItemStack stack = slot.getItem();
		final ItemStack original = stack.copy();
		// Machine slots empty into the player slots, starting from the hotbar end. Player stacks
		// try the energy slot first, then move between main inventory (2 to 28) and hotbar (29 to
		// 37).
		if (index < 2)
		{
			if (!moveItemStackTo(stack, 2, slots.size(), true))
				return ItemStack.EMPTY;
			slot.onQuickCraft(stack, original);
		}
		else if (!moveItemStackTo(stack, 1, 2, false) &&
			!(index < 29 ? moveItemStackTo(stack, 29, slots.size(), true) :
				moveItemStackTo(stack, 2, 29, false)))
			return ItemStack.EMPTY;
		if (stack.isEmpty())
			slot.set(ItemStack.EMPTY);
		else
			slot.setChanged();
		// Returning EMPTY when nothing moved ends the repeated shift-click loop.
		if (stack.getCount() == original.getCount())
			return ItemStack.EMPTY;
		slot.onTake(player, stack);
		return original;
	}
}
