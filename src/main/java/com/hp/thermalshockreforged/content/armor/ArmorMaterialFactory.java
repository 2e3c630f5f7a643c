/*
 * Turns plain numbers and two names into an ArmorMaterial record. The repair item name becomes an
 * item tag, and the asset name becomes an equipment asset key, both under the
 * thermal_shock_reforged namespace.
 */
package com.hp.thermalshockreforged.content.armor;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

public final class ArmorMaterialFactory {
    private ArmorMaterialFactory() {}

    /**
     * For example, repairItem "ruby" and assetName "ruby_armor" give the tag
     * thermal_shock_reforged:tool_repair/ruby and the equipment asset key
     * thermal_shock_reforged:ruby_armor. The defense map is passed through unchanged.
     */
    public static ArmorMaterial create(int durability, Map<ArmorType, Integer> defense, int enchantment, Holder<SoundEvent> sound, float toughness, float knockbackResistance, String repairItem, String assetName) {
        TagKey<Item> repairTag = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "tool_repair/" + repairItem));
        ResourceKey<EquipmentAsset> asset = ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("thermal_shock_reforged", assetName));
        // The arguments go into the record in its own order, so keep the durability, defense,
        // enchantability, sound, toughness and knockback resistance positions aligned.
        return new ArmorMaterial(durability, defense, enchantment, sound, toughness, knockbackResistance, repairTag, asset);
    }
}
