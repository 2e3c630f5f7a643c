/*
 * A nine-slot container that the geyser block's server ticker fills with one spice every INTERVAL
 * calls to tick. Spices come out through the WorldlyContainer face rules or the per-side handlers
 * from itemHandler, and nothing can be inserted. The items and the remaining countdown are saved
 * and loaded together, with loot table data taking the place of the items when present.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.content.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

/**
 * Nine slots that the geyser fills with one spice every INTERVAL ticks until they are full. Spices
 * can be taken out through any side, but nothing can be put in.
 */
public final class SpiceGeyserBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer {
    /**
     * Counted in calls to tick; the server ticker calls it once per game tick.
     */
    private static final int INTERVAL = 200;
    /**
     * Every slot index from 0 to 8, offered on every face.
     */
    private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * Always nine entries. Empty slots hold ItemStack.EMPTY, never null.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    /**
     * One wrapper per Direction by ordinal, and a last one for queries without a side.
     */
    private final WorldlyContainerWrapper[] handlers = new WorldlyContainerWrapper[Direction.values().length + 1];
    /**
     * Starts at a full interval, so a new geyser waits the whole INTERVAL before its first spice.
     */
    private int cooldown = INTERVAL;

    public SpiceGeyserBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPICE_GEYSER.get(), pos, state);
        // The wrappers are built once per entity, so each query for a side returns the same
        // object.
        for (Direction side : Direction.values()) handlers[side.ordinal()] = new WorldlyContainerWrapper(this, side);
        handlers[handlers.length - 1] = new WorldlyContainerWrapper(this, null);
    }

    public ResourceHandler<ItemResource> itemHandler(Direction side) {
        // A null side maps to the extra last slot. Any real direction maps to its ordinal.
        return handlers[side == null ? handlers.length - 1 : side.ordinal()];
    }

    /**
     * Counts down and then adds one random spice to the first slot that can take it.
     */
    void tick(ServerLevel level) {
        // Pre-decrement: with cooldown at 200, the 200th call brings it to 0 and falls through.
        if (--cooldown > 0) return;
        // The countdown restarts even when no slot can take the spice. In that case the spice is
        // dropped silently, with no sound.
        cooldown = INTERVAL;
        List<Item> spices = List.of(NativeDecorContent.MITHRAL_SPICE.get(), NativeDecorContent.TOURMALINE_SPICE.get(),
                NativeDecorContent.BLACKPOWDER_SPICE.get());
        // nextInt over the three entries, so each spice is equally likely.
        ItemStack spice = new ItemStack(spices.get(level.getRandom().nextInt(spices.size())));
        // Slots are tried in order, and the first that fits wins. An empty slot 0 is filled even
        // if slot 3 holds the same spice with room.
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack current = items.get(slot);
            // The new stack has a count of 1, so an empty slot starts with one spice.
            if (current.isEmpty()) items.set(slot, spice);
            else if (ItemStack.isSameItemSameComponents(current, spice) && current.getCount() < current.getMaxStackSize()) current.grow(1);
            else continue;
            // Marks the entity for saving only when a spice was actually stored.
            setChanged();
            level.playSound(null, worldPosition, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5F, 1.5F);
            // Stops after one placement, so each interval adds exactly one item.
            return;
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh list, so slots absent from the saved data load as empty rather than keeping old
        // contents.
        items = NonNullList.withSize(9, ItemStack.EMPTY);
        // While a loot table is stored, the items are left unloaded.
        if (!tryLoadLootTable(input)) ContainerHelper.loadAllItems(input, items);
        // A missing value gives a full interval. Out-of-range values are pulled into 1 to 200, so
        // a saved 0 becomes 1 and the next tick yields a spice.
        cooldown = Math.clamp(input.getIntOr("SpiceCooldown", INTERVAL), 1, INTERVAL);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Items are written only when no loot table was saved in their place.
        if (!trySaveLootTable(output)) ContainerHelper.saveAllItems(output, items);
        // Saving the countdown keeps the spice timing across reloads.
        output.putInt("SpiceCooldown", cooldown);
    }

    @Override
    public int getContainerSize() {
        // Matches the nine-entry items list.
        return 9;
    }

    @Override
    protected Component getDefaultName() {
        // A translation key, resolved on the client.
        return Component.translatable("block.thermal_shock_reforged.spice_geyser");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // A one-row chest menu, which fits the nine slots exactly.
        return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, this, 1);
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        // The live list, not a copy, so changes through it change the container.
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> stacks) {
        // Replaces the list, used by the parent class when it sets the container's contents.
        items = stacks;
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // A copy, so callers cannot change the shared SLOTS array.
        return SLOTS.clone();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // False for every slot and face, so hoppers and pipes can never insert.
        return false;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // True for every slot, item and face, so anything can be extracted from any side.
        return true;
    }
}
