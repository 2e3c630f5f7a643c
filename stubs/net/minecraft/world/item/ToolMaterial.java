// Stand-in for Minecraft's ToolMaterial: durability, speed, damage and repair tag of a tool tier.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus,
                           int enchantmentValue, TagKey<Item> repairItems) {
    private static final TagKey<Block> SWORD_EFFICIENT = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("sword_efficient"));

    private Item.Properties applyCommonProperties(Item.Properties properties) {
        // repairItems is never applied here; Minecraft's version also makes the item repairable
        // with that tag.
        return properties.durability(durability).enchantable(enchantmentValue);
    }

    public Item.Properties applyToolProperties(Item.Properties properties, TagKey<Block> mineable, float attackDamage, float attackSpeed) {
        return applyCommonProperties(properties)
                .component(net.minecraft.core.component.DataComponents.TOOL, new Tool(List.of(
                        Tool.Rule.deniesDrops(incorrectBlocksForDrops), Tool.Rule.minesAndDrops(mineable, speed)), 1.0F, 1, true))
                .attributes(createToolAttributes(attackDamage, attackSpeed));
    }

    /**
     * Swords here only speed up sword_efficient blocks; Minecraft's swords also mine and drop
     * cobwebs fast and instantly break the sword_instantly_mines tag.
     */
    public Item.Properties applySwordProperties(Item.Properties properties, float attackDamage, float attackSpeed) {
        return applyCommonProperties(properties)
                .component(net.minecraft.core.component.DataComponents.TOOL, new Tool(List.of(
                        Tool.Rule.overrideSpeed(SWORD_EFFICIENT, 1.5F)), 1.0F, 2, false))
                .attributes(createToolAttributes(attackDamage, attackSpeed));
    }

    private ItemAttributeModifiers createToolAttributes(float attackDamage, float attackSpeed) {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, attackDamage + attackDamageBonus,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, attackSpeed,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build();
    }
}
