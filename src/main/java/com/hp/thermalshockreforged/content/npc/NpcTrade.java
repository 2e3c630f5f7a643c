/*
 * Runs a named NPC trade for a player and, if it succeeds, plays purchase sounds to that player at
 * the anchor position. The recipe must exist, allow the player and complete its trade, checked in
 * that order and short-circuiting, before any sound is sent.
 */
package com.hp.thermalshockreforged.content.npc;

import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class NpcTrade {
  private NpcTrade() {}

  public static boolean buy(final ServerPlayer player, final BlockPos anchor, final String page) {
    final NpcTradeRecipe recipe = NpcTradeRecipe.get(player.level(), page);
    if (recipe == null || !recipe.allowed(player) || !recipe.trade(player)) return false;
    sound(player, anchor, BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "npcbuy")), 1.0F, 1.0F);
    // The dispenser click plays only when the recipe lists costs, so a free trade plays two sounds
    // instead of three.
    if (!recipe.costs().isEmpty()) {
      sound(player, anchor, SoundEvents.DISPENSER_FAIL, 0.5F, 5.0F);
    }
    sound(player, anchor, SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5F, 5.0F);
    return true;
  }

  private static void sound(
      final ServerPlayer player,
      final BlockPos anchor,
      final SoundEvent sound,
      final float volume,
      final float pitch) {
    // The packet goes only to this player's connection, so nearby players hear nothing. The random
    // seed lets the client pick among the sound's variations.
    player.connection.send(new ClientboundSoundPacket(
        Holder.direct(sound), SoundSource.NEUTRAL,
        anchor.getX(), anchor.getY(), anchor.getZ(),
        volume, pitch, player.getRandom().nextLong()));
  }
}
