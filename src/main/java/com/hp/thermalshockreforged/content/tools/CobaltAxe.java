/*
 * Extends the axe so it can strip this mod's own logs and woods. useOn lets the parent run first
 * and only acts when that call does not consume the action. It then looks up the clicked block's
 * id path in a fixed map. On the server it replaces the block with the stripped block found by
 * name in MaterialContent, keeping the pillar axis, and plays the strip sound.
 */
package com.hp.thermalshockreforged.content.tools;

import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

final class CobaltAxe extends AxeItem {
    private static final Map<String, String> STRIPPING = Map.of(
            "ochre_log", "stripped_ochre_log",
            "vermilli_log", "stripped_vermilli_log",
            "shiver_log", "stripped_shiverglitter_log",
            "kyaneos_log", "stripped_kyaneos_log",
            "ochre_wood", "stripped_ochre_wood",
            "vermilli_wood", "stripped_vermilli_wood",
            "shiverglitter_wood", "stripped_shiverglitter_wood",
            "kyaneos_wood", "stripped_kyaneos_wood"
    );

    CobaltAxe(Tier tier, float attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Parent behaviour gets priority: any result that consumes the action is returned
        // untouched and the map is never consulted.
        InteractionResult original = super.useOn(context);
        if (original.consumesAction()) {
            return original;
        }

        Level level = context.getLevel();
        BlockPos position = context.getClickedPos();
        BlockState state = level.getBlockState(position);
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());

        // Blocks from other namespaces keep the parent result, even when their path matches a key
        // in STRIPPING.
        if (!id.getNamespace().equals("thermal_shock_reforged")) {
            return original;
        }

        // Paths with no entry give null, for example an already stripped log such as
        // stripped_ochre_log, and fall back to the parent result.
        String target = STRIPPING.get(id.getPath());
        if (target == null) {
            return original;
        }

        // Only the server changes the block and plays the sound; the client skips this but still
        // returns SUCCESS below, so both sides treat the use as handled.
        if (!level.isClientSide()) {
            BlockState stripped = MaterialContent.blocks().get(target).get().defaultBlockState();
            // Copying AXIS keeps a sideways log sideways after stripping; both the source and
            // target blocks need the AXIS property, as getValue and setValue throw without it.
            stripped = stripped.setValue(RotatedPillarBlock.AXIS, state.getValue(RotatedPillarBlock.AXIS));
            level.setBlock(position, stripped, Block.UPDATE_ALL);
            level.playSound(null, position, SoundEvents.AXE_STRIP, SoundSource.NEUTRAL, 1.0F, 1.0F);
        }

        return InteractionResult.SUCCESS;
    }
}
