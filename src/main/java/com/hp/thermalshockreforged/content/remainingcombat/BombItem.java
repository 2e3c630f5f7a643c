/*
 * Handheld bomb with two variants. The ice variant stacks to 16, uses up one bomb per throw and
 * has a 60-tick cooldown. The flower variant stacks to 1, is kept after use and has a 600-tick
 * cooldown. On the server, using it submits a CombatItemTaskEntity task at the player's position
 * and, if the task is accepted, plays fuse and pickup sounds and one particle.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class BombItem extends Item {
    private final boolean ice;

    public BombItem(boolean ice) {
        super(ModRegistration.item().stacksTo(ice ? 16 : 1).rarity(Rarity.COMMON));
        this.ice = ice;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        InteractionResult result = super.use(level, player, hand);
        // Calls on the client, or while the item's cooldown runs, return the plain result and do
        // nothing else.
        if (!(level instanceof ServerLevel serverLevel) || player.getCooldowns().isOnCooldown(getDefaultInstance())) {
            return result;
        }
        // Task kind 0 is passed for the ice bomb and 1 for the flower bomb. A rejected submit
        // returns early, leaving both the stack and the cooldown untouched.
        if (!CombatItemTaskEntity.submit(serverLevel, player.position(), ice ? 0 : 1)) {
            return result;
        }
        if (ice) {
            player.getItemInHand(hand).shrink(1);
        }
        // Cooldowns count ticks, so at the normal 20 ticks per second 60 is 3 seconds and 600 is
        // 30 seconds.
        player.getCooldowns().addCooldown(getDefaultInstance(), ice ? 60 : 600);
        CombatItemTaskEntity.sound(serverLevel, player.position(), "minecraft:entity.tnt.primed", 1f, 2f);
        CombatItemTaskEntity.sound(serverLevel, player.position(), "minecraft:entity.item.pickup", 1f, 1f);
        serverLevel.sendParticles(RemainingCombatContent.ICE_BOMB_EFFECT.get(), player.getX(), player.getY(), player.getZ(), 1, 0.001, 0.001, 0.001, 0);
        return result;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        tooltipAdder.accept(Component.translatable("item.thermal_shock_reforged." + (ice ? "ice_bomb" : "flower_bomb") + ".description_0"));
    }
}
