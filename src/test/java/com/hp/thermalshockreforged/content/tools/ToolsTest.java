/*
 * Checks tools held by a player placed with the weapons Range helpers. The tool helper looks items
 * up by id in ToolsContent. The useOn helper sends a right click on one face of a block through
 * the player's game mode, using the main-hand item, and returns the interaction result. Tests read
 * tier values from the item and the player's attributes, then block changes, motion or cooldown
 * after a use.
 */
package com.hp.thermalshockreforged.content.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.weapons.Range;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The tool tiers, the cobalt axe stripping the mod's logs, the ghostglass pick and sword.
 */
class ToolsTest
{
    private static Item tool(final String id)
    {
        return ToolsContent.items().get(id).get();
    }

    private static InteractionResult useOn(final ServerPlayer player, final BlockPos pos, final Direction face)
    {
        // The hit is at the block's centre, on the given face and not inside the block, so the
        // face alone tells the item which side was clicked.
        return player.gameMode.useItemOn(player, Range.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    @Test
    void eachToolTakesDurabilityDamageAndSpeedFromItsTier()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, tool("stratosilver_drill"));
        // Flag 3 combines the neighbour update with sending the change to clients.
        Range.level().setBlock(pos.south(), Blocks.STONE.defaultBlockState(), 3);
        // Two ticks let the drill's attribute modifiers reach the player before attack damage is
        // read.
        Range.tick(2);
        // Durability 5800 and mining speed 50 on stone are read from the drill's tier. Attack
        // damage 3 is the player's total attribute.
        assertEquals(5800, player.getMainHandItem().getMaxDamage());
        assertEquals(50.0F, player.getDestroySpeed(Blocks.STONE.defaultBlockState()));
        assertEquals(3.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertTrue(player.gameMode.destroyBlock(pos.south()));
        // Breaking one stone costs one point of durability.
        assertEquals(1, player.getMainHandItem().getDamageValue());

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(tool("bone_sword")));
        // A tick is needed again for the sword's modifiers to replace the drill's.
        Range.tick(1);
        // 1 + 3 + the bone tier's 0.5, and the bone sword's reach of 2.
        assertEquals(4.5, player.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // Reach 5 is the player's base interaction range of 3 plus the sword's 2.
        assertEquals(5.0, player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
    }

    @Test
    void theCobaltAxeStripsTheModsLogsAndKeepsTheirAxis()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, tool("cobalt_axe"));
        // The log lies along the X axis, so the stripped result can be checked for keeping that
        // axis instead of the default Y.
        Range.level().setBlock(pos.south(), MaterialContent.blocks().get("ochre_log").get().defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), 3);
        assertTrue(useOn(player, pos.south(), Direction.NORTH).consumesAction());
        assertEquals(MaterialContent.blocks().get("stripped_ochre_log").get().defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.X), Range.level().getBlockState(pos.south()));
        // A second use on the stripped log passes, since there is nothing left to strip.
        assertEquals(InteractionResult.PASS, useOn(player, pos.south(), Direction.NORTH));
    }

    @Test
    void theGhostglassPickBouncesOffSideFacesOnly()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, tool("ghostglass_pick"));
        Range.level().setBlock(pos.south(), Blocks.STONE.defaultBlockState(), 3);
        // Clicking the top face passes, and so does clicking a side while sneaking. Only a side
        // click while standing is expected to act.
        assertEquals(InteractionResult.PASS, useOn(player, pos.south(), Direction.UP));
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.PASS, useOn(player, pos.south(), Direction.NORTH));

        player.setShiftKeyDown(false);
        player.setDeltaMovement(0.3, -0.5, 0.0);
        assertTrue(useOn(player, pos.south(), Direction.NORTH).consumesAction());
        // The incoming motion of (0.3, -0.5, 0) is replaced outright by an upward 0.4, so both the
        // sideways speed and the fall are gone.
        assertEquals(new Vec3(0.0, 0.4, 0.0), player.getDeltaMovement());
        // The bounce leaves the pick on cooldown.
        assertTrue(Range.cooling(player, tool("ghostglass_pick")));
    }

    @Test
    void theGhostglassSwordShootsOnASwingOffCooldown()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, tool("ghostglass_sword"));
        final Mob target = Range.target(pos.south(4));
        Range.aim(player, target);
        player.swing(InteractionHand.MAIN_HAND);
        // Two swings in a row are expected to fire one bullet, the second falling within the
        // cooldown started by the first.
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(1, Range.near(ProjectileContent.GHOSTGLASS_SWORD_BULLET.get(), pos, 2));
        // Eight ticks give the bullet time to cross the four blocks, and the target's health
        // should then be below 100.
        Range.tick(8);
        assertTrue(target.getHealth() < 100.0F);
    }
}
