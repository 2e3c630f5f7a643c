/*
 * Declares three GeckoLib data tickets in the mod's namespace, typed to item stack, living entity
 * and equipment slot. They let these values be attached to and read from GeckoLib's render data.
 */
package com.hp.thermalshockreforged.compat;

import com.geckolib.constant.dataticket.DataTicket;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Local data-ticket declarations for shared animation systems.
 */
public final class TsrDataTickets {
	public static final DataTicket<ItemStack> ITEMSTACK = DataTicket.create("thermal_shock_reforged:itemstack", ItemStack.class);
	public static final DataTicket<LivingEntity> ENTITY = DataTicket.create("thermal_shock_reforged:entity", LivingEntity.class);
	public static final DataTicket<EquipmentSlot> EQUIPMENT_SLOT = DataTicket.create("thermal_shock_reforged:equipment_slot", EquipmentSlot.class);

	private TsrDataTickets() {}
}
