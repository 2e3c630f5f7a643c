/*
 * The assembler and the wallbore are placed straight into the overworld and used through the
 * server game mode, as a player would click them. The assembler is given a player holding alloy
 * and a neural chip, and the icebreaker advancements decide which page it opens and whether a
 * build succeeds. Each wallbore test starts a cycle entity inside the block, runs the server for
 * 30 ticks, then counts the cobbled shale dropped around the block below. The award helper
 * completes an advancement by granting every criterion still open, so the gates can be set without
 * playing the errand.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.entity.qo.QoMenu;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The assembler builds its recipe from the player's inventory once the icebreaker errand is
 * under way; the wallbore bores shale out of the wall behind it.
 */
class LabMachinesTest
{
    /**
     * Looks the item up by id in the mod's material registry and resolves its holder.
     */
    private static Item item(final String id)
    {
        return MaterialContent.items().get(id).get();
    }

    private static void use(final ServerPlayer player, final BlockPos pos)
    {
        // Simulates a right-click with an empty main hand on the block's top face at its centre,
        // so the block's own use action runs rather than any item's.
        player.gameMode.useItemOn(player, player.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private static void award(final ServerPlayer player, final String id)
    {
        // getOrStartProgress creates progress if the player has none, so the loop awards every
        // criterion and leaves the advancement complete.
        final AdvancementHolder advancement = player.level().getServer().getAdvancements().get(LabContent.id(id));
        for (final String criterion : player.getAdvancements().getOrStartProgress(advancement).getRemainingCriteria())
            player.getAdvancements().award(advancement, criterion);
    }

    private static ServerPlayer assemblerUser(final BlockPos pos)
    {
        // Flag 3 both notifies neighbours and sends the change to clients.
        TestGame.server().overworld().setBlock(pos, LabContent.ASSEMBLER.get().defaultBlockState(), 3);
        final ServerPlayer player = TestGame.player(pos.east(2));
        // Four alloys in slot 0 and one in slot 2 make five, split across two stacks around the
        // chip, so a build has to add up stacks rather than read one slot.
        player.getInventory().setItem(0, new ItemStack(item("stratus_alloy"), 4));
        player.getInventory().setItem(1, new ItemStack(item("neural_chip"), 1));
        player.getInventory().setItem(2, new ItemStack(item("stratus_alloy"), 1));
        return player;
    }

    @Test
    void theAssemblerBuildsItsRecipeIntoItsOutput()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = assemblerUser(pos);
        // Without icebreaker_1 the assembler opens only its ASSEMBLER_TOUCH note, as the next test
        // shows.
        award(player, "icebreaker_1");
        use(player, pos);
        final LabMenu menu = assertInstanceOf(LabMenu.class, player.containerMenu);
        assertEquals(LabPage.ASSEMBLY, menu.page);

        // Button 0 builds and returns true on success.
        assertTrue(menu.clickMenuButton(player, 0));

        // Menu slot 0 is the output, where the icebreaker decor block's item appears.
        assertTrue(menu.getSlot(0).getItem().is(GeoDecorContent.block(GeoDecorKind.ICEBREAKER).asItem()));
        // Three plus two alloys are summed into five, taken from the earliest slots.
        assertTrue(player.getInventory().getItem(0).isEmpty());
        assertTrue(player.getInventory().getItem(1).isEmpty());
        assertTrue(player.getInventory().getItem(2).isEmpty());
        // A finished build completes icebreaker_2.
        assertTrue(QoMenu.completed(player, "icebreaker_2"));
        // The output must be taken before the next assembly.
        player.getInventory().setItem(0, new ItemStack(item("stratus_alloy"), 5));
        player.getInventory().setItem(1, new ItemStack(item("neural_chip"), 1));
        // With the earlier output still in slot 0 the build refuses, and the five fresh alloys
        // stay where they are.
        assertFalse(menu.clickMenuButton(player, 0));
        assertEquals(5, player.getInventory().getItem(0).getCount());
    }

    @Test
    void beforeTheErrandTheAssemblerOnlyShowsItsNoteAndAShortStackBuildsNothing()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = assemblerUser(pos);
        use(player, pos);
        assertEquals(LabPage.ASSEMBLER_TOUCH, ((LabMenu) player.containerMenu).page);
        // Closing first makes the next use open a fresh menu that sees the award.
        player.closeContainer();

        award(player, "icebreaker_1");
        // Emptying slot 2 leaves four alloys, one short of five, so button 0 fails and slot 0
        // keeps all four.
        player.getInventory().setItem(2, ItemStack.EMPTY);
        use(player, pos);
        assertFalse(player.containerMenu.clickMenuButton(player, 0));
        assertEquals(4, player.getInventory().getItem(0).getCount());
    }

    @Test
    void theWallboreBoresShaleFromTheWallBehindIt()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        level.setBlock(pos, LabContent.WALLBORE.get().defaultBlockState(), 3);
        // The shale sits four blocks south of a wallbore in its default state, which is the wall
        // the test means.
        level.setBlock(pos.south(4), MaterialContent.blocks().get("shale").get().defaultBlockState(), 3);
        final ServerPlayer player = TestGame.player(pos.east(2));

        use(player, pos);
        // A use sets the block's ANIMATION property to 1 and places one cycle entity inside the
        // block's box.
        assertEquals(1, level.getBlockState(pos).getValue(LabMachineBlock.ANIMATION));
        assertEquals(1, level.getEntitiesOfClass(WallboreCycleEntity.class, new AABB(pos)).size());
        // A second use while the cycle runs starts none.
        use(player, pos);
        assertEquals(1, level.getEntitiesOfClass(WallboreCycleEntity.class, new AABB(pos)).size());

        // Thirty ticks are enough for the cycle to end and drop its yield.
        TestGame.server().tick(30);

        int shale = 0;
        // Only cobbled shale is counted, inside a 3×3×3 box centred on the block below the
        // wallbore.
        for (final ItemEntity drop : level.getEntitiesOfClass(ItemEntity.class, new AABB(pos.below()).inflate(1)))
            if (drop.getItem().is(MaterialContent.items().get("cobbled_shale").get())) shale += drop.getItem().getCount();
        assertTrue(shale >= 1 && shale <= 3, "shale " + shale);
    }

    @Test
    void aWallboreWithoutShaleBehindItYieldsNothingButIsFreeAgain()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        level.setBlock(pos, LabContent.WALLBORE.get().defaultBlockState(), 3);
        final ServerPlayer player = TestGame.player(pos.east(2));

        use(player, pos);
        TestGame.server().tick(30);

        // With no shale there are no drops, and the cycle entity is gone, so the wallbore can be
        // used again.
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(pos.below()).inflate(1)).isEmpty());
        assertTrue(level.getEntitiesOfClass(WallboreCycleEntity.class, new AABB(pos)).isEmpty());
        use(player, pos);
        // The second use then starts exactly one new cycle.
        assertEquals(1, level.getEntitiesOfClass(WallboreCycleEntity.class, new AABB(pos)).size());
    }
}
