/*
 * Tracks each player's Unette progress on the server in two places: an introduced flag kept in the
 * player's persistent data under PlayerPersisted and then thermal_shock_reforged, and the errand
 * stage kept as mod advancements. openErrand picks the errand page from which advancements are
 * already done and grants "leaf_it_to_me_3" together with its rewards.
 */
package com.hp.thermalshockreforged.content.npc.shutterbug;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.camera.CameraContent;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/** Server-side Unette introduction, camera errand and its rewards. */
final class ShutterbugQuest {
    static boolean introduced(ServerPlayer player) {
        // Missing tags read as empty compounds, so a player without saved data counts as not
        // introduced.
        return player.getPersistentData().getCompoundOrEmpty("PlayerPersisted")
                .getCompoundOrEmpty("thermal_shock_reforged").getBooleanOr("UnetteIntroduced", false);
    }
    static void finishIntroduction(ServerPlayer player) {
        // The early return makes the camera gift happen at most once per player.
        if (introduced(player)) return;
        // Each compound is put back into its parent, so the flag is stored even when an enclosing
        // tag did not exist before.
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty("PlayerPersisted");
        CompoundTag mod = persisted.getCompoundOrEmpty("thermal_shock_reforged");
        mod.putBoolean("UnetteIntroduced", true);
        persisted.put("thermal_shock_reforged", mod);
        player.getPersistentData().put("PlayerPersisted", persisted);
        ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(CameraContent.CAMERA.get()));
        ThermalShockReforged.LOGGER.debug("Unette introduction committed: player={}", player.getUUID());
    }
    static boolean done(ServerPlayer player, String id) {
        // An advancement that is not loaded on the server counts as not done.
        AdvancementHolder advancement = player.level().getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }
    /**
     * Returns true only when this call is what completes the advancement, by awarding every
     * remaining criterion; it returns false if the advancement is missing or was already done.
     */
    static boolean grantNew(ServerPlayer player, String id) {
        AdvancementHolder advancement = player.level().getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
        if (advancement == null) {
            ThermalShockReforged.LOGGER.warn("Unette advancement unavailable: id={}, player={}", id, player.getUUID());
            return false;
        }
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
        if (progress.isDone()) return false;
        for (String criterion : progress.getRemainingCriteria()) player.getAdvancements().award(advancement, criterion);
        return progress.isDone();
    }
    static void openErrand(ServerPlayer player, ShutterbugEntity npc, BlockPos anchor) {
        // Once "leaf_it_to_me_3" is done, the NPC always shows ERRAND_NULL and no branch below is
        // reached.
        if (done(player, "leaf_it_to_me_3")) { ShutterbugContent.open(player, npc, anchor, ShutterbugPage.ERRAND_NULL); return; }
        boolean hasA = done(player, "leaf_it_to_me_2");
        boolean hasB = done(player, "cavebloomer_kill");
        // For example, with "cavebloomer_kill" done and "leaf_it_to_me_2" not done, the
        // ERRAND_END_B page opens with only the jingle as a reward; "leaf_it_to_me_2" done leads
        // to ERRAND_END_A; neither leads to ERRAND_A.
        if (hasB && !hasA) {
            ShutterbugContent.open(player, npc, anchor, ShutterbugPage.ERRAND_END_B);
            if (grantNew(player, "leaf_it_to_me_3")) {
                ShutterbugContent.sound(player, anchor, "thermalshockjingle", SoundSource.NEUTRAL);
            }
        } else if (hasA) {
            ShutterbugContent.open(player, npc, anchor, ShutterbugPage.ERRAND_END_A);
            if (grantNew(player, "leaf_it_to_me_3")) {
                // The bundle and the jingle are given only when grantNew reports that this visit
                // completed the advancement.
                ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(CameraContent.BUNDLE.get()));
                ShutterbugContent.sound(player, anchor, "thermalshockjingle", SoundSource.NEUTRAL);
            }
        } else {
            ShutterbugContent.open(player, npc, anchor, ShutterbugPage.ERRAND_A);
        }
    }

}
