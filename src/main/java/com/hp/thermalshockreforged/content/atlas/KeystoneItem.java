/*
 * Implements a single-stack, epic-rarity item that, used on the centre of a 3x3 obsidian floor in
 * the overworld or in LoqendiaContent.DIMENSION, spawns an atlas activation entity and places the
 * atlas decor block on top of the clicked block. useOn runs a chain of guards in order: player,
 * server side, cooldown, dimension, floor shape, build permission and the BASE_TEMPLATE structure.
 * Only once the entity has joined the level and the block is in place does it start a cooldown and
 * play a sound.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

class KeystoneItem extends Item {
    KeystoneItem() {
        super(ModRegistration.item().stacksTo(1).rarity(Rarity.EPIC));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        tooltip.accept(Component.translatable("item.thermal_shock_reforged.keystone.description_0"));
        tooltip.accept(Component.translatable("item.thermal_shock_reforged.keystone.description_1"));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos position = context.getClickedPos();
        // Every early exit returns SUCCESS, so a rejected use gives the same result as a
        // successful one. Only a ServerLevel gets past this check, so client-side calls stop here.
        // The cooldown is checked on the default instance, which is the same stack the cooldown is
        // added to below.
        if (player == null
                || !(level instanceof ServerLevel serverLevel)
                || player.getCooldowns().isOnCooldown(this.getDefaultInstance())
                || !(level.dimension().equals(Level.OVERWORLD) || level.dimension().equals(LoqendiaContent.DIMENSION))) {
            return InteractionResult.SUCCESS;
        }
        // The clicked block must be the centre of a 3x3 obsidian floor
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (!level.getBlockState(position.offset(x, 0, z)).is(Blocks.OBSIDIAN)) {
                    return InteractionResult.SUCCESS;
                }
            }
        }
        // Permission is checked one block above the click, because that is where the atlas block
        // will go.
        if (!(level.mayInteract(player, position.above())
                && player.mayUseItemAt(position.above(), context.getClickedFace(), context.getItemInHand()))) {
            return InteractionResult.SUCCESS;
        }
        // If the template is absent, the use stops with a warning before any entity is created, so
        // nothing is spawned or changed.
        if (serverLevel.getStructureManager().get(AtlasContent.BASE_TEMPLATE).isEmpty()) {
            ThermalShockReforged.LOGGER.warn(
                    "Atlas activation template is missing: {}",
                    AtlasContent.BASE_TEMPLATE);
            return InteractionResult.SUCCESS;
        }
        var activation = AtlasContent.ACTIVATION.get().create(serverLevel, EntitySpawnReason.MOB_SUMMONED);
        if (activation == null) {
            return InteractionResult.SUCCESS;
        }
        // The entity is positioned from the clicked block and face before it is added to the
        // level.
        activation.prepare(serverLevel, position, context.getClickedFace());
        if (!serverLevel.addFreshEntity(activation)) {
            return InteractionResult.SUCCESS;
        }
        GeoDecorBlock atlas = GeoDecorContent.block(GeoDecorKind.ATLAS);
        var original = serverLevel.getBlockState(position.above());
        // withPropertiesOf carries over the block-state properties that the replaced state and the
        // atlas block share.
        var placed = serverLevel.setBlock(position.above(), atlas.withPropertiesOf(original), Block.UPDATE_ALL);
        // A false return only counts as failure if the atlas block is not already there. On real
        // failure, the just-spawned entity is discarded so it is not left without its block.
        if (!placed && !serverLevel.getBlockState(position.above()).is(atlas)) {
            activation.discard();
            return InteractionResult.SUCCESS;
        }
        // 100 ticks is five seconds at the normal 20 ticks per second.
        player.getCooldowns().addCooldown(this.getDefaultInstance(), 100);
        serverLevel.playSound(
                null,
                position,
                SoundEvents.END_PORTAL_FRAME_FILL,
                SoundSource.NEUTRAL,
                1.0F,
                3.0F);
        return InteractionResult.SUCCESS;
    }
}
