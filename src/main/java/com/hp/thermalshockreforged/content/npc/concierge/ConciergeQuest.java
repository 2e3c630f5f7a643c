/*
 * Tracks the concierge questline through advancements and three boolean flags in the player's
 * persistent data. The menu calls has, completed and vilebath to choose pages, award to grant
 * errand steps, and finish to trade one primordial blood for the panacea and experience once
 * blasphemy_3 is done. Event handlers set the vilebath flag when blasphemy_4 is earned by other
 * means and carry the flags onto a cloned player.
 */
package com.hp.thermalshockreforged.content.npc.concierge;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.recipe.NpcTradeRecipe;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public final class ConciergeQuest {
    static final String INTRO="thermal_shock_reforged_concierge_trade_introduced";
    private static final String COMPLETE="thermal_shock_reforged_concierge_blasphemy_paid";
    private static final String INFO="thermal_shock_reforged_npc_info_vilebath";
    static boolean has(ServerPlayer player,String id){var value=player.level().getServer().getAdvancements().get(ConciergeContent.id(id));return value!=null&&player.getAdvancements().getOrStartProgress(value).isDone();}
    /**
     * Returns false only when the advancement is not registered; one that is already done still
     * returns true, so callers go on.
     */
    static boolean award(ServerPlayer player,String id){var value=player.level().getServer().getAdvancements().get(ConciergeContent.id(id));if(value==null){ThermalShockReforged.LOGGER.warn("Concierge advancement missing: id={}",id);return false;}var progress=player.getAdvancements().getOrStartProgress(value);if(!progress.isDone())for(var criterion:progress.getRemainingCriteria())player.getAdvancements().award(value,criterion);return true;}
    /**
     * Either the settled flag or the blasphemy_4 advancement counts, so getting that advancement
     * some other way also completes the quest.
     */
    static boolean completed(ServerPlayer player){return player.getPersistentData().getBooleanOr(COMPLETE,false)||has(player,"blasphemy_4");}
    static boolean vilebath(ServerPlayer player){return player.getPersistentData().getBooleanOr(INFO,false)||has(player,"blasphemy_4");}
    /**
     * Item ids that are not registered resolve to AIR, which counts as unavailable. Payment is
     * taken before any flag is set, so a failed payment leaves the state unchanged. The closing
     * broadcastChanges lets an open ConciergeMenu resend its vilebath slot.
     */
    static boolean finish(ServerPlayer player,BlockPos anchor){if(completed(player)||!has(player,"blasphemy_3"))return false;var advancement=player.level().getServer().getAdvancements().get(ConciergeContent.id("blasphemy_4"));var reward=BuiltInRegistries.ITEM.getValue(ConciergeContent.id("panacea"));var payment=BuiltInRegistries.ITEM.getValue(ConciergeContent.id("primordial_blood"));if(advancement==null||reward==Items.AIR||payment==Items.AIR){ThermalShockReforged.LOGGER.warn("Concierge quest settlement unavailable; keeping payment: player={}",player.getUUID());return false;}if(!NpcTradeRecipe.pay(player,payment,1))return false;player.getPersistentData().putBoolean(COMPLETE,true);player.getPersistentData().putBoolean(INFO,true);award(player,"blasphemy_4");ItemHandlerHelper.giveItemToPlayer(player,new ItemStack(reward));player.giveExperienceLevels(25);player.level().addFreshEntity(new ExperienceOrb(player.level(),anchor.getX(),anchor.getY(),anchor.getZ(),60));player.getInventory().setChanged();player.containerMenu.broadcastChanges();ThermalShockReforged.LOGGER.debug("Concierge quest settled: player={}, blood=1, panacea=1, levels=25, orb=60",player.getUUID());return true;}
    static void advancement(AdvancementEvent.AdvancementEarnEvent event){if(event.getAdvancement().id().equals(ConciergeContent.id("blasphemy_4")))event.getEntity().getPersistentData().putBoolean(INFO,true);}
    /**
     * Only true flags are copied, so a flag already set on the new entity is never cleared.
     */
    static void clonePlayer(PlayerEvent.Clone event){for(var key:new String[]{INTRO,COMPLETE,INFO})if(event.getOriginal().getPersistentData().getBooleanOr(key,false))event.getEntity().getPersistentData().putBoolean(key,true);}
}
