/*
 * Starts the game as a server and checks that the mod's content is registered under the mod's ids.
 * The test looks for at least one of the mod's entries in each of eighteen registries. It then
 * checks the description ids of blocks and plain items, and default attributes for the mod's
 * living entity types. Finally it checks the maiden's spawn placement and that the spice geyser
 * exposes an item capability. The overworld fetched at the start is reused both to build entity
 * instances and to place the geyser.
 */
package com.hp.thermalshockreforged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.decor.nativeblocks.NativeDecorContent;
import com.hp.thermalshockreforged.entity.maiden.MaidenContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/**
 * The loader constructs the mod, and every content class registers its entries under the
 * mod's ids.
 */
class ModStartTest
{
    @Test
    void startRegistersTheModsContentUnderItsIds()
    {
        // The overworld is kept because the entity and capability checks below each need a live
        // level.
        final ServerLevel level = StandInLoader.start(false).overworld();

        final List<Registry<?>> registries = List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.MENU,
                BuiltInRegistries.MOB_EFFECT, BuiltInRegistries.POTION, BuiltInRegistries.PARTICLE_TYPE,
                BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.RECIPE_TYPE, BuiltInRegistries.RECIPE_SERIALIZER,
                BuiltInRegistries.LOOT_CONDITION_TYPE, BuiltInRegistries.LOOT_FUNCTION_TYPE, BuiltInRegistries.FEATURE,
                BuiltInRegistries.FLUID, BuiltInRegistries.CREATIVE_MODE_TAB, BuiltInRegistries.GAME_RULE,
                NeoForgeRegistries.ATTACHMENT_TYPES);
        for (final Registry<?> registry : registries)
        {
            // One entry in the mod's namespace is enough to pass. The failure message names the
            // registry's key, so it shows which registry has nothing from the mod.
            assertTrue(registry.keySet().stream().anyMatch(id -> id.getNamespace().equals(ThermalShockReforged.MOD_ID)),
                    "nothing of the mod in " + registry.key());
        }

        // ModRegistration keys each block and item with the id it is registered under.
        for (final Identifier id : BuiltInRegistries.BLOCK.keySet())
        {
            if (id.getNamespace().equals(ThermalShockReforged.MOD_ID))
            {
                final Block block = BuiltInRegistries.BLOCK.getValue(id);
                // The expected id is built from the registry id, so ruby_ore in the mod's
                // namespace must give "block.thermal_shock_reforged.ruby_ore".
                assertEquals("block." + id.getNamespace() + "." + id.getPath(), block.getDescriptionId());
            }
        }
        for (final Identifier id : BuiltInRegistries.ITEM.keySet())
        {
            final Item item = BuiltInRegistries.ITEM.getValue(id);
            // Block items are skipped, so only items that are not block items are held to the
            // "item." prefix.
            if (id.getNamespace().equals(ThermalShockReforged.MOD_ID) && !(item instanceof BlockItem))
            {
                assertEquals("item." + id.getNamespace() + "." + id.getPath(), item.getDescriptionId());
            }
        }

        // Every living entity type has its attributes.
        for (final Identifier id : BuiltInRegistries.ENTITY_TYPE.keySet())
        {
            final EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
            // An instance is created only to learn whether the type is a living entity. If create
            // returns null, instanceof is false and the type is skipped.
            if (id.getNamespace().equals(ThermalShockReforged.MOD_ID) && type.create(level, null) instanceof LivingEntity)
            {
                assertTrue(DefaultAttributes.hasSupplier(type), "no attributes for " + id);
            }
        }
        // The maiden must use ON_GROUND placement.
        assertEquals(SpawnPlacementTypes.ON_GROUND, SpawnPlacements.getPlacementType(MaidenContent.MAIDEN.get()));

        // The spice geyser's item handler is registered as a block capability.
        final BlockPos pos = new BlockPos(0, 64, 0);
        // The geyser is placed first because the capability is looked up by position, so the block
        // must be in the level.
        level.setBlock(pos, NativeDecorContent.SPICE_GEYSER.get().defaultBlockState(), Block.UPDATE_ALL);
        // The side is null, so the lookup asks for the capability without naming a face.
        assertNotNull(level.getCapability(Capabilities.Item.BLOCK, pos, null));
    }
}
