/*
 * Runs the seed stage of a farm crop, which must sit on a planter pot or planter box. A scheduled
 * tick repeats every 30 game ticks and can randomly make the seed thirsty. Gardenling kinds can
 * only become thirsty when a gardenling is nearby. Using the block with a watering can in the main
 * hand clears the thirst and counts one watering. The third watering turns the seed into its crop:
 * barbubble does this by placing a structure, and every other kind by swapping in the crop block.
 * That third watering also completes the planting advancement for the player. Both flags live in
 * the block entity's persistent data.
 */
package com.hp.thermalshockreforged.content.farming;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.BlockTooltips;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingEntity;

import java.util.function.Consumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FarmSeedBlock extends Block implements EntityBlock, BlockTooltips.Provider {
	/**
	 * Selects the tooltip key, the block entity, the thirst odds and the crop this seed grows
	 * into.
	 */
	public final CropKind kind;

	public FarmSeedBlock(CropKind kind) {
		super(ModRegistration.block().mapColor(MapColor.PLANT).sound(SoundType.GRASS).strength(0.5f, 0.0f).noCollision().noOcclusion()
				.isRedstoneConductor((s, l, p) -> false));
		this.kind = kind;
	}

	@Override
	public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> components, TooltipFlag tooltipFlag) {
		components.accept(Component.translatable("block.thermal_shock_reforged." + kind.id + "_seed.description_0"));
	}

	protected int getLightDampening(BlockState state) {
		return 0;
	}

	@Override
	protected boolean propagatesSkylightDown(BlockState state) {
		return true;
	}

	@Override
	protected VoxelShape getVisualShape(BlockState blockstate, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.empty();
	}

	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new SeedBlockEntity(kind, pos, state);
	}

	/**
	 * Soil is valid only directly below, on a planter pot or planter box. On the server, invalid
	 * soil removes the seed without drops, then drops its loot by hand only if the block really
	 * changed. A failed removal therefore does not hand out items. The client just gets false.
	 */
	private boolean checkSoil(Level level, BlockPos pos) {
		if (!(level.getBlockState(pos.below()).is(FarmingContent.PLANTER_POT.get()) || level.getBlockState(pos.below()).is(FarmingContent.PLANTER_BOX.get()))) {
			if (!level.isClientSide()) {
				var current = level.getBlockState(pos);
				if (current.is(this) && level.destroyBlock(pos, false) && !level.getBlockState(pos).is(this)) {
					Block.dropResources(current, level, pos, null);
				}
			}
			return false;
		}
		return true;
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean isMoving) {
		super.onPlace(state, level, pos, old, isMoving);
		// Scheduled before the soil check, so the tick chain starts even on the client or when the
		// seed is about to be removed.
		level.scheduleTick(pos, this, 30);
		if (!checkSoil(level, pos) || level.isClientSide()) {
			return;
		}
		if (level.getBlockEntity(pos) instanceof SeedBlockEntity seed) {
			// A freshly placed seed always starts with no thirst and zero waterings. It is stored
			// as a double, so later comparisons with 2 and 3 rely on exact whole-number
			// increments.
			seed.getPersistentData().putBoolean("thirsty", false);
			seed.getPersistentData().putDouble("waterings", 0);
			changed(level, pos, seed);
		}
	}

	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, Orientation orientation, boolean moving) {
		super.neighborChanged(state, level, pos, block, orientation, moving);
		checkSoil(level, pos);
	}

	/**
	 * Marks the block entity dirty and sends a block update, so the saved data and the clients
	 * both see the new flags.
	 */
	private static void changed(Level level, BlockPos pos, SeedBlockEntity seed) {
		seed.setChanged();
		BlockState blockstate = level.getBlockState(pos);
		level.sendBlockUpdated(pos, blockstate, blockstate, Block.UPDATE_ALL);
	}

	@Override
	protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		super.tick(state, level, pos, random);
		if (level.getBlockEntity(pos) instanceof SeedBlockEntity seed) {
			CompoundTag data = seed.getPersistentData();
			// A seed already thirsty stays so until watered. Otherwise each check rolls 0.0026, or
			// 0.00275 for gardenling kinds, so on average about 385 checks times 30 ticks, roughly
			// 11,500 game ticks, pass before thirst. Gardenling kinds also need a gardenling
			// inside a 16-block cube centred on the seed's corner, about 8 blocks each way.
			if (!data.getBooleanOr("thirsty", false) && (!kind.gardenling || !level.getEntitiesOfClass(GardenlingEntity.class, AABB.ofSize(Vec3.atLowerCornerOf(pos), 16, 16, 16), e -> true).isEmpty()) && random.nextDouble() < (kind.gardenling ? 0.00275 : 0.0026)) {
				data.putBoolean("thirsty", true);
				changed(level, pos, seed);
			}
			if (data.getBooleanOr("thirsty", false)) {
				// Falling-water particles mark a thirsty seed on every check.
				level.sendParticles(ParticleTypes.FALLING_WATER, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 5, 0.3, 0.3, 0.3, 0);
			}
		}
		// Re-armed on every tick, even without a block entity, so the 30-tick cycle never stops
		// while the block exists.
		level.scheduleTick(pos, this, 30);
	}

	private void water(Level level, BlockPos pos, Player player) {
		if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof SeedBlockEntity seed) {
			CompoundTag data = seed.getPersistentData();
			// Only the main-hand item is examined, whichever hand triggered the use, and it counts
			// only while the seed is thirsty.
			boolean watering = BuiltInRegistries.ITEM.getKey(player.getMainHandItem().getItem())
					.equals(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "watering_can")) && data.getBooleanOr("thirsty", false);
			double waterings = data.getDoubleOr("waterings", 0);
			// Barbubble needs the block above to grow its upper half. If this use would reach the
			// third watering and the seed is on the top buildable layer or the block above cannot
			// be replaced, the method returns before counting, and the count stays at 2.
			if (kind == CropKind.BARBUBBLE && ((watering && waterings == 2) || waterings == 3) && (pos.getY() + 1 >= server.getMaxY() + 1 || !level.getBlockState(pos.above()).canBeReplaced())) {
				ThermalShockReforged.LOGGER.debug("Barbubble maturation blocked: position={}, upper={}, waterings={}", pos, level.getBlockState(pos.above()), waterings);
				return;
			}
			if (watering) {
				data.putBoolean("thirsty", false);
				data.putDouble("waterings", data.getDoubleOr("waterings", 0) + 1);
				changed(level, pos, seed);
				level.playSound(null, pos, SoundEvents.BOTTLE_EMPTY, SoundSource.NEUTRAL, 0.8f, 1.0f);
			}
			// This reads the stored count rather than whether this use watered, so growth is
			// decided by the total alone.
			if (data.getDoubleOr("waterings", 0) == 3) {
				level.playSound(null, pos, SoundEvents.BOTTLE_EMPTY, SoundSource.NEUTRAL, 0.8f, 1.0f);
				level.playSound(null, pos, SoundEvents.FLOWERING_AZALEA_PLACE, SoundSource.NEUTRAL, 1.0f, 1.0f);
				if (kind == CropKind.BARBUBBLE) {
					// Places the planted_barbubble template with the seed position as both origin
					// and pivot, with no rotation or mirroring, so it overwrites the seed and the
					// space above.
					server.getStructureManager().getOrCreate(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "planted_barbubble"))
							.placeInWorld(server, pos, pos,
									new StructurePlaceSettings()
											.setRotation(Rotation.NONE)
											.setMirror(Mirror.NONE)
											.setIgnoreEntities(false),
									server.getRandom(), Block.UPDATE_ALL);
				} else {
					level.setBlock(pos, FarmingContent.crop(kind).defaultBlockState(), Block.UPDATE_ALL);
				}
				server.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
						15, 0.5, 1.0, 0.5, 0.1);
				if (player instanceof ServerPlayer sp) {
					if (server.getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "garden_plant_get")) instanceof AdvancementHolder advancement) {
						AdvancementProgress progress = sp.getAdvancements().getOrStartProgress(advancement);
						if (!progress.isDone()) {
							// Grants every remaining criterion, so the advancement completes at
							// once however many criteria it has.
							for (String criteria : progress.getRemainingCriteria()) {
								sp.getAdvancements().award(advancement, criteria);
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// The use reports success on both sides, even when nothing was watered; water() itself
		// only acts on a ServerLevel.
		water(level, pos, player);
		return InteractionResult.SUCCESS;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		water(level, pos, player);
		return InteractionResult.SUCCESS;
	}

	protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
		// Any screen comes from the seed block entity when one is present.
		return level.getBlockEntity(pos) instanceof SeedBlockEntity seed ? seed : null;
	}

	@Override
	protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int eventID, int eventParam) {
		super.triggerEvent(state, level, pos, eventID, eventParam);
		// Block events are forwarded to the seed block entity, which decides whether the event is
		// handled.
		return level.getBlockEntity(pos) instanceof SeedBlockEntity seed && seed.triggerEvent(eventID, eventParam);
	}

	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
		Containers.updateNeighboursAfterDestroy(state, level, pos);
	}

	protected boolean hasAnalogOutputSignal(BlockState state) {
		return true;
	}

	protected int getAnalogOutputSignal(BlockState blockState, Level level, BlockPos pos, Direction direction) {
		// The comparator signal follows how full the seed block entity's container is, and is 0
		// without one.
		return level.getBlockEntity(pos) instanceof SeedBlockEntity seed
				? AbstractContainerMenu.getRedstoneSignalFromContainer(seed)
				: 0;
	}
}
