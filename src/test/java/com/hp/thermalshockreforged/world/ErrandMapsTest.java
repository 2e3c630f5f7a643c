package com.hp.thermalshockreforged.world;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.click;
import static com.hp.thermalshockreforged.content.npc.NpcTalk.spawn;
import static com.hp.thermalshockreforged.content.npc.NpcTalk.use;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.npc.concierge.ConciergeContent;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.MapDecorations;

import org.junit.jupiter.api.Test;

/** W8: the concierge's blasphemy errand hands out a map whose mark is a vilebath castle in Loqendia. */
class ErrandMapsTest
{
    @Test
    void theConciergesErrandMapMarksAVilebathCastleInItsBiome()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        use(player, spawn(ConciergeContent.CONCIERGE, pos));
        click(player, 2, 0, 0);
        final ItemStack map = IntStream.range(0, player.getInventory().getContainerSize()).mapToObj(player.getInventory()::getItem)
                .filter(stack -> stack.is(Items.FILLED_MAP)).findFirst().orElseThrow();
        final MapDecorations.Entry mark = map.get(DataComponents.MAP_DECORATIONS).decorations().get("+");
        final ServerLevel loqendia = TestGame.server().server().getLevel(LoqendiaContent.DIMENSION);
        final BlockPos castle = BlockPos.containing(mark.x(), 64, mark.z());
        // A vilebath castle starts only in the vermillion woods.
        assertTrue(loqendia.getBiome(castle).is(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "vermillion_woods")), castle.toString());
    }
}
