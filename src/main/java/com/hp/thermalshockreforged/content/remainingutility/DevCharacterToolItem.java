/*
 * On the server, using the item finds entities whose type is in the character_mobs tag within one
 * block of the player's feet, nearest first. It then discards each one or turns each to look at
 * that point, depending on the delete flag set at construction. The client side does nothing
 * beyond the default use result.
 */
package com.hp.thermalshockreforged.content.remainingutility;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Deletes or aims at nearby Character mobs. */
public final class DevCharacterToolItem extends Item {
  private static final TagKey<EntityType<?>> CHARACTERS =
      TagKey.create(Registries.ENTITY_TYPE, RemainingUtilityContent.id("character_mobs"));
  /**
   * True for the deleting tool, false for the rotating one.
   */
  private final boolean delete;

  DevCharacterToolItem(boolean delete) {
    super(ModRegistration.item().stacksTo(1).rarity(Rarity.EPIC));
    this.delete = delete;
  }

  @Override
  public InteractionResult use(Level level, Player player, InteractionHand hand) {
    if (!level.isClientSide()) {
      Vec3 origin = player.position();
      // The box reaches one block in each direction from the feet position, making a 2 by 2 by 2
      // cube.
      List<Entity> targets = level.getEntitiesOfClass(
          Entity.class,
          new AABB(origin, origin).inflate(1.0),
          entity -> entity.is(CHARACTERS));
      targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin)));
      for (Entity target : targets) {
        if (delete) {
          target.discard();
          // Played once per removed target, at the player's block position.
          level.playSound(
              null,
              BlockPos.containing(origin),
              RemainingUtilityContent.sound("infestorkill"),
              SoundSource.NEUTRAL,
              1.0F,
              1.0F);
        } else {
          // Turns the target so its eyes face the player's feet position.
          target.lookAt(EntityAnchorArgument.Anchor.EYES, origin);
        }
      }
    }
    return super.use(level, player, hand);
  }
}
