/*
 * Starts the game as a client and checks that each of the mod's own entity types, menu types and
 * particle types has a client registration. It also checks that each of the mod's block entity
 * types either has a renderer or has all its blocks drawn as plain models, and that at least one
 * key mapping exists. The mine helper narrows each registry to the mod's namespace, so vanilla
 * entries are never checked.
 */
package com.hp.thermalshockreforged;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.ClientRegistrations;

import org.junit.jupiter.api.Test;

/**
 * Started as a client, the mod gives every entity type a renderer, every menu type a screen,
 * every particle type a provider, and every block entity drawn by its renderer that renderer.
 */
class ClientStartTest
{
    @Test
    void clientStartRegistersARendererScreenAndProviderForEveryType()
    {
        // The client flag must be set before the checks below, because the client-side
        // registrations looked up here are filled while the client starts.
        StandInLoader.start(true);

        for (final Identifier id : mine(BuiltInRegistries.ENTITY_TYPE.keySet()))
        {
            // Each id is turned back into its registered object, because the registration maps are
            // keyed by the type objects and not by their ids.
            assertTrue(ClientRegistrations.ENTITY_RENDERERS.containsKey(BuiltInRegistries.ENTITY_TYPE.getValue(id)), "no renderer for " + id);
        }
        for (final Identifier id : mine(BuiltInRegistries.MENU.keySet()))
        {
            assertTrue(ClientRegistrations.MENU_SCREENS.containsKey(BuiltInRegistries.MENU.getValue(id)), "no screen for " + id);
        }
        for (final Identifier id : mine(BuiltInRegistries.PARTICLE_TYPE.keySet()))
        {
            assertTrue(ClientRegistrations.PARTICLE_PROVIDERS.containsKey(BuiltInRegistries.PARTICLE_TYPE.getValue(id)), "no provider for " + id);
        }
        for (final Identifier id : mine(BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet()))
        {
            final BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id);
            // A type counts as drawn by model only if every one of its valid blocks has the MODEL
            // render shape. allMatch on an empty stream is true, so a type with no valid blocks
            // needs no renderer.
            final boolean drawnByModel = type.getValidBlocks().stream()
                    .allMatch(block -> block.defaultBlockState().getRenderShape() == RenderShape.MODEL);
            assertTrue(drawnByModel || ClientRegistrations.BLOCK_ENTITY_RENDERERS.containsKey(type), "no renderer for " + id);
        }
        // Any registered key mapping satisfies this check, not only the mod's.
        assertFalse(ClientRegistrations.KEY_MAPPINGS.isEmpty());
    }

    /**
     * Keeps the ids whose namespace equals the mod id, in the set's iteration order. An empty set
     * gives an empty list, and the calling loop then asserts nothing.
     */
    private static List<Identifier> mine(final java.util.Set<Identifier> ids)
    {
        return ids.stream().filter(id -> id.getNamespace().equals(ThermalShockReforged.MOD_ID)).toList();
    }
}
