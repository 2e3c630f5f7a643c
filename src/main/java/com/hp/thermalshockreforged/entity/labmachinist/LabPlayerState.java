/*
 * Static helpers for each player's lab progress and for lab effects. The state is a compound
 * stored at PlayerPersisted, then thermal_shock_reforged, then LabMachinist in the player's
 * persistent data; data reads it, save writes it back, and clonePlayer carries it to the new
 * player entity. Other helpers count items, check and award advancements, send sounds to one
 * player, and carry out trades through NpcTradeRecipe.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class LabPlayerState {
    private LabPlayerState() {}
    /**
     * If a trade's cost includes any of these items, the purchase plays an extra sound.
     */
    private static final List<String> SPICES = List.of("adamantine_spice", "mithral_spice", "tourmaline_spice");

    private static CompoundTag data(Player player) {
        // When a level of the path is missing, getCompoundOrEmpty returns a compound that is not
        // attached to its parent. Changes to the result therefore only stick once save writes
        // every level back.
        return player.getPersistentData().getCompoundOrEmpty("PlayerPersisted").getCompoundOrEmpty("thermal_shock_reforged").getCompoundOrEmpty("LabMachinist");
    }

    /**
     * Rebuilds the chain from the root down; putting each level back attaches any compound that
     * was freshly created.
     */
    private static void save(Player player, CompoundTag state) {
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty("PlayerPersisted");
        CompoundTag mod = persisted.getCompoundOrEmpty("thermal_shock_reforged");
        mod.put("LabMachinist", state);
        persisted.put("thermal_shock_reforged", mod);
        player.getPersistentData().put("PlayerPersisted", persisted);
    }

    static boolean introduced(Player player) {
        return data(player).getBooleanOr("QoLabIntroduced", false);
    }

    static void introduce(ServerPlayer player) {
        CompoundTag state = data(player);
        state.putBoolean("QoLabIntroduced", true);
        save(player, state);
    }

    public static void clonePlayer(PlayerEvent.Clone event) {
        // Copies only when the old player had state, so an empty original leaves the new entity
        // untouched. The copy keeps the two players from sharing one compound.
        CompoundTag original = data(event.getOriginal());
        if (!original.isEmpty()) save(event.getEntity(), original.copy());
    }

    /**
     * Adds up stack sizes over every slot of the inventory container, giving 0 when none match.
     */
    static int count(Player player, Item item) {
        int total = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) total += stack.getCount();
        }
        return total;
    }

    static boolean available(ServerPlayer player, String... ids) {
        for (String id : ids) {
            // Stops at the first advancement the server has not loaded, logs a warning and returns
            // false.
            if (player.level().getServer().getAdvancements().get(LabContent.id(id)) == null) {
                ThermalShockReforged.LOGGER.warn("Lab advancement unavailable: player={}, id={}", player.getUUID(), id);
                return false;
            }
        }
        return true;
    }

    static void award(ServerPlayer player, String id) {
        AdvancementHolder advancement = player.level().getServer().getAdvancements().get(LabContent.id(id));
        if (advancement == null) return;
        // Awards every remaining criterion, so the advancement completes in one call; an
        // advancement that is not loaded is skipped without a message.
        for (String criterion : player.getAdvancements().getOrStartProgress(advancement).getRemainingCriteria()) player.getAdvancements().award(advancement, criterion);
    }

    public static void sound(ServerPlayer player, Identifier sound, BlockPos pos, float volume, float pitch) {
        // Sent only on this player's connection, at the block's corner coordinates rather than its
        // centre, with a seed taken from the player's random source.
        player.connection.send(new ClientboundSoundPacket(Holder.direct(BuiltInRegistries.SOUND_EVENT.getValue(sound)), SoundSource.NEUTRAL, pos.getX(), pos.getY(), pos.getZ(), volume, pitch, player.getRandom().nextLong()));
    }

    static boolean buy(ServerPlayer player, LabPage page, BlockPos anchor) {
        NpcTradeRecipe recipe = NpcTradeRecipe.get(player.level(), page.id);
        // allowed is checked before trade, so trade runs only for permitted players; any false
        // result returns before a sound plays.
        if (recipe == null || !recipe.allowed(player) || !recipe.trade(player)) return false;
        sound(player, LabContent.id("npcbuy"), anchor, 1, 1);
        // Each listed spice's cost is checked for the extra sound.
        if (SPICES.stream().anyMatch(spice -> recipe.cost(BuiltInRegistries.ITEM.getValue(LabContent.id(spice))) > 0))
            sound(player, Identifier.withDefaultNamespace("block.dispenser.fail"), anchor, 0.5F, 5);
        // An experience sound also plays when the trade has a level cost.
        if (recipe.levels() > 0) sound(player, Identifier.withDefaultNamespace("entity.experience_orb.pickup"), anchor, 0.5F, 5);
        ThermalShockReforged.LOGGER.debug("Lab purchase paid in full: player={}, page={}, levels={}, costs={}", player.getUUID(), page.id, recipe.levels(), recipe.costs().size());
        return true;
    }
}
