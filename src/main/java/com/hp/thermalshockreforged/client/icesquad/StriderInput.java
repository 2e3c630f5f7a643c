/*
 * Binds a fire key, space by default. After each client tick it drains the queued presses and
 * sends one StriderFirePayload to the server per press, but only while the local player controls
 * an Icidrostrider. The nested Registration class registers the key mapping, which makes the key
 * known to the game and rebindable.
 */
package com.hp.thermalshockreforged.client.icesquad;

import com.hp.thermalshockreforged.entity.icesquad.IcidrostriderEntity;
import com.hp.thermalshockreforged.entity.icesquad.StriderFirePayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Sends a strider fire request for each key press while driving a strider. */
@EventBusSubscriber(modid = "thermal_shock_reforged",
    value = Dist.CLIENT)
public final class StriderInput {
  private static final KeyMapping FIRE = new KeyMapping(
      "key.thermal_shock_reforged.icidrostrider_attack",
      InputConstants.KEY_SPACE, KeyMapping.Category.GAMEPLAY);

  private StriderInput() {}

  @SubscribeEvent
  public static void tick(ClientTickEvent.Post event) {
    Minecraft client = Minecraft.getInstance();
    // Every queued click is consumed even when the checks fail. Presses made in a menu or while on
    // foot are thrown away rather than firing later.
    while (FIRE.consumeClick()) {
      // No screen may be open, and a player and connection must exist. The player must also ride
      // the strider as its controlling passenger; other riders send nothing.
      if (client.screen == null && client.player != null
          && client.getConnection() != null
          && client.player.getVehicle() instanceof IcidrostriderEntity strider
          && strider.getControllingPassenger() == client.player) {
        ClientPacketDistributor.sendToServer(StriderFirePayload.INSTANCE);
      }
    }
  }

  @EventBusSubscriber(modid = "thermal_shock_reforged",
      value = Dist.CLIENT)
  public static final class Registration {
    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
      event.register(FIRE);
    }
  }
}
