/*
 * Block entity for geo decor blocks: a nine-slot container reachable from every face, saved as
 * items or as a pending loot table. It also carries GeckoLib animations driven by block state. The
 * "controller" loops the kind's idle animation while the block's animation property is 0. The
 * "procedurecontroller" plays the animation named by that property's number once, then writes 0
 * back to the block. Variant kinds keep the last seen variant so a change resets the idle
 * controller.
 */
package com.hp.thermalshockreforged.content.decor.geo;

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
import net.minecraft.server.level.ServerLevel;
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

/** Animated nine-slot container block entity for geo decorative blocks. */
public class GeoDecorBlockEntity extends RandomizableContainerBlockEntity
	implements WorldlyContainer, GeoBlockEntity
{
	/**
	 * getSlotsForFace hands out clones, so callers cannot alter this shared array.
	 */
	private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};
	private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
	private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Last requested animation name. "0" means no request.
	 */
	private String previousAnimation = "0";
	/**
	 * One wrapper per Direction, indexed by ordinal. itemHandler returns null for a null side.
	 */
	private final WorldlyContainerWrapper[] handlers = Arrays.stream(Direction.values())
		.map(side -> new WorldlyContainerWrapper(this, side))
		.toArray(WorldlyContainerWrapper[]::new);

	public final GeoDecorKind kind;
	private int previousVariant;

	public GeoDecorBlockEntity(GeoDecorKind kind, BlockPos position, BlockState state)
	{
		super(GeoDecorContent.entity(kind), position, state);
		this.kind = kind;
		// Starts from the current variant so the first controller pass does not see a change.
		// Kinds without a variant start at 0.
		previousVariant = kind == GeoDecorKind.HOLOGRAM_MONITOR
			? state.getValue(HologramMonitorBlock.VARIANT)
			: kind == GeoDecorKind.CIVILIAN
				? state.getValue(DialogueBlock.VARIANT)
				: kind == GeoDecorKind.CAPSULE
					? state.getValue(CapsuleBlock.VARIANT)
					: state.hasProperty(ShalePotBlock.VARIANT)
						? state.getValue(ShalePotBlock.VARIANT) : 0;
	}

	public ResourceHandler<ItemResource> itemHandler(Direction side)
	{
		return side == null ? null : handlers[side.ordinal()];
	}

	@Override
	protected void loadAdditional(ValueInput input)
	{
		super.loadAdditional(input);
		// A fresh list before loading leaves any slot missing from the saved data empty.
		items = NonNullList.withSize(9, ItemStack.EMPTY);
		// While a loot table is pending, items stay empty until it is unpacked.
		if (!tryLoadLootTable(input))
			ContainerHelper.loadAllItems(input, items);
	}

	@Override
	protected void saveAdditional(ValueOutput output)
	{
		super.saveAdditional(output);
		if (!trySaveLootTable(output))
			ContainerHelper.saveAllItems(output, items);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket()
	{
		// The update tag is the full save data, items included, so clients get contents and state.
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries)
	{
		return saveWithoutMetadata(registries);
	}

	@Override
	public int getContainerSize()
	{
		return 9;
	}

	@Override
	protected Component getDefaultName()
	{
		return Component.translatable("block.thermal_shock_reforged." + kind.id);
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory)
	{
		// A one-row chest menu exposes all nine slots.
		return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, this, 1);
	}

	@Override
	protected NonNullList<ItemStack> getItems()
	{
		return items;
	}

	@Override
	protected void setItems(NonNullList<ItemStack> stacks)
	{
		this.items = stacks;
	}

	@Override
	public int[] getSlotsForFace(Direction side)
	{
		return SLOTS.clone();
	}

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side)
	{
		return true;
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side)
	{
		return true;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers)
	{
		controllers.add(new LegacyAnimationController<>(this, "controller", 0, state ->
		{
			// Variant blocks reset their animation when the variant changes; otherwise the idle
			// animation loops while no animation is requested.
			final int variant = kind == GeoDecorKind.HOLOGRAM_MONITOR
				? getBlockState().getValue(HologramMonitorBlock.VARIANT)
				: kind == GeoDecorKind.CIVILIAN
					? getBlockState().getValue(DialogueBlock.VARIANT)
					: kind == GeoDecorKind.CAPSULE
						? getBlockState().getValue(CapsuleBlock.VARIANT)
						: kind == GeoDecorKind.SHALE_POT
							? getBlockState().getValue(ShalePotBlock.VARIANT) : 0;
			// A variant change resets the controller and stops for this pass. The idle starts
			// again on the next pass.
			if ((kind == GeoDecorKind.HOLOGRAM_MONITOR ||
				kind == GeoDecorKind.SHALE_POT ||
				kind == GeoDecorKind.CIVILIAN ||
				kind == GeoDecorKind.CAPSULE) && previousVariant != variant)
			{
				previousVariant = variant;
				state.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			// Assumes the block is a GeoDecorBlock so its animation property can be read.
			return getBlockState().getValue(((GeoDecorBlock) getBlockState().getBlock()).animationProperty()) == 0
				? state.setAndContinue(RawAnimation.begin().thenLoop(kind.idleAnimation()))
				: PlayState.STOP;
		}));
		controllers.add(new LegacyAnimationController<>(this, "procedurecontroller", 0, state ->
		{
			// The property's value as text is the animation name. Value 2 plays the animation "2".
			final String requested = Integer.toString(getBlockState()
				.getValue(((GeoDecorBlock) getBlockState().getBlock()).animationProperty()));
			// Plays the requested animation once, then clears the block's animation property.
			if ((!requested.equals("0") && state.getController().getAnimationState() ==
				LegacyAnimationController.State.STOPPED) ||
				(!requested.equals(previousAnimation) && !requested.equals("0")))
			{
				// Resets only for a new request, so the same request keeps playing.
				if (!requested.equals(previousAnimation))
					state.getController().forceAnimationReset();
				state.getController().setAnimation(RawAnimation.begin().thenPlay(requested));
				// Once the animation has finished, the property is set back to 0 with UPDATE_ALL
				// so clients also leave it, and the controller is reset.
				if (state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED)
				{
					if (level != null)
						level.setBlock(worldPosition,
							getBlockState().setValue(
								((GeoDecorBlock) getBlockState().getBlock()).animationProperty(), 0), Block.UPDATE_ALL);
					state.getController().forceAnimationReset();
				}
			}
			else if (requested.equals("0"))
			{
				// Clearing this lets a later request with the same number count as new.
				previousAnimation = "0";
				return PlayState.STOP;
			}
			previousAnimation = requested;
			return PlayState.CONTINUE;
		}));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache()
	{
		return animations;
	}

	@Override
	public void onLoad()
	{
		// The block tick is scheduled one tick ahead, on the server only.
		super.onLoad();
		// Kinds with parts schedule a block tick on the server.
		if (level instanceof ServerLevel server && !kind.parts.isEmpty())
			server.scheduleTick(worldPosition, getBlockState().getBlock(), 1);
	}
}
