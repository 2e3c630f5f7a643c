/*
 * Gives three decor blocks a trampoline effect: stepping on one launches the entity straight up,
 * and a fall-event handler cancels the fall event for a living entity in or just above any of the
 * three bouncing blocks. Full and Slab both send their stepOn through the shared bounce helper,
 * which holds the sneak check, the launch strength and the sound.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

final class BounceBlocks {
    /**
     * Checks the entity's own block as well as the one below, because an entity on a slab has its
     * position inside the bouncer block itself. A match on any of the six comparisons cancels the
     * whole fall event.
     */
    static void fall(LivingFallEvent event) {
        LivingEntity entity = event.getEntity();
        BlockPos pos = entity.blockPosition();
        Block at = entity.level().getBlockState(pos).getBlock();
        Block below = entity.level().getBlockState(pos.below()).getBlock();
        if (at == NativeDecorContent.BOUNCER.get() || at == NativeDecorContent.LITTLE_SPRING.get()
                || at == NativeDecorContent.SUPERBOUNCER.get() || below == NativeDecorContent.BOUNCER.get()
                || below == NativeDecorContent.LITTLE_SPRING.get() || below == NativeDecorContent.SUPERBOUNCER.get())
            event.setCanceled(true);
    }

    /**
     * Sneaking entities keep their motion, so they can walk across without launching. The sound
     * plays only on the server, with a null player so that every nearby client hears it. The
     * velocity is set on both sides and zeroes horizontal motion, giving 0.9 upward for a weak
     * bounce and 3.0 for a strong one.
     */
    private static void bounce(Level level, BlockPos pos, Entity entity, boolean strong) {
        if (entity.isShiftKeyDown()) return;
        if (strong && !level.isClientSide())
            level.playSound(null, pos, SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.BLOCKS, 1.0F, 1.0F);
        entity.setDeltaMovement(0.0D, strong ? 3.0D : 0.9D, 0.0D);
    }

    static final class Full extends FacingDecorBlock {
        Full() {
            super(ModRegistration.block().mapColor(MapColor.COLOR_GRAY).instrument(NoteBlockInstrument.BASEDRUM)
                            .sound(SoundType.STONE).strength(1.25F, 5.0F).requiresCorrectToolForDrops(),
                    new NativeDecorBlock.Traits(15, false, false, false, 0.0F, 0, false, false), Outline.FULL);
        }

        @Override
        public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
            super.stepOn(level, pos, state, entity);
            // Full blocks always use the weak bounce.
            bounce(level, pos, entity, false);
        }
    }

    static final class Slab extends SlabBlock {
        /**
         * Fixed at construction; it picks both the bounce strength and, through properties, the
         * hardness and glow.
         */
        private final boolean strong;

        Slab(boolean strong) {
            super(properties(strong));
            this.strong = strong;
        }

        private static BlockBehaviour.Properties properties(boolean strong) {
            BlockBehaviour.Properties properties = ModRegistration.block().mapColor(MapColor.COLOR_GRAY)
                    .instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.SLIME_BLOCK).dynamicShape();
            // Strong slabs get hardness -1 with a huge blast resistance, so they cannot be broken
            // in survival, and render as emissive. Weak slabs need the right tool and have zero
            // blast resistance.
            return strong
                    ? properties.strength(-1.0F, 3_600_000.0F).emissiveRendering((state, level, pos) -> true)
                    : properties.strength(1.25F, 0.0F).requiresCorrectToolForDrops();
        }

        @Override
        public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
            super.stepOn(level, pos, state, entity);
            bounce(level, pos, entity, strong);
        }
    }
}
