package com.hp.thermalshockreforged.content.machines;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.recipe.TransmutationRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public final class TransmutatorBlock extends Block {

    public TransmutatorBlock() {
        super(ModRegistration.block().mapColor(MapColor.METAL).sound(SoundType.METAL).strength(2F, 20F));
    }

    private boolean transmute(ItemStack input, Level level, BlockPos pos, Player player) {
        TransmutationRecipe recipe = TransmutationRecipe.find(level, input);
        if (recipe == null) {
            return false;
        }
        // On the client a matching recipe only reports success. The input is used up and the
        // result dropped on the server.
        if (!(level instanceof ServerLevel server)) {
            return true;
        }
        ItemStack result = recipe.getResultItem(server.registryAccess());
        // One input per use. The result drops on top of the block; if it cannot be spawned, the
        // input is given back.
        input.shrink(1);
        if (!MachineContent.drop(server, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, result)) {
            input.grow(1);
            ThermalShockReforged.LOGGER.debug("Transmutation output rejected; input restored: player={}, position={}",
                    player.getUUID(), pos);
            return true;
        }
        server.playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
        server.sendParticles(ParticleTypes.PORTAL, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5,
                10, 0.3, 0.3, 0.3, 0.5);
        ThermalShockReforged.LOGGER.debug("Transmutation completed: player={}, position={}, result={}",
                player.getUUID(), pos, result);
        return true;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        if (transmute(stack, level, pos, player)) {
            return InteractionResult.SUCCESS;
        }
        // As on the extractor, PASS lets the game retry with the offhand when only that hand holds
        // something to transmute.
        if (hand == InteractionHand.MAIN_HAND && TransmutationRecipe.find(level, player.getOffhandItem()) != null) {
            return InteractionResult.PASS;
        }
        return InteractionResult.SUCCESS;
    }
}
