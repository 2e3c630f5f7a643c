/*
 * Hoe built from a Tier: the Tier's tool material and both attack modifiers go straight to the
 * vanilla hoe constructor.
 */
package com.hp.thermalshockreforged.content.tools;

import net.minecraft.world.item.Item;

public class HoeItem extends net.minecraft.world.item.HoeItem {
    public HoeItem(Tier tier, float attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier.toolMaterial(), attackDamageModifier, attackSpeedModifier, properties);
    }
}
