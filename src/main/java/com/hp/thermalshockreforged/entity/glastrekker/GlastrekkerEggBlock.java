/*
 * An egg block that may hatch a plain Glastrekker when bone meal is used on it. On the server,
 * each use consumes one bone meal unless the player is in creative mode, then shows particles and
 * plays a crack sound. Each use has a 10% chance to spawn the mob at the block. If the mob
 * actually joined the level, it gets a random facing and the egg is broken without drops. Any
 * other item falls through to empty-hand handling.
 */
package com.hp.thermalshockreforged.entity.glastrekker;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.BlockTooltips;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public final class GlastrekkerEggBlock extends Block implements BlockTooltips.Provider {
    public GlastrekkerEggBlock() {
        super(ModRegistration.block().mapColor(MapColor.QUARTZ)
                .sound(SoundType.CALCITE).strength(0.8F, 0.2F).friction(0.7F));
    }

    public int getLightDampening(BlockState state) { return 10; }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltipAdder, TooltipFlag flag) {
        // The hover text is a single translatable line.
        tooltipAdder.accept(Component.translatable("block.thermal_shock_reforged.glastrekker_egg.description_0"));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // Returning TRY_WITH_EMPTY_HAND lets the game continue to the block's empty-hand
        // interaction for non-bone-meal items.
        if (!stack.is(Items.BONE_MEAL)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // All effects and the hatch roll happen only on the server. The client skips straight to
        // SUCCESS.
        if (level instanceof ServerLevel server) {
            if (!player.getAbilities().instabuild) stack.shrink(1);
            server.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 0.5,
                    pos.getZ() + 0.5, 12, 0.9, 0.9, 0.9, 0.05);
            server.playSound(null, pos, SoundEvents.SNIFFER_EGG_CRACK, SoundSource.BLOCKS, 1F, 2F);
            // Uniform roll in [0,1): values below 0.1 hatch, about one use in ten.
            if (server.getRandom().nextDouble() < 0.1) {
                GlastrekkerEntity newborn = GlastrekkerContent.GLASTREKKER.get().spawn(
                        server, pos, EntitySpawnReason.MOB_SUMMONED);
                // The egg is destroyed only after a confirmed spawn, so a failed or rejected spawn
                // leaves the egg in place for another try.
                if (newborn != null && !newborn.isRemoved() && newborn.isAddedToLevel()) {
                    newborn.setYRot(server.getRandom().nextFloat() * 360F);
                    // Passing false removes the egg without dropping it as an item.
                    server.destroyBlock(pos, false);
                }
            }
        }
        // SUCCESS is returned whether or not the egg hatched, so each bone-meal use counts as
        // handled.
        return InteractionResult.SUCCESS;
    }
}
