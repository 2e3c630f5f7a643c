/*
 * A container block entity for two machines chosen by the `wallbore` flag: the assembler has one
 * slot open on every face, and the wallbore has none. For the wallbore, `beginCycle` spawns a
 * WallboreCycleEntity and stores its UUID, which is saved with the block. `produce`, given that
 * UUID, clears it and may drop loot from shale behind the machine. Two GeckoLib controllers read
 * the block's MODE and ANIMATION properties to pick idle and one-shot animations.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

public final class LabMachineBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer, GeoBlockEntity {
    public final boolean wallbore;
    private NonNullList<ItemStack> items;
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * One wrapper per Direction, indexed by `ordinal()` in `itemHandler`.
     */
    private final WorldlyContainerWrapper[] handlers = Arrays.stream(Direction.values())
            .map(side -> new WorldlyContainerWrapper(this, side)).toArray(WorldlyContainerWrapper[]::new);
    /**
     * "0" stands for the idle loop; the procedure controller compares each requested animation to
     * this value to decide when to reset.
     */
    private String previousAnimation = "0";
    private int previousMode;
    /**
     * The UUID of the cycle this machine waits on, saved as `LabCycleUuid`; null means no cycle is
     * tracked.
     */
    private UUID cycleUuid;

    public LabMachineBlockEntity(boolean wallbore, BlockPos pos, BlockState state) {
        super(wallbore ? LabContent.WALLBORE_ENTITY.get() : LabContent.ASSEMBLER_ENTITY.get(), pos, state);
        this.wallbore = wallbore;
        this.items = NonNullList.withSize(wallbore ? 0 : 1, ItemStack.EMPTY);
        // Starts from the current MODE, so the first controller pass sees no change and does not
        // reset.
        this.previousMode = wallbore ? state.getValue(LabMachineBlock.MODE) : 0;
    }

    public ResourceHandler<ItemResource> itemHandler(Direction side) {
        return side == null ? null : handlers[side.ordinal()];
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Rebuilt before loading so that slots missing from the data come back empty; a loot table
        // reference takes precedence over stored items.
        items = NonNullList.withSize(wallbore ? 0 : 1, ItemStack.EMPTY);
        if (!tryLoadLootTable(input)) ContainerHelper.loadAllItems(input, items);
        // A missing key leaves no cycle tracked; a stored string that is not a UUID makes
        // `UUID.fromString` throw.
        cycleUuid = input.getString("LabCycleUuid").map(UUID::fromString).orElse(null);
    }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (!trySaveLootTable(output)) ContainerHelper.saveAllItems(output, items);
        if (cycleUuid != null) output.putString("LabCycleUuid", cycleUuid.toString());
    }

    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    /**
     * Clients get the full data written by `saveAdditional`, including items and the tracked cycle
     * UUID.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }

    @Override public int getContainerSize() { return wallbore ? 0 : 1; }
    @Override protected Component getDefaultName() { return Component.translatable(wallbore ? "block.thermal_shock_reforged.wallbore" : "block.thermal_shock_reforged.assembler"); }
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // The wallbore has no menu. The assembler opens the ASSEMBLY page with the same
        // block-opened markers as LabContent.openBlock (id -1, all-zero UUID), the default sound
        // and no intro.
        return wallbore ? null : new LabMenu(LabPage.ASSEMBLY, id, inventory, -1, new UUID(0, 0), worldPosition,
                LabContent.id("assembler").toString(), "qo_main_speak", 0);
    }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> items) { this.items = items; }
    /**
     * With no slots the wallbore's side wrappers expose nothing; the assembler's slot 0 is
     * reachable from every face in both directions.
     */
    @Override public int[] getSlotsForFace(Direction side) { return wallbore ? new int[0] : new int[]{0}; }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) { return true; }
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return true; }

    // Spawns a new cycle entity unless one tracked by this machine is still alive
    void beginCycle(BlockState state) {
        // Runs only for a wallbore on the server. A new cycle is spawned when no UUID is tracked,
        // when the tracked UUID finds no WallboreCycleEntity in the level, or when that entity is
        // removed.
        if (!wallbore || !(level instanceof ServerLevel level)
                || cycleUuid != null && level.getEntity(cycleUuid) instanceof WallboreCycleEntity existing && !existing.isRemoved()) return;
        WallboreCycleEntity cycle = LabContent.WALLBORE_CYCLE.get().create(level, EntitySpawnReason.MOB_SUMMONED);
        if (cycle == null) return;
        // The UUID is stored and marked for saving before the entity is added, so `produce` can
        // match it however soon it is called.
        cycleUuid = cycle.getUUID();
        setChanged();
        cycle.arm(worldPosition, state.getValue(LabMachineBlock.FACING), state.getValue(LabMachineBlock.MODE));
        level.addFreshEntity(cycle);
    }

    boolean produce(ServerLevel level, UUID uuid, Direction facing, int mode) {
        // Only the currently tracked cycle is accepted, so stale or repeated calls return false.
        // The UUID is cleared even when nothing is produced below, which lets the next
        // `beginCycle` spawn a fresh cycle.
        if (!wallbore || !uuid.equals(cycleUuid)) return false;
        cycleUuid = null;
        setChanged();
        // Checks the block 4 steps opposite `facing`: a north-facing machine at z=10 looks at
        // z=14. It yields nothing if that chunk is not loaded, that block is not shale, or the
        // mode is 1.
        if (!level.hasChunkAt(worldPosition.relative(facing.getOpposite(), 4))
                || !level.getBlockState(worldPosition.relative(facing.getOpposite(), 4))
                .is(MaterialContent.blocks().get("shale").get()) || mode == 1) return false;
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE,
                LabContent.id("gameplay/wallbore_shale_yield"));
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key);
        // A missing table comes back as `LootTable.EMPTY`, which is logged and counts as no
        // production.
        if (table == LootTable.EMPTY) {
            ThermalShockReforged.LOGGER.warn("Wallbore loot table unavailable: position={}", worldPosition);
            return false;
        }
        // Drops spawn centred one block below the machine.
        Vec3 origin = new Vec3(worldPosition.getX() + .5, worldPosition.getY() - 1, worldPosition.getZ() + .5);
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, origin).create(LootContextParamSets.CHEST);
        for (ItemStack stack : table.getRandomItems(params)) {
            // Each stack is copied before it is put in a world entity and gets the default pickup
            // delay.
            ItemEntity item = new ItemEntity(level, origin.x, origin.y, origin.z, stack.copy());
            item.setDefaultPickUpDelay(); level.addFreshEntity(item);
        }
        level.playSound(null, worldPosition, SoundEvents.DEEPSLATE_BREAK, SoundSource.BLOCKS, 1, 1);
        level.playSound(null, worldPosition, SoundEvents.NETHER_BRICKS_BREAK, SoundSource.BLOCKS, 1, 1);
        // Half the time adds 1 to the `effic` double in persistent data, starting from 0 when
        // absent, then sends a block update so clients see it.
        if (level.getRandom().nextDouble() < .5) {
            getPersistentData().putDouble("effic", getPersistentData().getDoubleOr("effic", 0) + 1);
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
        setChanged();
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Loops "0" while ANIMATION is 0 and stops otherwise. A MODE change resets the controller
        // and stops it for that pass; the next pass picks the loop up again.
        controllers.add(new LegacyAnimationController<>(this, "controller", 0, state -> {
            int mode = wallbore ? getBlockState().getValue(LabMachineBlock.MODE) : 0;
            if (mode != previousMode) {
                previousMode = mode;
                state.getController().forceAnimationReset();
                return PlayState.STOP;
            }
            return getBlockState().getValue(LabMachineBlock.ANIMATION) == 0
                    ? state.setAndContinue(RawAnimation.begin().thenLoop("0"))
                    : PlayState.STOP;
        }));

        controllers.add(new LegacyAnimationController<>(this, "procedurecontroller", 0, state -> {
            // ANIMATION's integer names the one-shot animation to play; 0 means none.
            String requested = Integer.toString(getBlockState().getValue(LabMachineBlock.ANIMATION));
            // Plays when a nonzero request is new or the controller has stopped. A request that
            // differs from the previous one resets the controller first, so switching from "2" to
            // "3" restarts cleanly.
            if ((!requested.equals("0") && state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED)
                    || (!requested.equals(previousAnimation) && !requested.equals("0"))) {
                if (!requested.equals(previousAnimation)) {
                    state.getController().forceAnimationReset();
                }
                state.getController().setAnimation(RawAnimation.begin().thenPlay(requested));
                // Once the controller stops, ANIMATION is written back to 0 on the block. That
                // sends the idle controller back to its loop and ends this one on a later pass.
                if (state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED) {
                    if (level != null)
                        level.setBlock(worldPosition, getBlockState().setValue(LabMachineBlock.ANIMATION, 0), Block.UPDATE_ALL);
                    state.getController().forceAnimationReset();
                }
            } else if (requested.equals("0")) {
                // Remembering "0" makes the next nonzero request count as new and trigger a reset.
                previousAnimation = "0";
                return PlayState.STOP;
            }
            previousAnimation = requested;
            return PlayState.CONTINUE;
        }));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
