package com.hp.thermalshockreforged.content;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Used up to raise maximum health: each crystal adds one level of HEART_BOOST (two hearts), with
 * no time limit, up to MAX_LEVEL levels.
 */
public final class HeartCrystalItem extends Item {
    private static final int MAX_LEVEL = 5;

    public HeartCrystalItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        MobEffectInstance current = player.getEffect(ModEffects.HEART_BOOST);
        // Amplifier 0 is level I, so the next level is amplifier + 1; a full boost is left alone.
        int amplifier = current == null ? 0 : current.getAmplifier() + 1;
        if (amplifier >= MAX_LEVEL) {
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide()) {
            player.addEffect(new MobEffectInstance(ModEffects.HEART_BOOST, MobEffectInstance.INFINITE_DURATION, amplifier));
            // The new hearts arrive filled.
            player.heal(4.0F);
            ItemStack stack = player.getItemInHand(hand);
            stack.consume(1, player);
        }
        return InteractionResult.SUCCESS;
    }
}
