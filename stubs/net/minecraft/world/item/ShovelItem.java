// Stand-in for Minecraft's ShovelItem: a shovel tool (path making is not rebuilt).
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public class ShovelItem extends Item {
    public ShovelItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(material.applyToolProperties(properties, TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/shovel")), attackDamage, attackSpeed));
    }
}
