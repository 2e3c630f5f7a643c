package com.hp.thermalshockreforged.content.remaininggui;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The code typed into the vault page, sent to the server for the menu with that container id. */
public record VaultCodePayload(int containerId, String code) implements CustomPacketPayload {
  public static final Type<VaultCodePayload> TYPE =
      new Type<>(RemainingGuiContent.id("vault_code"));
  /** The code is limited to 32767 characters, the same limit as the screen's code box. */
  public static final StreamCodec<RegistryFriendlyByteBuf, VaultCodePayload> CODEC =
      StreamCodec.composite(
          ByteBufCodecs.VAR_INT, VaultCodePayload::containerId,
          ByteBufCodecs.stringUtf8(32767), VaultCodePayload::code,
          VaultCodePayload::new);

  @Override
  public Type<VaultCodePayload> type() {
    return TYPE;
  }

  public static void register(RegisterPayloadHandlersEvent event) {
    // Only the menu the sender has open, and only a remaining interface, receives the code;
    // submitVaultCode checks the page and the code itself.
    event.registrar("1").playToServer(TYPE, CODEC, (VaultCodePayload payload, IPayloadContext context) -> {
      if (context.player().containerMenu instanceof RemainingGuiMenu menu
          && menu.containerId == payload.containerId()) {
        menu.submitVaultCode(context.player(), payload.code());
      }
    });
  }
}
