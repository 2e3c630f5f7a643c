/*
 * Follows the electric sphere from item to removal. A constructor item used on a floor block
 * leaves that block as air and yields a sphere entity. The same sphere is then checked for the
 * rebound on a bare-handed hit, for the shock on contact, and for shearing. The second test spawns
 * a sphere directly to check the rebound's horizontal direction.
 */
package com.hp.thermalshockreforged.entity.electricsphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class ElectricSphereTest
{
    @Test
    void placedConstructorBecomesASphereThatReboundsShocksAndShears()
    {
        final Arena arena = new Arena().floor(6);
        final ServerPlayer player = TestGame.player(arena.pos);
        final BlockPos at = arena.pos.offset(3, 0, 0);
        // useOn targets the block below at, so the sphere is looked for around at itself, within 2
        // blocks.
        arena.useOn(player, new ItemStack(ElectricSphereContent.CONSTRUCTOR.get()), at.below());
        assertTrue(arena.level.getBlockState(at).isAir());
        final AABB around = new AABB(at).inflate(2.0);
        final ElectricSphereEntity sphere = arena.level.getEntitiesOfClass(ElectricSphereEntity.class, around, e -> true).get(0);

        // A fist hit (1) on a worn sphere heals it to full before the hit lands, and throws the
        // attacker up.
        sphere.setHealth(50.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.attack(sphere);
        // 99 is a full 100 less the fist's 1. Without the heal first the result would be 49.
        assertEquals(99.0F, sphere.getHealth());
        // The upward throw sets the vertical velocity to 0.35.
        assertEquals(0.35, player.getDeltaMovement().y, 0.01);

        // Touching it shocks for 40 * 0.025 (standing inside it would draw its 40-damage blow).
        Arena.tick(20);
        // Velocity is zeroed so the leftover rebound does not carry the player away before the
        // contact check.
        player.setDeltaMovement(0.0, 0.0, 0.0);
        // 0.7 west of the sphere's centre is close enough to touch it without standing inside it.
        player.snapTo(sphere.getX() - 0.7, sphere.getY(), sphere.getZ());
        final float before = player.getHealth();
        Arena.tick(1);
        // 40 × 0.025 = 1 health for the tick of contact.
        assertEquals(before - 1.0F, player.getHealth(), 1.0E-4F);

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
        // Using shears on the sphere removes it and drops at least one non-empty item nearby.
        player.interactOn(sphere, InteractionHand.MAIN_HAND);
        assertTrue(sphere.isRemoved());
        assertTrue(arena.level.getEntitiesOfClass(ItemEntity.class, around, e -> !e.getItem().isEmpty()).size() > 0);
    }

    @Test
    void reboundThrowsAStandingAttackerAwayFromTheSphere()
    {
        final Arena arena = new Arena().floor(6);
        final ServerPlayer player = TestGame.player(arena.pos);
        // Spawned two blocks east on the same z, so the push should have no z component.
        final ElectricSphereEntity sphere = arena.spawn(ElectricSphereContent.ELECTRIC_SPHERE.get(), 2, 0, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.attack(sphere);
        // The sphere stands east of the player, so the push of 0.5 points west.
        assertEquals(-0.5, player.getDeltaMovement().x, 0.01);
        assertEquals(0.0, player.getDeltaMovement().z, 0.01);
    }
}
