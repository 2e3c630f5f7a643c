// Stand-in for Minecraft's BuiltInRegistries: the static registries, listed in REGISTRY.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.core.MappedRegistry;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /**
     * Only some of the game's built-in registries are declared here; the game's class holds many
     * more, such as the one for villager professions.
     */
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));
    public static final Registry<SoundEvent> SOUND_EVENT = add(new MappedRegistry<>(Registries.SOUND_EVENT));
    public static final Registry<Fluid> FLUID = add(new MappedRegistry<>(Registries.FLUID, Identifier.withDefaultNamespace("empty")));
    public static final Registry<MobEffect> MOB_EFFECT = add(new MappedRegistry<>(Registries.MOB_EFFECT));
    public static final Registry<Block> BLOCK = add(new MappedRegistry<>(Registries.BLOCK, Identifier.withDefaultNamespace("air")));
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(new MappedRegistry<>(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("pig")));
    public static final Registry<Item> ITEM = add(new MappedRegistry<>(Registries.ITEM, Identifier.withDefaultNamespace("air")));
    public static final Registry<Potion> POTION = add(new MappedRegistry<>(Registries.POTION));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(new MappedRegistry<>(Registries.PARTICLE_TYPE));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE));
    public static final Registry<MenuType<?>> MENU = add(new MappedRegistry<>(Registries.MENU));
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(new MappedRegistry<>(Registries.RECIPE_TYPE));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = add(new MappedRegistry<>(Registries.RECIPE_SERIALIZER));
    public static final Registry<Attribute> ATTRIBUTE = add(new MappedRegistry<>(Registries.ATTRIBUTE));
    public static final Registry<PoiType> POINT_OF_INTEREST_TYPE = add(new MappedRegistry<>(Registries.POINT_OF_INTEREST_TYPE));
    public static final Registry<Feature<?>> FEATURE = add(new MappedRegistry<>(Registries.FEATURE));
    public static final Registry<StructureProcessorType<?>> STRUCTURE_PROCESSOR = add(new MappedRegistry<>(Registries.STRUCTURE_PROCESSOR));
    public static final Registry<MapCodec<? extends LootItemCondition>> LOOT_CONDITION_TYPE = add(new MappedRegistry<>(Registries.LOOT_CONDITION_TYPE));
    public static final Registry<MapCodec<? extends LootItemFunction>> LOOT_FUNCTION_TYPE = add(new MappedRegistry<>(Registries.LOOT_FUNCTION_TYPE));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE));
    public static final Registry<GameRule<?>> GAME_RULE = add(new MappedRegistry<>(Registries.GAME_RULE));
    public static final Registry<TicketType> TICKET_TYPE = add(new MappedRegistry<>(Registries.TICKET_TYPE));

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Registry<T> add(Registry<T> registry) {
        Registry.register((Registry) REGISTRY, registry.key().identifier(), registry);
        return registry;
    }
}
