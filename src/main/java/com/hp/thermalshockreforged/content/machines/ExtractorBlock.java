/*
 * A horizontally facing, waterloggable machine block turns a held item into outputs defined by
 * extraction recipes. A use looks up a recipe for the held stack; on the client a match just
 * reports success, while on the server one item is consumed and guaranteed outputs are spawned
 * before experience, levels, chance outputs, sounds, particles and advancement criteria are given.
 * If a guaranteed output is rejected, the use stops at that point and the consumed item comes back
 * only when nothing was spawned yet. When the main-hand item has no recipe but the off-hand item
 * does, the main-hand use passes so the off hand can run.
 */
package com.hp.thermalshockreforged.content.machines;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.recipe.ExtractionRecipe;
import com.hp.thermalshockreforged.content.recipe.RecipeSound;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class ExtractorBlock extends GeoDecorBlock.Waterlogged {

    /**
     * Animation stage with values 0 to 2, handed to the parent block through animationProperty.
     */
    public static final IntegerProperty PROCESS_ANIMATION = IntegerProperty.create("animation", 0, 2);
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public ExtractorBlock() {
        super(GeoDecorKind.EXTRACTOR);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected IntegerProperty animationProperty() {
        return PROCESS_ANIMATION;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces the player: placing while looking north gives a block facing south.
        return super.getStateForPlacement(context)
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation the mirror applies to the current facing.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    /**
     * Returns false only when no recipe matches the stack; every other outcome, including an early
     * stop, returns true so the use counts as handled.
     */
    private boolean process(ItemStack input, Level level, BlockPos pos, Player player) {
        ExtractionRecipe recipe = ExtractionRecipe.find(level, input);
        if (recipe == null) {
            return false;
        }
        if (!(level instanceof ServerLevel server)) {
            // The client changes nothing and only reports that a recipe matched.
            return true;
        }

        AdvancementHolder advancement = null;
        if (recipe.advancement().isPresent()) {
            advancement = server.getServer().getAdvancements().get(recipe.advancement().get());
            // A recipe naming an advancement the server lacks stops before any item is consumed.
            if (advancement == null) {
                ThermalShockReforged.LOGGER.debug(
                        "Extractor advancement unavailable; keeping input: player={}, position={}, advancement={}",
                        player.getUUID(), pos, recipe.advancement().get());
                return true;
            }
        }

        // Read before shrinking, since a stack shrunk to zero reports air as its item.
        Identifier inputId = BuiltInRegistries.ITEM.getKey(input.getItem());
        // One input is consumed per use. If a guaranteed output cannot be spawned, the use ends,
        // and that single input is given back only when no output has been spawned yet.
        input.shrink(1);

        // Set after the first guaranteed item spawns; decides whether a later rejection gives the
        // input back.
        boolean dropped = false;

        for (ExtractionRecipe.Output output : recipe.outputs()) {
            if (!output.guaranteed()) {
                continue;
            }
            // Sampled separately for each output, and each repeat spawns its own stack, e.g. a
            // sample of 3 spawns three stacks.
            int repeat = output.repeat().sample(server.getRandom());
            for (int count = 0; count < repeat; count++) {
                if (!MachineContent.drop(server, pos.getX(), pos.getY(), pos.getZ(), output.item().create())) {
                    // With guaranteed outputs A sampled 2 and B sampled 1, a rejected first A
                    // returns the input, while a rejected B after both A stacks leaves it
                    // consumed; either way no experience, chance outputs, sounds or criteria
                    // follow.
                    if (!dropped) {
                        input.grow(1);
                    }
                    ThermalShockReforged.LOGGER.debug(
                            "Extractor output rejected: player={}, position={}, input={}, restored={}",
                            player.getUUID(), pos, inputId, !dropped);
                    return true;
                }
                dropped = true;
            }
        }
        if (recipe.experience().isPresent()) {
            ExtractionRecipe.Experience experience = recipe.experience().get();
            // Each orb spawned carries the recipe's experience value.
            int orbs = experience.orbs().sample(server.getRandom());
            for (int count = 0; count < orbs; count++) {
                server.addFreshEntity(new ExperienceOrb(server, pos.getX(), pos.getY(), pos.getZ(),
                        experience.value()));
            }
        }
        if (recipe.levels() > 0) {
            player.giveExperienceLevels(recipe.levels());
        }

        for (ExtractionRecipe.Output output : recipe.outputs()) {
            // nextFloat falls in [0, 1), so a chance of 0.25 drops when the roll is below 0.25;
            // rejected chance drops are ignored.
            if (output.guaranteed() || server.getRandom().nextFloat() >= output.chance()) {
                continue;
            }
            int repeat = output.repeat().sample(server.getRandom());
            for (int count = 0; count < repeat; count++) {
                MachineContent.drop(server, pos.getX(), pos.getY(), pos.getZ(), output.item().create());
            }
        }

        for (RecipeSound sound : recipe.sounds()) {
            sound.play(server, pos, SoundSource.NEUTRAL);
        }
        if (recipe.particleBlock().isPresent()) {
            // Shows break particles of the named block's default state at the machine.
            server.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos,
                    Block.getId(recipe.particleBlock().get().value().defaultBlockState()));
        }

        // Awards every remaining criterion, which completes the advancement; only server players
        // receive it.
        if (advancement != null && player instanceof ServerPlayer owner) {
            AdvancementProgress progress = owner.getAdvancements().getOrStartProgress(advancement);
            if (!progress.isDone()) {
                for (String criterion : progress.getRemainingCriteria()) {
                    owner.getAdvancements().award(advancement, criterion);
                }
            }
        }
        ThermalShockReforged.LOGGER.debug("Extraction completed: player={}, position={}, input={}",
                player.getUUID(), pos, inputId);
        return true;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        if (process(stack, level, pos, player)) {
            return InteractionResult.SUCCESS;
        }
        // PASS here lets the off-hand use run with its recipe; in every other case the use reports
        // success even when no recipe matched.
        if (hand == InteractionHand.MAIN_HAND
                && ExtractionRecipe.find(level, player.getOffhandItem()) != null) {
            return InteractionResult.PASS;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // An empty-handed use does nothing but still counts as handled.
        return InteractionResult.SUCCESS;
    }
}
