/*
 * Holds the spore pod's nine-slot container, a one-shot "consumed" flag and the animation that
 * follows the block's ANIMATION state property. claimConsumption and releaseConsumption set and
 * clear the flag. The flag is saved and loaded with the items or a pending loot table. The update
 * tag and packet carry those same fields to clients. Every face can insert into or extract from
 * all nine slots, and the menu shows them as a one-row chest. While ANIMATION is 0 the first
 * controller loops "0". Any other value hands over to the second controller, which plays "1" once
 * and then sets ANIMATION back to 0.
 */
package com.hp.thermalshockreforged.entity.spore.block;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.entity.spore.SporeContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.RandomSource;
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

public final class SporePodBlockEntity
    extends RandomizableContainerBlockEntity
    implements WorldlyContainer, GeoBlockEntity
{
    /**
     * Sided access offers every index from 0 to 8, so this array must stay in step with
     * getContainerSize and the length of items.
     */
    private static final int[] SLOTS =
        new int[] {
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8
        };

    /**
     * Replaced wholesale on load and through setItems, so no caller should keep a reference to an
     * old list.
     */
    private NonNullList<ItemStack> items =
        NonNullList.withSize(
            9,
            ItemStack.EMPTY
        );

    /**
     * True while a claim is held. It is persisted under "Consumed" and cleared only by
     * releaseConsumption or by loading a saved false.
     */
    private boolean consumed;

    private final AnimatableInstanceCache animations =
        GeckoLibUtil.createInstanceCache(this);

    public SporePodBlockEntity(
        BlockPos position,
        BlockState state
    )
    {
        super(
            SporeContent.SPORE_POD_ENTITY.get(),
            position,
            state
        );
    }

    /**
     * Succeeds at most once until released. It returns false when already consumed; otherwise it
     * succeeds when nextDouble is below 0.5. For example, 0.3 sets the flag, marks the entity
     * dirty and returns true, while 0.5 or 0.9 returns false and changes nothing.
     */
    public boolean claimConsumption(RandomSource random)
    {
        if (
            consumed
                || random.nextDouble() >= 0.5
        )
        {
            return false;
        }

        consumed = true;
        setChanged();
        return true;
    }

    /**
     * Clears the flag whatever its state, so a later claimConsumption can succeed again;
     * setChanged makes sure the cleared flag is saved.
     */
    public void releaseConsumption()
    {
        consumed = false;
        setChanged();
    }

    @Override
    protected void loadAdditional(ValueInput input)
    {
        super.loadAdditional(input);

        // Data without the key loads as not consumed.
        consumed =
            input.getBooleanOr(
                "Consumed",
                false
            );

        // Starts from an empty list so that slots missing from the saved data come out empty
        // rather than keeping the old stacks.
        items =
            NonNullList.withSize(
                getContainerSize(),
                ItemStack.EMPTY
            );

        // When a loot table reference is present, the slots stay empty until the loot is generated
        // and no stored items are read.
        if (
            !tryLoadLootTable(input)
        )
        {
            ContainerHelper.loadAllItems(
                input,
                items
            );
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output)
    {
        super.saveAdditional(output);

        output.putBoolean(
            "Consumed",
            consumed
        );

        // Mirrors loading: a loot table that is still pending is written in place of the item
        // list.
        if (
            !trySaveLootTable(output)
        )
        {
            ContainerHelper.saveAllItems(
                output,
                items
            );
        }
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket()
    {
        // The packet's contents come from getUpdateTag below.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(
        HolderLookup.Provider registries
    )
    {
        // Uses the full save without id or position metadata, so clients receive the same flag and
        // slot or loot-table data that saveAdditional writes.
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
        return Component.translatable(
            "block.thermal_shock_reforged.spore_pod"
        );
    }

    @Override
    protected AbstractContainerMenu createMenu(
        int id,
        Inventory inventory
    )
    {
        // A rows argument of 1 gives a single row of nine slots, which matches getContainerSize.
        return new ChestMenu(
            MenuType.GENERIC_9x1,
            id,
            inventory,
            this,
            1
        );
    }

    @Override
    protected NonNullList<ItemStack> getItems()
    {
        return items;
    }

    @Override
    protected void setItems(
        NonNullList<ItemStack> stacks
    )
    {
        items = stacks;
    }

    @Override
    public int[] getSlotsForFace(Direction side)
    {
        // A copy is returned, so callers cannot change the shared SLOTS array.
        return SLOTS.clone();
    }

    @Override
    public boolean canPlaceItemThroughFace(
        int slot,
        ItemStack stack,
        Direction side
    )
    {
        // No restriction by slot, item or side.
        return true;
    }

    @Override
    public boolean canTakeItemThroughFace(
        int slot,
        ItemStack stack,
        Direction side
    )
    {
        // Extraction is likewise open for every slot and side.
        return true;
    }

    @Override
    public void registerControllers(
        AnimatableManager.ControllerRegistrar controllers
    )
    {
        // The looping controller plays "0" only while ANIMATION is 0 and stops for any other
        // value, so it never runs at the same time as the second controller.
        controllers.add(
            new LegacyAnimationController<>(
                this,
                "controller",
                0,
                state ->
                    getBlockState()
                            .getValue(SporePodBlock.ANIMATION)
                            == 0
                                ? state.setAndContinue(
                                    RawAnimation.begin()
                                        .thenLoop("0")
                                )
                                : PlayState.STOP
            )
        );

        controllers.add(
            new LegacyAnimationController<>(
                this,
                "procedurecontroller",
                0,
                state ->
                {
                    // Read on every evaluation, so a state change made by the server or by the
                    // reset below takes effect on the next frame.
                    final int animation =
                        getBlockState()
                            .getValue(SporePodBlock.ANIMATION);

                    if (animation == 0)
                    {
                        return PlayState.STOP;
                    }

                    // Once "1" has played through, ANIMATION is reset to 0 so the looping
                    // controller takes over again. Controllers run in the client's level, so this
                    // resets the client's copy; the server resets its own in SporePodBlock's
                    // scheduled tick. The null check covers a block entity not yet placed in a level.
                    if (
                        state.isCurrentAnimation(
                            RawAnimation.begin()
                                .thenPlay("1")
                        )
                            && state
                            .getController()
                            .getAnimationState()
                            == LegacyAnimationController.State.STOPPED
                    )
                    {
                        if (level != null)
                        {
                            level.setBlock(
                                worldPosition,
                                getBlockState()
                                    .setValue(
                                        SporePodBlock.ANIMATION,
                                        0
                                    ),
                                Block.UPDATE_ALL
                            );
                        }

                        // Stops after the reset; from the next evaluation the first controller
                        // sees 0 and resumes looping.
                        return PlayState.STOP;
                    }

                    // Keeps requesting "1" until it has played through once.
                    return state.setAndContinue(
                        RawAnimation.begin()
                            .thenPlay("1")
                    );
                }
            )
        );
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache()
    {
        return animations;
    }
}
