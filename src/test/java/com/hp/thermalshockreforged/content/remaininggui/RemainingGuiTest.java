package com.hp.thermalshockreforged.content.remaininggui;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;

/**
 * M26: the vault code payload reaches only the open vault it names. Nothing in the mod opens the
 * vault page, so the test opens it as a host would.
 */
class RemainingGuiTest
{
    @Test
    void vaultCodePaysOutOnlyForTheOpenVaultItNames()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = clientPlayer(pos);
        player.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new RemainingGuiMenu(RemainingGuiPage.LIMBO_VAULT_GUI, id, inventory, null),
                Component.empty()), buffer -> buffer.writeBlockPos(pos));
        final int vault = player.containerMenu.containerId;
        ClientPacketDistributor.sendToServer(new VaultCodePayload(vault + 1, "DumbBug"));
        assertEquals(0, count(player, "chorusian_antennae_helmet"));
        ClientPacketDistributor.sendToServer(new VaultCodePayload(vault, "DumbBug"));
        assertEquals(1, count(player, "chorusian_antennae_helmet"));
        player.closeContainer();
        ClientPacketDistributor.sendToServer(new VaultCodePayload(vault, "DumbBug"));
        assertEquals(1, count(player, "chorusian_antennae_helmet"));
    }
}
