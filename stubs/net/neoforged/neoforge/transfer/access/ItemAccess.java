// Stand-in for NeoForge's ItemAccess: where an item whose capability is asked for lives (e.g. a player's hand).
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.transfer.item.ItemResource;

public interface ItemAccess {
    ItemResource getResource();

    int getAmount();

    static ItemAccess forPlayerInteraction(Player player, InteractionHand hand) {
        return new ItemAccess() {
            @Override
            public ItemResource getResource() { return ItemResource.of(player.getItemInHand(hand)); }

            @Override
            public int getAmount() { return player.getItemInHand(hand).getCount(); }
        };
    }
}
