/*
 * A nine-slot container block entity that stores its items, or a pending loot table, in saved data
 * and sends the same data to clients. Its slots are open to every side through one item handler
 * per direction. GeckoLib animations follow the block's ANIMATION property: "controller" loops "0"
 * while the value is 0, and "procedurecontroller" plays the requested animation once. When that
 * controller finds the animation stopped, it writes ANIMATION back to 0, which hands control back
 * to the loop. previousAnimation persists between controller calls so that a changed request can
 * be detected.
 */
package com.hp.thermalshockreforged.content.lights;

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
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

public final class GlowstickBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer, GeoBlockEntity {
    /**
     * Covers indexes 0 to 8, matching getContainerSize; getSlotsForFace hands out a clone so
     * callers cannot alter this shared array.
     */
    private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Last value seen by "procedurecontroller"; it starts at "0", so the first non-zero request
     * counts as a change and resets the animation.
     */
    private String previousAnimation = "0";
    /**
     * Built once per entity and indexed by Direction.ordinal(), so itemHandler returns the same
     * wrapper for a side every time.
     */
    private final WorldlyContainerWrapper[] handlers = Arrays.stream(Direction.values()).map(side -> new WorldlyContainerWrapper(this, side)).toArray(WorldlyContainerWrapper[]::new);

    public GlowstickBlockEntity(BlockPos position, BlockState state) {
        super(LightsContent.GLOWSTICK_ENTITY.get(), position, state);
    }

    public ResourceHandler<ItemResource> itemHandler(Direction side) {
        // A null side yields null, so sideless capability queries get no handler.
        return side == null ? null : handlers[side.ordinal()];
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh empty list makes slots missing from the saved data come back empty instead of
        // keeping stale stacks.
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        // When a loot table reference is stored, item loading is skipped and the table stands in
        // for the contents; saveAdditional keeps the same either-or.
        if (!tryLoadLootTable(input)) ContainerHelper.loadAllItems(input, items);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (!trySaveLootTable(output)) ContainerHelper.saveAllItems(output, items);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data without metadata, so clients receive the inventory
        // or loot table reference both on chunk load and through the update packet.
        return saveWithoutMetadata(registries);
    }

    @Override
    public int getContainerSize() {
        return 9;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.thermal_shock_reforged.glowstick");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // One row of GENERIC_9x1 lines up with the nine slots.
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
        // Every slot accepts any stack from any side, and canTakeItemThroughFace likewise allows
        // every extraction.
        return true;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Stops whenever ANIMATION is non-zero, so this loop never plays on top of a one-shot
        // animation.
        controllers.add(new LegacyAnimationController<>(this, "controller", 0, state -> getBlockState().getValue(GlowstickBlock.ANIMATION) == 0
                ? state.setAndContinue(RawAnimation.begin().thenLoop("0")) : PlayState.STOP));
        controllers.add(new LegacyAnimationController<>(this, "procedurecontroller", 0, state -> {
            String requested = Integer.toString(getBlockState().getValue(GlowstickBlock.ANIMATION));
            // Example: ANIMATION becomes 2 while previousAnimation is "0", so the second clause
            // holds, the controller resets and plays "2". On later ticks with "2" still requested,
            // this branch runs again only after the controller reports STOPPED.
            if ((!requested.equals("0") && state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED)
                    || (!requested.equals(previousAnimation) && !requested.equals("0"))) {
                if (!requested.equals(previousAnimation)) state.getController().forceAnimationReset();
                state.getController().setAnimation(RawAnimation.begin().thenPlay(requested));
                // If the controller is still stopped after the animation is set, the block state
                // is written back to ANIMATION 0 with UPDATE_ALL; the next call then takes the "0"
                // branch.
                if (state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED) {
                    if (level != null) level.setBlock(worldPosition, getBlockState().setValue(GlowstickBlock.ANIMATION, 0), Block.UPDATE_ALL);
                    state.getController().forceAnimationReset();
                }
            } else if (requested.equals("0")) {
                previousAnimation = "0";
                return PlayState.STOP;
            }
            previousAnimation = requested;
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
