/*
 * Stores nine item slots for an outcrop block and drives its GeckoLib animations from the block's
 * ANIMATION state. Items load and save through the vanilla container helpers unless a loot table
 * is pending, and the full save data is also sent to clients as the update tag. Every face exposes
 * all slots for both insert and extract through one WorldlyContainerWrapper per direction, which
 * OutcropContent registers as the item capability. The menu is a single-row chest view of the same
 * list.
 */
package com.hp.thermalshockreforged.content.outcrops;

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

public final class OutcropBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer,
		GeoBlockEntity {
	/**
	 * All nine slot indices, shared by every face.
	 */
	private static final int[] SLOTS = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
	/**
	 * One wrapper per Direction, indexed by ordinal, so itemHandler can look up a face directly.
	 */
	private final WorldlyContainerWrapper[] handlers = Arrays.stream(Direction.values()).map(side -> new
			WorldlyContainerWrapper(this, side)).toArray(WorldlyContainerWrapper[]::new);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Name of the animation requested on the previous tick; comparing against it detects a new
	 * request.
	 */
	private String previousAnimation = "0";
	public final OutcropKind kind;

	public OutcropBlockEntity(OutcropKind kind, BlockPos pos, BlockState state) {
		super(OutcropContent.entity(kind), pos, state);
		this.kind = kind;
	}

	/**
	 * A null side gets no handler, so capability queries without a face see nothing.
	 */
	public ResourceHandler<ItemResource> itemHandler(Direction side) {
		return side == null ? null : handlers[side.ordinal()];
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// The list is recreated before loading so slots missing from the saved data come back
		// empty instead of keeping old stacks.
		items = NonNullList.withSize(9, ItemStack.EMPTY);
		// While a loot table is still pending, stored items are not read; the table fills the
		// slots later.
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
	@SuppressWarnings("deprecation")
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// The client receives the same data as a save, including items, whenever the block entity
		// syncs.
		return saveWithoutMetadata(registries);
	}

	@Override
	public int getContainerSize() {
		return 9;
	}

	@Override
	public int getMaxStackSize() {
		return 64;
	}

	@Override
	protected Component getDefaultName() {
		return Component.translatable("block.thermal_shock_reforged." + kind.id);
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		// One row of nine, matching the container size of 9.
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
		// A copy is returned so callers can't alter the shared slot array.
		return SLOTS.clone();
	}

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
		// Any face may insert into and extract from any slot.
		return true;
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
		return true;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Loops animation "0" while the state is 0 and stops once it changes, which hands control
		// to the second controller.
		controllers.add(new LegacyAnimationController<>(this, "controller", 0, state -> getBlockState()
				.getValue(OutcropBlock.ANIMATION) == 0 ? state.setAndContinue(RawAnimation.begin().thenLoop("0"))
				: PlayState.STOP));
		// Plays the animation named by the ANIMATION state once, then resets the state back to idle.
		controllers.add(new LegacyAnimationController<>(this, "procedurecontroller", 0, state -> {
			String requested = Integer.toString(getBlockState().getValue(OutcropBlock.ANIMATION));
			// Acts when a non-idle animation is requested and either the controller has stopped or
			// the request changed. For example, the state goes to 1 while the previous request was
			// "0", so the controller resets and starts playing "1".
			if ((!requested.equals("0") && state.getController().getAnimationState() ==
					LegacyAnimationController.State.STOPPED) || (!requested.equals(previousAnimation) && !requested
					.equals("0"))) {
				if (!requested.equals(previousAnimation)) state.getController().forceAnimationReset();
				state.getController().setAnimation(RawAnimation.begin().thenPlay(requested));
				// A stopped controller after setAnimation means the one-shot has finished. The
				// block state is written back to 0 with full updates so the idle loop resumes on
				// the next tick.
				if (state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED) {
					if (level != null) level.setBlock(worldPosition, getBlockState().setValue(OutcropBlock.ANIMATION,
							0), Block.UPDATE_ALL);
					state.getController().forceAnimationReset();
				}
			} else if (requested.equals("0")) {
				// At idle, the stored request is reset, so the next non-zero value counts as new
				// and restarts its animation from the beginning.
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
