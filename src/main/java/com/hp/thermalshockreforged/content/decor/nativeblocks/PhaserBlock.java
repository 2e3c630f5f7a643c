/*
 * Defines a cyan, light-emitting block without collision that lifts living entities while they
 * stand inside it and slows their fall if they sneak. The effect is renewed for every tick spent
 * in the block, so it ends shortly after the entity leaves. Its shape, opacity and face culling
 * come from NativeDecorBlock traits.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

final class PhaserBlock extends NativeDecorBlock {
    PhaserBlock() {
        // noCollision lets entities enter the block so entityInside runs. The traits block light
        // fully, give an empty visual shape and cull faces against other phasers. A null shape
        // keeps the default shape.
        super(
                ModRegistration.block().mapColor(MapColor.COLOR_CYAN).instrument(NoteBlockInstrument.BASEDRUM)
                        .sound(SoundType.NETHER_BRICKS).strength(5.0F, 100.0F).lightLevel(state -> 10)
                        .requiresCorrectToolForDrops().noCollision().noOcclusion().isRedstoneConductor((state, level, pos) -> false),
                new Traits(15, false, true, false, 0.0F, 0, false, true),
                null,
                "block.thermal_shock_reforged.phaser.description_0"
        );
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean insidePrecise) {
        super.entityInside(state, level, pos, entity, effectApplier, insidePrecise);
        // Effects are applied only on the server and only to living entities, since other entities
        // cannot hold mob effects.
        if (level.isClientSide() || !(entity instanceof LivingEntity living)) {
            return;
        }
        // A 5-tick effect at amplifier 1 (level II), marked ambient, with particles visible.
        // Sneaking picks slow falling instead of levitation, so a player can sink down through a
        // column of these blocks.
        living.addEffect(new MobEffectInstance(entity.isShiftKeyDown() ? MobEffects.SLOW_FALLING : MobEffects.LEVITATION, 5, 1, true, true));
    }
}
