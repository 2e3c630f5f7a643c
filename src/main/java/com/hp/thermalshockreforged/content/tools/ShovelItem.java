/*
 * Shovel built from a Tier: the Tier's tool material and both attack modifiers go straight to the
 * vanilla shovel constructor.
 */
package com.hp.thermalshockreforged.content.tools;

import net.minecraft.world.item.Item;

public class ShovelItem extends net.minecraft.world.item.ShovelItem {
    public ShovelItem(Tier tier, float attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier.toolMaterial(), attackDamageModifier, attackSpeedModifier, properties);
    }
}
