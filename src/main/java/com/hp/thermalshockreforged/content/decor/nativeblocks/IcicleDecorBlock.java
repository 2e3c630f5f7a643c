/*
 * Hanging icicle decorations that must have a block directly above them. On placement and on any
 * neighbour change, an icicle with plain air above breaks and drops its loot. An entity passing
 * through shatters it and takes 1 point of stalagmite damage. The glitter flag only sets full
 * light. Plain adds a three-value VARIANT property that the chisel cycles, and a gold nugget turns
 * variant 0 into the glittering icicle; either change plays a glass sound and shows break
 * particles.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.utility.UtilityContent;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;

class IcicleDecorBlock extends NativeDecorBlock {
    IcicleDecorBlock(boolean glitter) {
        super(ModRegistration.block().mapColor(MapColor.ICE).sound(SoundType.GLASS).strength(0.1F, 0.0F)
                        .lightLevel(state -> glitter ? 15 : 0).requiresCorrectToolForDrops()
                        .noCollision().noOcclusion().isRedstoneConductor((state, level, pos) -> false),
                new Traits(0, true, true, false, 0.0F, 0, false, false), Shapes.block());
    }

    /**
     * Acts only on the server, only while this block is still here, and only when the block above
     * is Blocks.AIR itself. Drops are turned off in destroyBlock and done by hand afterwards, and
     * only if the position no longer holds this block.
     */
    private void checkAttachment(Level level, BlockPos pos) {
        if (level.isClientSide() || !level.getBlockState(pos).is(this) || !level.getBlockState(pos.above()).is(Blocks.AIR)) return;
        // Captured before destruction so that the drops are computed from the icicle's own state,
        // including its variant.
        BlockState current = level.getBlockState(pos);
        if (level.destroyBlock(pos, false) && !level.getBlockState(pos).is(this))
            Block.dropResources(current, level, pos, null);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Checked right after placement so that an icicle placed without support breaks at once.
        checkAttachment(level, pos);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block source,
                                   net.minecraft.world.level.redstone.Orientation from, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, source, from, movedByPiston);
        checkAttachment(level, pos);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                                net.minecraft.world.entity.InsideBlockEffectApplier effects, boolean precise) {
        super.entityInside(state, level, pos, entity, effects, precise);
        // Breaks with no drops. Damage is dealt only when destroyBlock actually removed the block,
        // so each icicle hurts an entity at most once.
        if (!level.isClientSide() && level.getBlockState(pos).is(this) && level.destroyBlock(pos, false))
            entity.hurt(entity.damageSources().source(DamageTypes.STALAGMITE), 1.0F);
    }

    static final class Plain extends IcicleDecorBlock {
        /**
         * Takes the values 0, 1 and 2 and is stored in the block state under the name
         * "blockstate".
         */
        static final IntegerProperty VARIANT = IntegerProperty.create("blockstate", 0, 2);

        Plain() {
            super(false);
            // New icicles start at variant 0, the only variant that accepts a gold nugget.
            registerDefaultState(defaultBlockState().setValue(VARIANT, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            super.createBlockStateDefinition(builder);
            builder.add(VARIANT);
        }

        @Override
        protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
            if (!level.isClientSide()) {
                boolean changed = false;
                if (stack.is(UtilityContent.CHISEL.get())) {
                    // cycle wraps 2 back to 0, and the chisel is not used up.
                    level.setBlock(pos, state.cycle(VARIANT), Block.UPDATE_ALL);
                    changed = true;
                } else if (stack.is(Items.GOLD_NUGGET) && state.getValue(VARIANT) == 0) {
                    stack.shrink(1);
                    level.setBlock(pos, NativeDecorContent.GLITTERDROP_ICICLE.get().defaultBlockState(), Block.UPDATE_ALL);
                    changed = true;
                }
                if (changed) {
                    level.playSound(null, pos, SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 1.0F, 2.0F);
                    // The particle data is the block id of permafrost's default state, so the
                    // break particles show permafrost rather than the icicle.
                    level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(MaterialContent.blocks().get("permafrost").get().defaultBlockState()));
                }
            }
            // Returns SUCCESS for any held item on both sides, so no item is ever used against the
            // icicle.
            return InteractionResult.SUCCESS;
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                                   BlockHitResult hit) {
            // Empty-hand use is consumed too and does nothing.
            return InteractionResult.SUCCESS;
        }
    }
}
