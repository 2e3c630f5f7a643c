/*
 * Right-clicks two machine blocks through the server game mode with a chosen hand. Results are
 * counted as item entities and experience orbs within two blocks of the machine. playerAt places
 * the machine and puts a player two blocks east of it. use clicks the top face with whatever that
 * hand holds. dropped adds up the stack counts of one item among nearby drops. In these tests
 * every successful use takes exactly one item from the held stack, while a PASS, or an item
 * without a recipe, leaves the stack as it was.
 */
package com.hp.thermalshockreforged.content.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The extractor and the transmutator take one held item per use and give what its recipe
 * names.
 */
class MachinesTest
{
    private static Item item(final String id)
    {
        // Looks up a mod material item by its id.
        return MaterialContent.items().get(id).get();
    }

    private static InteractionResult use(final ServerPlayer player, final BlockPos pos, final InteractionHand hand)
    {
        return player.gameMode.useItemOn(player, player.level(), player.getItemInHand(hand), hand,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Adds up counts rather than entities, so one drop of 2 and two drops of 1 both give 2.
     */
    private static int dropped(final ServerLevel level, final BlockPos pos, final Item item)
    {
        int count = 0;
        for (final ItemEntity drop : level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2)))
            if (drop.getItem().is(item)) count += drop.getItem().getCount();
        return count;
    }

    private static ServerPlayer playerAt(final BlockPos machine, final Supplier<? extends Block> block)
    {
        // Flag 3 is neighbour updates plus client updates, the same as Block.UPDATE_ALL.
        TestGame.server().overworld().setBlock(machine, block.get().defaultBlockState(), 3);
        return TestGame.player(machine.east(2));
    }

    @Test
    void extractorTurnsAHeldItemIntoItsOutputsExperienceAndLevels()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = playerAt(pos, () -> GeoDecorContent.block(GeoDecorKind.EXTRACTOR));
        final ServerLevel level = player.level();
        // Three frost pearls, so that 2 left afterwards shows exactly one was used.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("frost_pearl"), 3));

        assertEquals(InteractionResult.SUCCESS, use(player, pos, InteractionHand.MAIN_HAND));

        assertEquals(2, player.getMainHandItem().getCount());
        // Two guaranteed cryonic energies, two orbs of 3 and one level.
        assertEquals(2, dropped(level, pos, item("cryonic_energy")));
        // Both orbs are worth 3. The one level gained is separate from them, on the player.
        final List<ExperienceOrb> orbs = level.getEntitiesOfClass(ExperienceOrb.class, new AABB(pos).inflate(2));
        assertEquals(List.of(3, 3), orbs.stream().map(ExperienceOrb::getValue).toList());
        assertEquals(1, player.experienceLevel);
    }

    @Test
    void extractorLeavesTheTurnToTheOffhandWhenOnlyItHoldsARecipeItem()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = playerAt(pos, () -> GeoDecorContent.block(GeoDecorKind.EXTRACTOR));
        // The ruby in the main hand has no extractor recipe, and the off hand holds a frost pearl
        // that does.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("ruby")));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(item("frost_pearl")));

        // PASS from the main hand means nothing was taken and no energy dropped.
        assertEquals(InteractionResult.PASS, use(player, pos, InteractionHand.MAIN_HAND));
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(0, dropped(player.level(), pos, item("cryonic_energy")));

        // The off-hand use uses up its one pearl and gives the same two cryonic energies.
        assertEquals(InteractionResult.SUCCESS, use(player, pos, InteractionHand.OFF_HAND));
        assertTrue(player.getOffhandItem().isEmpty());
        assertEquals(2, dropped(player.level(), pos, item("cryonic_energy")));
    }

    @Test
    void transmutatorTurnsOneHeldItemIntoItsResultOnTop()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = playerAt(pos, MachineContent.TRANSMUTATOR);
        // Two tainted energies, so 1 left afterwards shows one was used.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("tainted_energy"), 2));

        assertEquals(InteractionResult.SUCCESS, use(player, pos, InteractionHand.MAIN_HAND));

        assertEquals(1, player.getMainHandItem().getCount());
        final List<ItemEntity> drops = player.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2));
        // The single result lands at pos.getY() + 1, on top of the transmutator.
        assertEquals(1, drops.size());
        assertTrue(drops.getFirst().getItem().is(item("cryonic_energy")));
        assertEquals(pos.getY() + 1, drops.getFirst().getY());

        // An item without a recipe is left alone.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("cobalt_rod")));
        // A cobalt rod has no recipe. The hand keeps its one rod, and the only nearby drop is the
        // earlier cryonic energy.
        use(player, pos, InteractionHand.MAIN_HAND);
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(1, player.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2)).size());
    }
}
