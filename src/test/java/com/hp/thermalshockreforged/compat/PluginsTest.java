/*
 * Checks the JEI and Jade plug-ins through a game handle from StandInLoader.start(true). JEI must
 * hold npc trade recipes, give every category at least one catalyst, and lay out every recipe it
 * registered with at least one slot. Jade must show a joined player the frigid altar's locked
 * lines, then other lines once the progression game rule is off. Each test starts its own handle,
 * and the altar test puts the rule back in a finally block.
 */
package com.hp.thermalshockreforged.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.hp.thermalshockreforged.compat.jei.NpcTradeCategory;
import com.hp.thermalshockreforged.content.ModGameRules;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import java.util.List;
import java.util.UUID;

import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.standin.JeiLayout;
import mezz.jei.standin.JeiRegistrations;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.fml.loading.StandInLoader.Handle;
import snownee.jade.api.BlockAccessor;
import snownee.jade.standin.JadeRegistrations;

import org.junit.jupiter.api.Test;

/**
 * The JEI plug-in's categories lay out every recipe it registers, and the Jade plug-in
 * shows the altar's state from the server data it writes.
 */
class PluginsTest
{
    @Test
    void jeiCategoriesLayOutEveryRegisteredRecipe()
    {
        // The handle's jei() gives the registrations the JEI plug-in made while the game started;
        // the null check stops the test before the loops below if there are none.
        final JeiRegistrations jei = StandInLoader.start(true).jei();
        assertNotNull(jei);
        // The npc trade pages come from the npc_trade recipes read from data.
        assertFalse(jei.recipes(NpcTradeCategory.TYPE).isEmpty());
        // Every registered category is checked, so a new category fails here unless it names a
        // catalyst and can lay out each of its recipes.
        for (final IRecipeCategory<?> category : jei.categories())
        {
            assertFalse(jei.catalysts(category.getRecipeType()).isEmpty(), "no catalyst for " + category.getRecipeType());
            layOutAll(jei, category);
        }
    }

    /**
     * Generic in T so each recipe keeps its category's own type when passed to JeiLayout.of;
     * called with a wildcard category, the captured type binds T.
     */
    private static <T> void layOutAll(final JeiRegistrations jei, final IRecipeCategory<T> category)
    {
        for (final T recipe : jei.recipes(category.getRecipeType()))
        {
            // A layout with no slots at all counts as a failure, and the message names the recipe
            // type so the failing category can be found.
            assertFalse(JeiLayout.of(category, recipe).slots().isEmpty(), "empty layout in " + category.getRecipeType());
        }
    }

    @Test
    void jadeShowsTheAltarStateOfTheLookingPlayer()
    {
        final Handle game = StandInLoader.start(true);
        final ServerLevel level = game.overworld();
        // The UUID is derived from the fixed name, so the player has the same identity on every
        // run.
        final ServerPlayer player = game.server().getPlayerList().joinPlayer(UUID.nameUUIDFromBytes("altar_viewer".getBytes()), "altar_viewer");
        final BlockPos pos = new BlockPos(4, 70, 4);
        level.setBlock(pos, GeoDecorContent.block(GeoDecorKind.FRIGID_ALTAR).defaultBlockState(), Block.UPDATE_ALL);

        // With progression still enforced, the altar reads as locked and the second line explains
        // how to unlock it.
        assertEquals(List.of("jade.thermal_shock_reforged.altar.locked", "jade.thermal_shock_reforged.altar.how"),
                lines(game.jade(), level, player, pos));

        // Turning the rule off changes what the server side writes for the look, so the same altar
        // now reads as not required and usable.
        level.getGameRules().set(ModGameRules.LOQENDIA_ENFORCE_PROGRESSION.get(), false, game.server());
        try
        {
            assertEquals(List.of("jade.thermal_shock_reforged.altar.not_required", "jade.thermal_shock_reforged.altar.use"),
                    lines(game.jade(), level, player, pos));
        }
        finally
        {
            // Restores enforcement even when the assertion above fails, so the rule is not left
            // off in this level.
            level.getGameRules().set(ModGameRules.LOQENDIA_ENFORCE_PROGRESSION.get(), true, game.server());
        }
    }

    /**
     * Builds the accessor as a look at the centre of the block from its top face and returns each
     * tooltip line as its plain string, compared above with translation keys.
     */
    private static List<String> lines(final JadeRegistrations jade, final ServerLevel level, final ServerPlayer player, final BlockPos pos)
    {
        final BlockState state = level.getBlockState(pos);
        final BlockAccessor accessor = new BlockAccessor.Builder().level(level).player(player).blockState(state)
                .blockEntity(level.getBlockEntity(pos)).hit(new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)).build();
        return jade.tooltip(accessor).stream().map(Component::getString).toList();
    }
}
