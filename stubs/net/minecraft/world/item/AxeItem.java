// Stand-in for Minecraft's AxeItem: an axe tool (stripping is not rebuilt).
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public class AxeItem extends Item {
    public AxeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(material.applyToolProperties(properties, TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/axe")), attackDamage, attackSpeed));
    }
}
