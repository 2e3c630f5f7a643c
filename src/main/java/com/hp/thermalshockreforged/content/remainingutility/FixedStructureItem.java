/*
 * On the server, using the item loads a structure template by its configured path and places it
 * whole at one fixed block position in the current dimension, then consumes one item. A missing
 * template or a failed placement logs an error, shows the player a failure message and returns
 * FAIL with the stack intact. On success, the item can also record in WorldProgressData that
 * Shalespring exists. On the client, use returns SUCCESS without placing anything.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.WorldProgressData;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** Places a structure template at a fixed world position. */
public final class FixedStructureItem extends Item {
  /**
   * Passed as both the placement position and the pivot; with no rotation or mirror, the
   * template's origin lands exactly here.
   */
  private static final BlockPos ORIGIN = new BlockPos(316, 53, 299);
  private final Identifier templateId;
  /**
   * Set only for the item whose successful placement should be recorded in world progress data.
   */
  private final boolean marksShalespring;

  FixedStructureItem(String templatePath, boolean marksShalespring) {
    super(ModRegistration.item().stacksTo(1).rarity(Rarity.EPIC));
    templateId = RemainingUtilityContent.id(templatePath);
    this.marksShalespring = marksShalespring;
  }

  @Override
  public void appendHoverText(
      ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> output, TooltipFlag flag) {
    super.appendHoverText(stack, context, display, output, flag);
    // The two tooltip lines come from translation keys formed from the description id plus
    // .description_0 and .description_1.
    output.accept(Component.translatable(getDescriptionId() + ".description_0"));
    output.accept(Component.translatable(getDescriptionId() + ".description_1"));
  }

  @Override
  public InteractionResult use(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.getItemInHand(hand);
    if (level instanceof ServerLevel serverLevel) {
      // Templates are looked up by identifier in the mod namespace; an empty result means no
      // template under that name could be loaded.
      Optional<StructureTemplate> template = serverLevel.getStructureManager().get(templateId);
      if (template.isEmpty()) {
        ThermalShockReforged.LOGGER.error(
            "Fixed structure template is missing: template={}, dimension={}",
            templateId,
            level.dimension().identifier());
        player.sendOverlayMessage(Component.translatable("message.thermal_shock_reforged.fixed_structure_failed"));
        return InteractionResult.FAIL;
      }
      player.sendOverlayMessage(Component.translatable("message.thermal_shock_reforged.fixed_structure_start"));
      ThermalShockReforged.LOGGER.debug(
          "Placing full fixed structure: template={}, position={}, dimension={}",
          templateId,
          ORIGIN,
          level.dimension().identifier());
      // Entities stored in the template are placed too, and blocks use full update flags so
      // neighbours react.
      boolean placed = template
          .get()
          .placeInWorld(
              serverLevel,
              ORIGIN,
              ORIGIN,
              new StructurePlaceSettings()
                  .setRotation(Rotation.NONE)
                  .setMirror(Mirror.NONE)
                  .setIgnoreEntities(false),
              serverLevel.getRandom(),
              Block.UPDATE_ALL);
      if (!placed) {
        ThermalShockReforged.LOGGER.error(
            "Fixed structure placement failed: template={}, position={}, dimension={}",
            templateId,
            ORIGIN,
            level.dimension().identifier());
        player.sendOverlayMessage(Component.translatable("message.thermal_shock_reforged.fixed_structure_failed"));
        return InteractionResult.FAIL;
      }
      // Shrinking only after a successful placement keeps the item when anything fails.
      stack.shrink(1);
      if (marksShalespring) {
        // Recorded only once placement has succeeded.
        WorldProgressData.get(serverLevel).markShalespringExists();
      }
      ThermalShockReforged.LOGGER.debug(
          "Fixed structure placement completed: template={}, position={}, dimension={}",
          templateId,
          ORIGIN,
          level.dimension().identifier());
    }
    // Reached on the client for every use, and on the server only after a successful placement.
    return InteractionResult.SUCCESS;
  }
}
