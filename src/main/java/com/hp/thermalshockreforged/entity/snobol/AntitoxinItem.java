package com.hp.thermalshockreforged.entity.snobol;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.level.Level;

/**
 * Drink that grants the antitoxin effect for a minute and hands back its corrial flask. Given to a
 * snobol it turns the snobol into a siibol instead.
 */
final class AntitoxinItem extends Item {
    AntitoxinItem() {
        super(ModRegistration.item().stacksTo(16).component(DataComponents.CONSUMABLE, Consumables.defaultDrink().build()));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity consumer) {
        ItemStack result = super.finishUsingItem(stack, level, consumer);
        if (level.isClientSide()) return result;
        // 1200 ticks is one minute.
        consumer.addEffect(new MobEffectInstance(StatusContent.ANTITOXIN_EFFECT, 1200, 0));
        ItemStack flask = new ItemStack(MaterialContent.items().get("corrial_flask").get());
        // A used-up stack becomes the flask; otherwise the flask goes to the inventory or is dropped.
        if (result.isEmpty()) return flask;
        if (consumer instanceof Player player) SnobolContent.give(player, flask);
        return result;
    }
}
