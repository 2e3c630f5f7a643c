package com.hp.thermalshockreforged.content.tools;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.level.block.Block;

/**
 * A tool tier in the old getter form. The tool classes turn it into the game's ToolMaterial.
 */
public interface Tier {
    int getUses();

    float getSpeed();

    float getAttackDamageBonus();

    TagKey<Block> getIncorrectBlocksForDrops();

    int getEnchantmentValue();

    TagKey<Item> getRepairItems();

    default ToolMaterial toolMaterial() {
        return new ToolMaterial(getIncorrectBlocksForDrops(), getUses(), getSpeed(), getAttackDamageBonus(),
                getEnchantmentValue(), getRepairItems());
    }

    /**
     * Sets this tier's enchantment value on the properties and hands the same properties back.
     */
    default Item.Properties enchantability(Item.Properties properties) {
        return properties.enchantable(getEnchantmentValue());
    }

    /**
     * For example, "ruby" gives the item tag thermal_shock_reforged:tool_repair/ruby, the same
     * tags the armour materials repair with.
     */
    static TagKey<Item> repairTag(String name) {
        return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "tool_repair/" + name));
    }
}
