/*
 * A nine-slot container block entity that also drives the block's GeckoLib animation from the
 * block state's ANIMATION property. Contents go through the loot-table-aware save and load, so a
 * pending loot table replaces the item list on disk. While ANIMATION is nonzero, animationTick
 * counts up to 40 calls and then writes ANIMATION back to 0. The two animation controllers read
 * the same property: one loops "0" while idle, and the other plays "1" once and, on the server,
 * clears the property when it stops. The full saved data doubles as the client sync tag, so
 * clients receive both the items and the age.
 */
package com.hp.thermalshockreforged.entity.fauna.block;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;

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
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class CauldronOfTrilobiteBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer, GeoBlockEntity {
    /**
     * Every slot index is open to every face; getSlotsForFace hands out a clone so a caller that
     * edits the array cannot change this shared table.
     */
    private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};

    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    private int animationAge;
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public CauldronOfTrilobiteBlockEntity(BlockPos position, BlockState state) {
        super((BlockEntityType) FaunaEntities.CAULDRON_ENTITY.get(), position, state);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing value reads as 0 and is clamped into 0..40, so a stored 55 loads as 40 and
        // resets on the next animation tick.
        animationAge = Math.max(0, Math.min(40, input.getIntOr("AnimationAge", 0)));
        // A fresh list stops items from a previous load surviving in slots that the saved data
        // leaves out.
        items = NonNullList.withSize(9, ItemStack.EMPTY);
        // While a loot table is still pending, the saved items are not read; the contents come
        // from the table instead.
        if (!tryLoadLootTable(input)) {
            ContainerHelper.loadAllItems(input, items);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("AnimationAge", animationAge);
        // Items are only written when no loot table is pending, which mirrors the load path.
        if (!trySaveLootTable(output)) {
            ContainerHelper.saveAllItems(output, items);
        }
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the same data as a disk save, including the item stacks and animationAge.
        return saveWithoutMetadata(registries);
    }

    @Override
    public int getContainerSize() {
        return 9;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.thermal_shock_reforged.cauldron_of_trilobite");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // One row of nine matches the nine slots of getContainerSize.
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
        // No slot or face filtering: any stack may be inserted or extracted from any side.
        return true;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return true;
    }

    /**
     * With ANIMATION at 0 the age stays pinned to 0. Otherwise each call adds 1 and marks the
     * entity dirty so the count is saved. On the call that reaches 40, the age resets and
     * ANIMATION returns to 0 with a full block update.
     */
    public void animationTick() {
        if (getBlockState().getValue(CauldronOfTrilobiteBlock.ANIMATION) == 0) {
            animationAge = 0;
            return;
        }

        animationAge++;
        setChanged();
        // Without a level there is no block to rewrite, so the age keeps counting past 40 until a
        // level is present.
        if (animationAge >= 40 && level != null) {
            animationAge = 0;
            level.setBlock(worldPosition,
                    getBlockState().setValue(CauldronOfTrilobiteBlock.ANIMATION, 0), Block.UPDATE_ALL);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The idle controller loops "0" only while ANIMATION is 0 and stops otherwise, so it hands
        // off to the procedure controller.
        controllers.add(new LegacyAnimationController<>(this, "controller", 0, state ->
                getBlockState().getValue(CauldronOfTrilobiteBlock.ANIMATION) == 0
                        ? state.setAndContinue(RawAnimation.begin().thenLoop("0"))
                        : PlayState.STOP));

        controllers.add(new LegacyAnimationController<>(this, "procedurecontroller", 0, state -> {
            if (getBlockState().getValue(CauldronOfTrilobiteBlock.ANIMATION) == 0) {
                return PlayState.STOP;
            }
            // Once "1" has played to a stop, only the server clears the property; the client just
            // stops and waits for the synced block state.
            if (state.isCurrentAnimation(RawAnimation.begin().thenPlay("1"))
                    && state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED) {
                if (level != null && !level.isClientSide()) {
                    level.setBlock(worldPosition,
                            getBlockState().setValue(CauldronOfTrilobiteBlock.ANIMATION, 0), Block.UPDATE_ALL);
                }
                return PlayState.STOP;
            }
            // Starts "1", or keeps it going, on every pass while the property stays nonzero.
            return state.setAndContinue(RawAnimation.begin().thenPlay("1"));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
