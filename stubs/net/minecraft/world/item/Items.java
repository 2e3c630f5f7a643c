// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under their vanilla ids at class init.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.consume_effects.ClearAllStatusEffectsConsumeEffect;
import net.minecraft.world.item.consume_effects.RemoveStatusEffectsConsumeEffect;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * A plain Item here, while Minecraft registers air as an AirItem for the air block.
     */
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item BARRIER = register("barrier");
    public static final Item BONE = register("bone");
    public static final Item BONE_MEAL = register("bone_meal", BoneMealItem::new, new Item.Properties());
    public static final Item BUCKET = register("bucket", p -> new BucketItem(net.minecraft.world.level.material.Fluids.EMPTY, p), new Item.Properties().stacksTo(16));
    /**
     * A plain Item here, whereas Minecraft makes cake the block item of the cake block.
     */
    public static final Item CAKE = register("cake", Item::new, new Item.Properties().stacksTo(1));
    public static final Item CAULDRON = register("cauldron");
    public static final Item COCOA_BEANS = register("cocoa_beans");
    public static final Item COD = register("cod", Item::new, new Item.Properties().food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.1F).build()));
    public static final Item SALMON = register("salmon", Item::new, new Item.Properties().food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.1F).build()));
    public static final Item FIRE_CHARGE = register("fire_charge");
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", FlintAndSteelItem::new, new Item.Properties().durability(64));
    public static final Item GLASS_BOTTLE = register("glass_bottle");
    public static final Item GOLD_NUGGET = register("gold_nugget");
    public static final Item GUNPOWDER = register("gunpowder");
    public static final Item HONEY_BOTTLE = register("honey_bottle", Item::new, new Item.Properties().stacksTo(16).craftRemainder(GLASS_BOTTLE)
            .food(new FoodProperties.Builder().nutrition(6).saturationModifier(0.1F).build(),
                    Consumables.defaultDrink().consumeSeconds(2.0F).onConsume(new RemoveStatusEffectsConsumeEffect(MobEffects.POISON)).build())
            .usingConvertsTo(GLASS_BOTTLE));
    public static final Item MILK_BUCKET = register("milk_bucket", Item::new, new Item.Properties().stacksTo(1).craftRemainder(BUCKET)
            .component(DataComponents.CONSUMABLE, Consumables.defaultDrink().onConsume(ClearAllStatusEffectsConsumeEffect.INSTANCE).build())
            .usingConvertsTo(BUCKET));
    /**
     * A plain Item here; Minecraft uses PotionItem for potions.
     */
    public static final Item POTION = register("potion", Item::new, new Item.Properties().stacksTo(1)
            .component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).component(DataComponents.CONSUMABLE, Consumables.DEFAULT_DRINK)
            .usingConvertsTo(GLASS_BOTTLE));
    public static final Item SHEARS = register("shears", ShearsItem::new, new Item.Properties().durability(238)
            .component(DataComponents.TOOL, ShearsItem.createToolProperties()));
    public static final Item STICK = register("stick");
    public static final Item STRING = register("string");
    public static final Item TNT = register("tnt");
    /**
     * Both are plain Items here, whereas Minecraft makes them BucketItems holding water or lava.
     */
    public static final Item WATER_BUCKET = register("water_bucket", Item::new, new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final Item LAVA_BUCKET = register("lava_bucket", Item::new, new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final Item FILLED_MAP = register("filled_map", MapItem::new, new Item.Properties());

    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item OBSIDIAN = registerBlock(Blocks.OBSIDIAN);
    public static final Item NETHERRACK = registerBlock(Blocks.NETHERRACK);
    public static final Item MAGMA_BLOCK = registerBlock(Blocks.MAGMA_BLOCK);
    public static final Item BONE_BLOCK = registerBlock(Blocks.BONE_BLOCK);
    public static final Item ICE = registerBlock(Blocks.ICE);

    private Items() {}

    // A BlockItem under the block's id (so Block.asItem() finds it through Item.BY_BLOCK).
    private static Item registerBlock(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id.getPath(), p -> new BlockItem(block, p), new Item.Properties().overrideDescription(block.getDescriptionId()));
    }

    private static Item register(String name) { return register(name, Item::new, new Item.Properties()); }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item item = factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id)));
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }
}
