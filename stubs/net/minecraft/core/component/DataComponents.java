// Stand-in for Minecraft's DataComponents: the vanilla data component types, registered at class init.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DeathProtection;
import net.minecraft.world.item.component.Enchantable;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.UseRemainder;

/**
 * Only a subset of Minecraft's component types is defined here, and each one is built without the
 * network codec that Minecraft's types carry.
 */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData.CODEC);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.intRange(1, 99));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.intRange(1, Integer.MAX_VALUE));
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.intRange(0, Integer.MAX_VALUE));
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", ComponentSerialization.CODEC);
    public static final DataComponentType<Rarity> RARITY = register("rarity", Rarity.CODEC);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", ItemAttributeModifiers.CODEC);
    public static final DataComponentType<FoodProperties> FOOD = register("food", FoodProperties.DIRECT_CODEC);
    public static final DataComponentType<Consumable> CONSUMABLE = register("consumable", Consumable.CODEC);
    public static final DataComponentType<UseRemainder> USE_REMAINDER = register("use_remainder", UseRemainder.CODEC);
    public static final DataComponentType<Tool> TOOL = register("tool", Tool.CODEC);
    public static final DataComponentType<Enchantable> ENCHANTABLE = register("enchantable", Enchantable.CODEC);
    public static final DataComponentType<DeathProtection> DEATH_PROTECTION = register("death_protection", DeathProtection.CODEC);
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents", PotionContents.CODEC);
    // Not saved by the stand-in.
    public static final DataComponentType<MapDecorations> MAP_DECORATIONS = register("map_decorations", null);

    private DataComponents() {}

    private static <T> DataComponentType<T> register(String id, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id, DataComponentType.<T>builder().persistent(codec).build());
    }
}
