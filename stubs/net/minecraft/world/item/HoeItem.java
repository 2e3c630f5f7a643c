// Stand-in for Minecraft's HoeItem: a hoe tool (tilling is not rebuilt).
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public class HoeItem extends Item {
    public HoeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(material.applyToolProperties(properties, TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/hoe")), attackDamage, attackSpeed));
    }
}
