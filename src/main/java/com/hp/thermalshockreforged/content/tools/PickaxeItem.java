/*
 * Pickaxe as a plain Item: Properties.pickaxe applies the Tier's material and attack modifiers,
 * and tier.enchantability then adjusts the result.
 */
package com.hp.thermalshockreforged.content.tools;

import net.minecraft.world.item.Item;

public class PickaxeItem extends Item {
    public PickaxeItem(Tier tier, float attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier.enchantability(properties.pickaxe(tier.toolMaterial(), attackDamageModifier, attackSpeedModifier)));
    }
}
