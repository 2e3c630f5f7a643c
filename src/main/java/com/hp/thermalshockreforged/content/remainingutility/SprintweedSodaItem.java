/*
 * A drink that stacks to 16, gives 2 nutrition and can be drunk at full hunger. Finishing it runs
 * the normal consume step first and then adds Speed II on the server, and its tooltip gains one
 * translated description line.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/** Bottled sprintweed: a drink that gives the plant's Speed II for longer. */
public final class SprintweedSodaItem extends Item {
  SprintweedSodaItem() {
    // alwaysEdible lets it be drunk even when the hunger bar is full, and defaultDrink gives it
    // the drinking animation and sound.
    super(ModRegistration.item()
        .stacksTo(16)
        .food(
            new FoodProperties.Builder().nutrition(2).saturationModifier(0.3F).alwaysEdible().build(),
            Consumables.defaultDrink().build()));
  }

  @Override
  public void appendHoverText(
      ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> output, TooltipFlag flag) {
    super.appendHoverText(stack, context, display, output, flag);
    // The key is the item's own description id with .description_0 appended, so the text comes
    // from the lang file under that key.
    output.accept(Component.translatable(getDescriptionId() + ".description_0"));
  }

  @Override
  public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity consumer) {
    // The parent call uses up the item first, and its returned stack is what the hand receives.
    ItemStack result = super.finishUsingItem(stack, level, consumer);
    // Speed II (amplifier 1), as the sprintweed plant gives, for 600 ticks (30 seconds). Only the
    // server adds it.
    if (!level.isClientSide()) {
      consumer.addEffect(new MobEffectInstance(MobEffects.SPEED, 600, 1));
    }
    return result;
  }
}
