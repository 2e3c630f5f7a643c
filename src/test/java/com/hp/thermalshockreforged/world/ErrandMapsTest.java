/*
 * Checks the map from the concierge's errand against the game's own structure search. The player
 * uses a spawned concierge and clicks the entry that hands over the map. The filled map is then
 * found by scanning the inventory, and its "+" decoration must sit on the block column of the
 * nearest vilebath_castle start in Loqendia.
 */
package com.hp.thermalshockreforged.world;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.click;
import static com.hp.thermalshockreforged.content.npc.NpcTalk.spawn;
import static com.hp.thermalshockreforged.content.npc.NpcTalk.use;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeContent;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.junit.jupiter.api.Test;

/** The concierge's blasphemy errand hands out a map whose mark is the nearest vilebath castle start in Loqendia. */
class ErrandMapsTest
{
    @Test
    void theConciergesErrandMapMarksTheVilebathCastleStartTheSearchFinds()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        use(player, spawn(ConciergeContent.CONCIERGE, pos));
        // This click is what hands over the map; the scan below finds it in whatever slot it
        // landed.
        click(player, 2, 0, 0);
        // Every inventory slot is checked, and orElseThrow fails the test if no filled map is
        // present.
        final ItemStack map = IntStream.range(0, player.getInventory().getContainerSize()).mapToObj(player.getInventory()::getItem)
                .filter(stack -> stack.is(Items.FILLED_MAP)).findFirst().orElseThrow();
        final MapDecorations.Entry mark = map.get(DataComponents.MAP_DECORATIONS).decorations().get("+");
        final ServerLevel loqendia = TestGame.server().server().getLevel(LoqendiaContent.DIMENSION);
        // The structure holder is resolved from Loqendia's registries; getOrThrow throws if
        // vilebath_castle is not registered.
        final Holder<Structure> castle = loqendia.registryAccess()
                .getOrThrow(ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "vilebath_castle")));
        // From outside Loqendia the game's search runs from Loqendia's spawn, within 100 chunks.
        final BlockPos start = loqendia.getChunkSource().getGenerator()
                .findNearestMapStructure(loqendia, HolderSet.direct(castle), loqendia.getRespawnData().pos(), 100, false).getFirst();
        // containing floors the mark's x and z to block coordinates and sets y to 0, so the search
        // result must also have y 0 for the two to match.
        assertEquals(start, BlockPos.containing(mark.x(), 0, mark.z()));
    }
}
