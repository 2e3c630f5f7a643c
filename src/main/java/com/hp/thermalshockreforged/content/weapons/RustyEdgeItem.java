/*
 * Defines a weak sword through an anonymous Tier with 150 uses, mining speed 4, a +1 damage bonus
 * and enchantability 5. The constructor passes that tier to SwordItem with 3 base damage and -2.4
 * attack speed.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.tools.SwordItem;
import com.hp.thermalshockreforged.content.tools.Tier;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** A worn sword: low durability and a small damage bonus. */
public final class RustyEdgeItem extends SwordItem {
    private static final Tier TIER = new Tier() {
        @Override public int getUses() { return 150; }
        @Override public float getSpeed() { return 4.0f; }
        @Override public float getAttackDamageBonus() { return 1.0f; }
        // Blocks in the stone-tool incorrect tag drop nothing when mined with this sword.
        @Override public TagKey<Block> getIncorrectBlocksForDrops() { return BlockTags.INCORRECT_FOR_STONE_TOOL; }
        @Override public int getEnchantmentValue() { return 5; }
        @Override public TagKey<Item> getRepairItems() { return Tier.repairTag("none"); }
    };

    public RustyEdgeItem() {
        super(TIER, 3.0f, -2.4f, ModRegistration.item());
    }
}
