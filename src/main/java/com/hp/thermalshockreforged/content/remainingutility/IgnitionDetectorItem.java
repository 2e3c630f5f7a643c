/*
 * Using the item starts a 100-tick cooldown, and further uses do nothing while it runs. The server
 * checks the biome at the player's block position against five score tags in order. It sends a
 * translated message for the first score found, or for irrelevant when none matches. The client
 * only plays a click sound.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/** Reports the ignition biome score using five biome tags for scores -2 to 2. */
public final class IgnitionDetectorItem extends Item {
  /**
   * Index i holds the tag ignition_(i minus 2), so index 0 is ignition_-2 and index 4 is
   * ignition_2.
   */
  private static final List<TagKey<Biome>> SCORES = IntStream.rangeClosed(-2, 2)
      .mapToObj(score -> TagKey.create(Registries.BIOME, RemainingUtilityContent.id("ignition_" + score)))
      .toList();

  IgnitionDetectorItem() {
    super(ModRegistration.item().stacksTo(1));
  }

  @Override
  public void appendHoverText(
      ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> output, TooltipFlag flag) {
    super.appendHoverText(stack, context, display, output, flag);
    output.accept(Component.translatable(getDescriptionId() + ".description_0"));
  }

  @Override
  public InteractionResult use(Level level, Player player, InteractionHand hand) {
    // Checked on both sides, so the client also skips the click sound while the cooldown runs.
    if (!player.getCooldowns().isOnCooldown(getDefaultInstance())) {
      player.getCooldowns().addCooldown(getDefaultInstance(), 100);
      if (!level.isClientSide()) {
        Holder<Biome> biome = level.getBiome(player.blockPosition());
        String result = "irrelevant";
        // The first matching tag wins, so a biome in both ignition_-1 and ignition_1 reports -1. A
        // biome only in ignition_1 stops at index 3 and reports 3 minus 2, which is 1.
        for (int score = 0; score < SCORES.size(); score++) {
          if (biome.is(SCORES.get(score))) {
            result = Integer.toString(score - 2);
            break;
          }
        }
        // The key ends with the score or with irrelevant, for example
        // message.thermal_shock_reforged.ignition_score.-2.
        player.sendSystemMessage(Component.translatable(
            "message.thermal_shock_reforged.ignition_score." + result));
      } else {
        level.playLocalSound(
            player.getX(),
            player.getY(),
            player.getZ(),
            RemainingUtilityContent.sound("ignition_detector_click"),
            SoundSource.NEUTRAL,
            1.0F,
            1.0F,
            false);
      }
    }
    return super.use(level, player, hand);
  }
}
