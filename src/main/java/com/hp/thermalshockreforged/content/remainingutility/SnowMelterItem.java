/*
 * A single-stack item that acts only when a server player uses it on a block while it is off
 * cooldown. Each such use starts a 5-tick cooldown and grants every remaining criterion of the
 * hpsm_get advancement. It also plays a high-pitched breath sound with poof particles and toggles
 * the clicked block between its snowy and plain forms. Its tooltip adds two translated description
 * lines.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.content.terrain.TerrainContent;

import java.util.function.Consumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class SnowMelterItem extends Item {

    SnowMelterItem() {
        super(ModRegistration.item().stacksTo(1));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        // Both lines use the item's description id plus a numbered suffix, and they follow
        // whatever the base tooltip adds.
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".description_0"));
        tooltipAdder.accept(Component.translatable(getDescriptionId() + ".description_1"));
    };

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // A null player, a player that is not a ServerPlayer, or an active cooldown returns
        // SUCCESS with no change, so only the server side does the work.
        if (!(context.getPlayer() instanceof ServerPlayer player) || player.getCooldowns().isOnCooldown(getDefaultInstance())) return InteractionResult.SUCCESS;

        ServerLevel level = player.level();
        BlockPos pos = context.getClickedPos();

        // The cooldown is set before anything else, so it applies even when the clicked block has
        // no snowy form.
        player.getCooldowns().addCooldown(getDefaultInstance(), 5);
        // A missing advancement returns null and is skipped; otherwise every remaining criterion
        // is awarded, which completes it on the first use.
        AdvancementHolder advancement = player.level().getServer().getAdvancements().get(RemainingUtilityContent.id("hpsm_get"));
        if (advancement != null) {
            AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
            if (!progress.isDone()) {
                for (String criteria : progress.getRemainingCriteria()) {
                    player.getAdvancements().award(advancement, criteria);
                }
            }
        }

        // The sound and particles play on every accepted use, whether or not the block changes.
        level.playSound(null, pos, SoundEvents.PLAYER_BREATH, SoundSource.NEUTRAL, 1.0f, 2.0f);
        // Five particles appear at the block centre, spread 0.25 on x and z, with no vertical
        // spread and zero speed.
        level.sendParticles(
            ParticleTypes.POOF,
            pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
            5,
            0.25, 0.0, 0.25,
            0.0);

        BlockState state = level.getBlockState(pos);
        Block newState = null;

        // Shale and grassy shale both become snowy shale, but snowy shale always turns back into
        // plain shale. Snow layers become air, and any other block leaves newState null.
        if (state.is(MaterialContent.blocks().get("shale").get()) || state.is(TerrainContent.GRASSY_SHALE.get())) {
            newState = TerrainContent.SNOWY_SHALE.get();
        } else if (state.is(TerrainContent.SNOWY_SHALE.get())) {
            newState = MaterialContent.blocks().get("shale").get();
        } else if (state.is(MaterialContent.blocks().get("permafrost").get())) {
            newState = NativeDecorContent.SNOWY_PERMAFROST.get();
        } else if (state.is(NativeDecorContent.SNOWY_PERMAFROST.get())) {
            newState = MaterialContent.blocks().get("permafrost").get();
        } else if (state.is(Blocks.SNOW)) {
            newState = Blocks.AIR;
        }

        if (newState != null) {
            // withPropertiesOf copies each property the two blocks share from the old state, and
            // UPDATE_ALL notifies neighbours and clients.
            level.setBlock(pos, newState.withPropertiesOf(state), Block.UPDATE_ALL);
        }

        return InteractionResult.SUCCESS;
    }
}
