/*
 * Acts as a nine-slot container for a door block and drives its GeckoLib animations from two
 * block-state properties. Items sit in a NonNullList that is saved and loaded unless a loot-table
 * reference is stored instead, and the saved data is also sent to clients as the update tag. Each
 * face exposes all nine slots for both insertion and extraction through one wrapper per direction,
 * and SpecialDoorsContent hands these wrappers out as the item capability. Two controllers read
 * BLOCKSTATE and ANIMATION whenever they are polled: one loops idle animation "0" and resets when
 * BLOCKSTATE changes, and the other plays a requested one-shot animation and then writes ANIMATION
 * back to 0.
 */
package com.hp.thermalshockreforged.content.doors;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

public final class SpecialDoorBlockEntity extends RandomizableContainerBlockEntity
        implements WorldlyContainer, GeoBlockEntity {

    /**
     * getSlotsForFace hands out clones, so callers cannot alter this shared array.
     */
    private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Size 9 matches getContainerSize and SLOTS; the whole list is replaced on load and by
     * setItems.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Last animation name the procedure controller saw requested; "0" means nothing is requested.
     */
    private String previousAnimation = "0";
    /**
     * Last BLOCKSTATE value the idle controller saw; it is seeded in the constructor so the first
     * poll does not trigger a reset.
     */
    private int previousBlockState;
    /**
     * One wrapper per Direction in ordinal order, so itemHandler can index the array by
     * side.ordinal().
     */
    private final WorldlyContainerWrapper[] handlers = Arrays.stream(Direction.values())
            .map(side -> new WorldlyContainerWrapper(this, side))
            .toArray(WorldlyContainerWrapper[]::new);
    public final DoorKind kind;

    public SpecialDoorBlockEntity(DoorKind kind, BlockPos position, BlockState state) {
        super(SpecialDoorsContent.entity(kind), position, state);
        this.kind = kind;
        previousBlockState = state.getValue(SpecialDoorBlock.BLOCKSTATE);
    }

    public ResourceHandler<ItemResource> itemHandler(Direction side) {
        // A null side gets no handler, so capability queries that name no face receive null.
        return side == null ? null : handlers[side.ordinal()];
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Starts from an empty list so that slots missing from the saved data end up empty instead
        // of keeping stale stacks.
        items = NonNullList.withSize(9, ItemStack.EMPTY);
        // When a loot-table reference was loaded, the item list is left empty because the contents
        // come from that table later.
        if (!tryLoadLootTable(input)) ContainerHelper.loadAllItems(input, items);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Mirrors loading: a pending loot table is saved in place of the item list.
        if (!trySaveLootTable(output)) ContainerHelper.saveAllItems(output, items);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // saveWithoutMetadata runs saveAdditional, so clients receive the items or the loot-table
        // reference.
        return saveWithoutMetadata(registries);
    }

    @Override
    public int getContainerSize() {
        return 9;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.thermal_shock_reforged." + kind.id);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // One chest row of nine slots; the row count of 1 matches GENERIC_9x1 and the container
        // size.
        return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, this, 1);
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> stacks) {
        items = stacks;
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return SLOTS.clone();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Insertion is allowed for any slot, item and face.
        return true;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new LegacyAnimationController<>(this, "controller", 0, state -> {
            int current = getBlockState().getValue(SpecialDoorBlock.BLOCKSTATE);
            // When BLOCKSTATE has changed since the last poll, this poll only resets the
            // controller and stops. For example, on a change from 0 to 1 it records 1 and returns
            // STOP, and the next poll resumes the idle loop.
            if (previousBlockState != current) {
                state.getController().forceAnimationReset();
                previousBlockState = current;
                return PlayState.STOP;
            }
            // The idle loop runs only while ANIMATION is 0; any nonzero request stops this
            // controller.
            return getBlockState().getValue(SpecialDoorBlock.ANIMATION) == 0
                    ? state.setAndContinue(RawAnimation.begin().thenLoop("0"))
                    : PlayState.STOP;
        }));
        // Plays the animation requested by the block state, then resets the state to 0 once it has finished
        controllers.add(new LegacyAnimationController<>(this, "procedurecontroller", 0, state -> {
            String requested = Integer.toString(getBlockState().getValue(SpecialDoorBlock.ANIMATION));
            // Enters for a nonzero request when the controller has stopped, or when the request
            // differs from the last one. For example, with previous "0" and requested "2", it
            // resets the controller and then plays "2".
            if ((!requested.equals("0") && state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED)
                    || (!requested.equals(previousAnimation) && !requested.equals("0"))) {
                if (!requested.equals(previousAnimation)) state.getController().forceAnimationReset();
                state.getController().setAnimation(RawAnimation.begin().thenPlay(requested));
                // A STOPPED state right after setting the animation means it has finished.
                // UPDATE_ALL notifies neighbours and sends the cleared ANIMATION value to clients.
                if (state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED) {
                    // A block entity not yet placed in a level has nowhere to write the block
                    // state.
                    if (level != null) {
                        level.setBlock(
                                worldPosition,
                                getBlockState().setValue(SpecialDoorBlock.ANIMATION, 0),
                                Block.UPDATE_ALL);
                    }
                    state.getController().forceAnimationReset();
                }
            } else if (requested.equals("0")) {
                previousAnimation = "0";
                return PlayState.STOP;
            }
            // Remembering the request means the next poll only resets the controller when the
            // request changes.
            previousAnimation = requested;
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
