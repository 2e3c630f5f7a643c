package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.content.camera.QuestLootBundleItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * The angry cavebloomer's reward box: opening it spends the box and drops one roll of its loot
 * table at the player's feet, as the quest loot bundle does.
 */
public final class CavebloomerBossBoxItem extends QuestLootBundleItem {
    private static final ResourceKey<LootTable> LOOT = ResourceKey.create(Registries.LOOT_TABLE,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "gameplay/angry_cavebloomer_boss_box"));

    public CavebloomerBossBoxItem() {
        super(Rarity.EPIC, LOOT, "Cavebloomer boss box loot table unavailable; keeping box: player={}",
                "Cavebloomer boss box opened: player={}, hand={}");
    }
}
