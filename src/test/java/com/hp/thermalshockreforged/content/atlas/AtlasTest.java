/*
 * Drives the atlas through real item and block use on the overworld of the test server. A keystone
 * used on a full 3x3 obsidian floor puts the atlas block on top and spawns one activation entity.
 * Over the following ticks that entity rebuilds the floor into base blocks and then disappears,
 * while a second floor used during the keystone's cooldown stays bare. A single odd block in the
 * floor blocks the whole build. The atlas menu's buttons are pressed by number to check refusal,
 * travel, the recorded return point and the arrival protection counter.
 */
package com.hp.thermalshockreforged.content.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The keystone builds an atlas on a 3x3 obsidian floor; the atlas's menu travels between the
 * dimensions, records the way back and protects the player on arrival.
 */
class AtlasTest
{
    /**
     * Right-clicks the top face of pos with whatever is in the main hand; this is used both for
     * the keystone on a floor and for opening the atlas menu.
     */
    private static void use(final ServerPlayer player, final BlockPos pos)
    {
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Fills the nine blocks from centre minus one to centre plus one on x and z at centre's
     * height, and returns centre so a call can be used as a position.
     */
    private static BlockPos floor(final ServerLevel level, final BlockPos centre)
    {
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                level.setBlock(centre.offset(x, 0, z), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
        return centre;
    }

    @Test
    void theKeystoneBuildsTheAtlasAndItsBase()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos centre = floor(level, TestGame.area());
        // Three blocks east keeps the player off the 3x3 floor, whose edge is one block from the
        // centre.
        final ServerPlayer player = TestGame.player(centre.east(3));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AtlasContent.KEYSTONE.get()));

        use(player, centre);
        assertTrue(level.getBlockState(centre.above()).is(GeoDecorContent.block(GeoDecorKind.ATLAS)));
        // The box is the centre block grown by one in every direction, so it counts activation
        // entities around the floor's middle.
        assertEquals(1, level.getEntitiesOfClass(AtlasActivationEntity.class, new AABB(centre).inflate(1)).size());
        // The keystone then cools down: a second floor nearby gets nothing.
        final BlockPos other = floor(level, centre.north(4));
        use(player, other);
        assertTrue(level.getBlockState(other.above()).isAir());

        // After 20 ticks the obsidian under the atlas has become base blocks: the centre turns
        // into the base centre, and the (1, 0, 1) corner into a base corner.
        TestGame.server().tick(20);
        assertTrue(level.getBlockState(centre).is(MaterialContent.blocks().get("atlas_base_centre").get()));
        assertTrue(level.getBlockState(centre.offset(1, 0, 1)).is(MaterialContent.blocks().get("atlas_base_corner").get()));
        // After 60 more ticks, 80 in all since the keystone use, the activation entity has removed
        // itself.
        TestGame.server().tick(60);
        assertTrue(level.getEntitiesOfClass(AtlasActivationEntity.class, new AABB(centre).inflate(1)).isEmpty());
    }

    @Test
    void anIncompleteFloorBuildsNothing()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos centre = floor(level, TestGame.area());
        // One of the nine floor blocks is replaced by ice, leaving eight obsidian, and that is
        // enough to refuse the build.
        level.setBlock(centre.west(), Blocks.ICE.defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer player = TestGame.player(centre.east(3));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AtlasContent.KEYSTONE.get()));
        use(player, centre);
        assertTrue(level.getBlockState(centre.above()).isAir());
        assertTrue(level.getEntitiesOfClass(AtlasActivationEntity.class, new AABB(centre).inflate(1)).isEmpty());
    }

    @Test
    void theAtlasMenuTravelsRecordsTheWayBackAndProtectsTheArrival()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos atlas = TestGame.area();
        // The atlas block is placed directly, with no floor or keystone, so this test covers only
        // the menu.
        level.setBlock(atlas, GeoDecorContent.block(GeoDecorKind.ATLAS).defaultBlockState(), Block.UPDATE_ALL);
        final ServerPlayer player = TestGame.player(atlas.east(2));
        use(player, atlas);
        // assertInstanceOf both checks that using the atlas opened its menu and returns it already
        // cast.
        final AtlasMenu menu = assertInstanceOf(AtlasMenu.class, player.containerMenu);

        // The overworld button in the overworld only refuses, and closes the menu.
        assertTrue(menu.clickMenuButton(player, 1));
        assertSame(player.inventoryMenu, player.containerMenu);
        assertSame(level, player.level());

        use(player, atlas);
        final AtlasMenu again = (AtlasMenu) player.containerMenu;
        // Button 3 is refused with false, while button 0 moves the player to the Loqendia
        // dimension at (324, 73, 324).
        assertFalse(again.clickMenuButton(player, 3));
        assertTrue(again.clickMenuButton(player, 0));
        assertEquals(LoqendiaContent.DIMENSION, player.level().dimension());
        assertEquals(new Vec3(324, 73, 324), player.position());
        // The way back is stored as the lower corner of the atlas block, keyed by the overworld
        // the player left.
        assertEquals(Vec3.atLowerCornerOf(atlas), AtlasCoordinates.get(player, Level.OVERWORLD));

        // The player arrives protected: 9 seconds in which hits deal nothing.
        assertEquals(180, ((AtlasArrivalState) player).arrivalProtectionTicks());
        // The hit still reports true, yet health stays at its maximum.
        assertTrue(player.hurtServer(player.level(), player.damageSources().generic(), 5.0F));
        assertEquals(player.getMaxHealth(), player.getHealth());
    }
}
