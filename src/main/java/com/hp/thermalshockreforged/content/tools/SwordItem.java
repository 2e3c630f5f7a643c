/*
 * Sword as a plain Item: Properties.sword applies the Tier's material and attack modifiers, and
 * tier.enchantability then adjusts the result.
 */
package com.hp.thermalshockreforged.content.tools;

import net.minecraft.world.item.Item;

public class SwordItem extends Item {
    public SwordItem(Tier tier, float attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier.enchantability(properties.sword(tier.toolMaterial(), attackDamageModifier, attackSpeedModifier)));
    }
}
