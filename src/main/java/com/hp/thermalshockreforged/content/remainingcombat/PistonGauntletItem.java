/*
 * A 50-durability fist item that, on the server, only acts when a gauntlet is held in the off hand
 * and the item is not on cooldown. A use then animates the held stack, starts a 60-tick cooldown,
 * costs one durability, plays a piston sound and grants a brief parry effect.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.status.StatusContent;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/** Piston fist that grants a short parry when used with one in the off hand. */
public final class PistonGauntletItem extends AnimatedCombatItem {
    public PistonGauntletItem() {
        super(ModRegistration.item().durability(50).rarity(Rarity.COMMON));
    }

    @Override public String modelName() { return "cobalt_fist"; }
    @Override public String textureName() { return "cobalt_fist"; }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The parent's result is returned on every path; this method only adds side effects.
        InteractionResult result = super.use(level, player, hand);
        // The cooldown is looked up through the default instance, so it applies to the item type
        // rather than one stack. Using it from the main hand still requires a gauntlet in the off
        // hand.
        if (!(level instanceof ServerLevel server)
                || player.getCooldowns().isOnCooldown(getDefaultInstance())
                || !player.getOffhandItem().is(this)) {
            return result;
        }

        ItemStack stack = player.getItemInHand(hand);
        animate(player, stack);
        // Set before damaging the stack, so the cooldown holds even if this use breaks the
        // gauntlet; 60 ticks is 3 seconds at 20 ticks per second.
        player.getCooldowns().addCooldown(getDefaultInstance(), 60);
        // The slot lets `onEquippedItemBroken` report which hand lost the item when durability
        // runs out.
        EquipmentSlot slot = hand == InteractionHand.MAIN_HAND
                ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        stack.hurtAndBreak(1, server, (LivingEntity) null, broken -> player.onEquippedItemBroken(broken, slot));
        server.playSound(null, player.blockPosition(), SoundEvents.PISTON_EXTEND, SoundSource.NEUTRAL, 0.8F, 4.0F);
        // Parrying lasts 15 ticks at amplifier 1, which is level II.
        player.addEffect(new MobEffectInstance(StatusContent.PARRYING, 15, 1));
        return result;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        tooltip.accept(Component.translatable("item.thermal_shock_reforged.piston_gauntlet.description_0"));
    }
}
