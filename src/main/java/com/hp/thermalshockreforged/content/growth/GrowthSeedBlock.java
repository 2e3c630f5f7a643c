/*
 * Implements a planted seed that survives only on a planter pot or planter box, becomes thirsty at
 * random and turns into its mature plant after three waterings with the watering can. Placement
 * resets two keys in the block entity's persistent data, "thirsty" and "waterings", and starts a
 * 30-tick scheduled-tick loop that re-arms itself on every pass. Each pass may make the seed
 * thirsty, and a thirsty seed then shows water particles. Using the block, with or without an
 * item, goes through one watering step. On the third watering that step replaces the seed with the
 * kind's mature block, or places a structure for a sparkler, and grants an advancement. The block
 * entity also acts as the menu, the event target and the comparator source.
 */
package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.BlockTooltips;
import com.hp.thermalshockreforged.content.farming.FarmingContent;

import java.util.function.Consumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Planted seed shared by every growth kind; matures after repeated watering. */
public final class GrowthSeedBlock extends Block implements EntityBlock, BlockTooltips.Provider {
    /**
     * Picks the tooltip translation key and the mature block placed on maturity; the sparkler kind
     * takes a separate structure path and needs a headroom check.
     */
    public final GrowthKind kind;

    public GrowthSeedBlock(final GrowthKind kind) {
        // Zero explosion resistance, no collision and no occlusion, so the seed can be walked
        // through and does not hide the faces of neighbouring blocks.
        super(ModRegistration.block().mapColor(MapColor.PLANT).sound(SoundType.GRASS)
                .strength(0.5F, 0).noCollision().noOcclusion().isRedstoneConductor((s, l, p) -> false));
        this.kind = kind;
    }

