/*
 * Right-clicking uses up one fire bomb from a stack of up to 16, starts a FireBombActivationEntity
 * countdown at the player's position, and puts the item on a 60-tick cooldown.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class FireBombItem extends Item {
    public FireBombItem() {
        super(ModRegistration.item()
                .stacksTo(16)
                .rarity(Rarity.COMMON));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
            TooltipDisplay display, Consumer<Component> tooltipAdder,
            TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        tooltipAdder.accept(Component.translatable(
                "item.thermal_shock_reforged.fire_bomb.description_0"));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The cooldown is checked against the item's default instance, the same instance
        // addCooldown is given below.
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(this.getDefaultInstance())) {
            return InteractionResult.FAIL;
        }
        // Only the server schedules the bomb; the client returns SUCCESS without changing
        // anything.
        if (level instanceof ServerLevel server) {
            // The stack is only shrunk and the cooldown only set once the activation entity has
            // been added, so a failed submit costs the player nothing.
            if (!FireBombActivationEntity.submit(server, player.position())) {
                ThermalShockReforged.LOGGER.warn(
                        "Fire bomb activation could not be scheduled: player={}", player.getUUID());
                return InteractionResult.FAIL;
            }
            stack.shrink(1);
            player.getCooldowns().addCooldown(this.getDefaultInstance(), 60);
            server.playSound(null, player.blockPosition(), SoundEvents.TNT_PRIMED,
                    SoundSource.NEUTRAL, 1f, 2f);
            server.playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP,
                    SoundSource.NEUTRAL, 1f, 1f);
            server.sendParticles(SanctumContent.FIRE_BOMB_EFFECT.get(), player.getX(),
                    player.getY(), player.getZ(), 1, 0.001, 0.001, 0.001, 0.0);
        }
        return InteractionResult.SUCCESS;
    }
}