    @Override public void appendHoverText(final ItemStack stack, final Item.TooltipContext ctx, final TooltipDisplay display, final Consumer<Component> tooltip, final TooltipFlag flag) {
        // The full key is "block.thermal_shock_reforged.<id>_seed.description_0", so each kind
        // needs its own entry.
        tooltip.accept(Component.translatable("block.thermal_shock_reforged." + kind.id + "_seed.description_0"));
    }
    protected int getLightDampening(final BlockState state) { return 0; }
    @Override protected boolean propagatesSkylightDown(final BlockState state) { return true; }
    @Override protected VoxelShape getVisualShape(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context) { return Shapes.empty(); }
    public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) { return new GrowthInventoryBlockEntity(pos, state); }
    /**
     * Returns whether the block below is a planter pot or planter box. If it is neither, the
     * server destroys the seed without the normal drop and drops its resources by hand. That
     * happens only while the block is still this seed and really went away, so a repeated check in
     * the same tick drops nothing twice. The client only gets false.
     */
    private boolean checkSoil(final Level level, final BlockPos pos) {
        if (!(level.getBlockState(pos.below()).is(FarmingContent.PLANTER_POT.get())
                || level.getBlockState(pos.below()).is(FarmingContent.PLANTER_BOX.get()))) {
            if (!level.isClientSide()) {
                final BlockState current = level.getBlockState(pos);
                if (current.is(this) && level.destroyBlock(pos, false) && !level.getBlockState(pos).is(this))
                    dropResources(current, level, pos, null);
            }
            return false;
        }
        return true;
    }
    @Override protected void onPlace(final BlockState state, final Level level, final BlockPos pos, final BlockState old, final boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // Armed before the soil check and on both sides; tick then reschedules itself every 30
        // ticks.
        level.scheduleTick(pos, this, 30);
        // Only a server-side seed standing on valid soil gets its counters reset.
        if (!checkSoil(level, pos) || level.isClientSide()) return;
        if (level.getBlockEntity(pos) instanceof GrowthInventoryBlockEntity seed) {
            // Resetting both keys makes a newly placed seed start unthirsty at zero waterings.
            seed.getPersistentData().putBoolean("thirsty", false);
            seed.getPersistentData().putDouble("waterings", 0);
            changed(level, pos, seed);
        }
    }
    @Override protected void neighborChanged(final BlockState state, final Level level, final BlockPos pos, final Block neighborBlock, final Orientation orientation, final boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // Any neighbour change rechecks the soil, so taking away the pot or box underneath pops
        // the seed.
        checkSoil(level, pos);
    }
    /**
     * Marks the block entity dirty so its data is saved, then sends a block update with the
     * unchanged state so the change is pushed to clients.
     */
    private static void changed(final Level level, final BlockPos pos, final GrowthInventoryBlockEntity seed) {
        seed.setChanged();
        final BlockState state = level.getBlockState(pos);
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
    }
    @Override protected void tick(final BlockState state, final ServerLevel level, final BlockPos pos, final RandomSource random) {
        super.tick(state, level, pos, random);
        if (level.getBlockEntity(pos) instanceof GrowthInventoryBlockEntity seed) {
            final var data = seed.getPersistentData();
            // On each 30-tick pass a non-thirsty seed turns thirsty with chance 0.0026, so on
            // average after about 385 passes, roughly 11,500 ticks or close to ten minutes at 20
            // ticks a second.
            if (!data.getBooleanOr("thirsty", false) && random.nextDouble() < 0.0026) {
                data.putBoolean("thirsty", true); changed(level, pos, seed); }
            // Five falling-water particles around the block centre show the thirst until the seed
            // is watered.
            if (data.getBooleanOr("thirsty", false))
                level.sendParticles(ParticleTypes.FALLING_WATER, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 5, 0.3, 0.3, 0.3, 0);
        }
        // Rescheduled even when no block entity is found, keeping the loop alive as long as the
        // block stays.
        level.scheduleTick(pos, this, 30);
    }
    private void water(final Level raw, final BlockPos pos, final Player player) {
        // Runs only on the server and only when the seed's block entity is present.
        if (!(raw instanceof ServerLevel level) || !(level.getBlockEntity(pos) instanceof GrowthInventoryBlockEntity seed)) return;
        final var data = seed.getPersistentData();
        // A watering counts only if the main-hand item is this mod's watering can and the seed is
        // thirsty right now; the hand passed to useItemOn is not consulted.
        final boolean canWater = BuiltInRegistries.ITEM.getKey(player.getMainHandItem().getItem())
                .equals(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "watering_can"))
                && data.getBooleanOr("thirsty", false);
        // A sparkler needs two free blocks above it to mature.
        if (kind == GrowthKind.SPARKLER && (data.getDoubleOr("waterings", 0) == 3
                || canWater && data.getDoubleOr("waterings", 0) == 2)
                && (pos.getY() + 2 >= level.getMaxY() + 1
                        || !level.getBlockState(pos.above()).canBeReplaced() || !level.getBlockState(pos.above(2)).canBeReplaced())) {
            // The sparkler check above refuses when the seed already has three waterings, or this
            // watering would be the third, and the headroom is missing. Headroom is missing if two
            // blocks up would pass the top of the world or either block above is not replaceable.
            // For example, at two waterings with a solid block above, the seed keeps its count and
            // stays thirsty.
            ThermalShockReforged.LOGGER.debug("Sparkler maturation blocked: position={}, upper={}, top={}, waterings={}",
                    pos, level.getBlockState(pos.above()), level.getBlockState(pos.above(2)), data.getDouble("waterings"));
            return;
        }
        // A successful watering clears thirst, so the next one must wait for a new random thirst
        // roll; the count goes 0, 1, 2, 3.
        if (canWater) {
            data.putBoolean("thirsty", false);
            data.putDouble("waterings", data.getDoubleOr("waterings", 0) + 1);
            changed(level, pos, seed);
            level.playSound(null, pos, SoundEvents.BOTTLE_EMPTY, SoundSource.NEUTRAL, 0.8f, 1);
        }
        // Also checked when no watering happened, so a seed already at three matures on any use; a
        // sparkler blocked at three matures once its headroom is cleared.
        if (data.getDoubleOr("waterings", 0) == 3) {
            level.playSound(null, pos, SoundEvents.BOTTLE_EMPTY, SoundSource.NEUTRAL, 0.8f, 1);
            level.playSound(null, pos, SoundEvents.FLOWERING_AZALEA_PLACE, SoundSource.NEUTRAL, 1f, 1);
            // The sparkler structure "planted_sparkler_a" is placed with its origin at the seed,
            // unrotated and unmirrored; any other kind replaces the seed with the block looked up
            // by its id.
            if (kind == GrowthKind.SPARKLER)
                level.getStructureManager().getOrCreate(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "planted_sparkler_a"))
                    .placeInWorld(level, pos, pos, new StructurePlaceSettings().setRotation(Rotation.NONE)
                    .setMirror(Mirror.NONE).setIgnoreEntities(false), level.getRandom(), Block.UPDATE_ALL);
            else level.setBlock(pos, GrowthContent.block(kind.id).defaultBlockState(), Block.UPDATE_ALL);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 15, 0.5, 1, 0.5, 0.1);
            // Only a server player is rewarded: every remaining criterion of the garden
            // advancement is awarded, completing it at once, and a missing advancement is skipped.
            if (player instanceof ServerPlayer sp) {
                AdvancementHolder adv = level.getServer().getAdvancements()
                        .get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "garden_plant_get"));
                if (adv != null) {
                    AdvancementProgress progress = sp.getAdvancements().getOrStartProgress(adv);
                    if (!progress.isDone())
                        for (String criterion : progress.getRemainingCriteria())
                            sp.getAdvancements().award(adv, criterion);
                }
            }
        }
    }
    /**
     * Both interaction paths try to water and report success whether or not anything changed, on
     * the client too.
     */
    @Override protected InteractionResult useItemOn(final ItemStack stack, final BlockState state, final Level level, final BlockPos pos, final Player player, final InteractionHand hand, final BlockHitResult hit) { water(level, pos, player); return InteractionResult.SUCCESS; }
    @Override protected InteractionResult useWithoutItem(final BlockState state, final Level level, final BlockPos pos, final Player player, final BlockHitResult hit) { water(level, pos, player); return InteractionResult.SUCCESS; }
    /**
     * The seed's block entity is the menu provider, or null when it is absent.
     */
    protected MenuProvider getMenuProvider(final BlockState state, final Level level, final BlockPos pos) { return level.getBlockEntity(pos) instanceof GrowthInventoryBlockEntity seed ? seed : null; }
    /**
     * Block events go on to the block entity, and its answer is returned.
     */
    @Override protected boolean triggerEvent(final BlockState state, final Level level, final BlockPos pos, final int id, final int param) { super.triggerEvent(state, level, pos, id, param); return level.getBlockEntity(pos) instanceof GrowthInventoryBlockEntity seed && seed.triggerEvent(id, param); }
    /**
     * Lets neighbours such as comparators update after the seed and its inventory are removed.
     */
    @Override protected void affectNeighborsAfterRemoval(final BlockState state, final ServerLevel level, final BlockPos pos, final boolean movedByPiston) { Containers.updateNeighboursAfterDestroy(state, level, pos); }
    protected boolean hasAnalogOutputSignal(final BlockState state) { return true; }
    /**
     * Comparator strength comes from how full the block entity's container is, and is 0 without
     * one.
     */
    protected int getAnalogOutputSignal(final BlockState state, final Level level, final BlockPos pos, final Direction direction) { return level.getBlockEntity(pos) instanceof GrowthInventoryBlockEntity seed ? AbstractContainerMenu.getRedstoneSignalFromContainer(seed) : 0; }
}
