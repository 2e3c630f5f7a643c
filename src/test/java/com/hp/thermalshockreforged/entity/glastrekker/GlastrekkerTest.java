/*
 * Walks a glastrekker through its life in one test, and each stage reuses the entity and player
 * left by the one before, so the steps must run in this order. Bone meal is applied to an egg
 * block until it hatches. Blows land only from above the glastrekker's back. Armour swaps it for
 * an armoured entity that keeps its health and grants an advancement. Finally the player rides it
 * forward.
 */
package com.hp.thermalshockreforged.entity.glastrekker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class GlastrekkerTest
{
    @Test
    void boneMealHatchesTheEggAndArmourMakesAMount()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final BlockPos egg = arena.pos.offset(3, 0, 0);
        arena.level.setBlockAndUpdate(egg, GlastrekkerContent.EGG.get().defaultBlockState());
        final ItemStack meal = new ItemStack(Items.BONE_MEAL, 64);
        // Hatching is chanced, so bone meal is used up to 64 times, and the loop stops as soon as
        // the block is no longer the egg.
        for (int i = 0; i < 64 && arena.level.getBlockState(egg).is(GlastrekkerContent.EGG.get()); i++)
        {
            arena.useOn(player, meal, egg);
        }
        assertTrue(arena.level.getBlockState(egg).isAir(), "no hatch in 64 tries");
        final AABB around = new AABB(egg).inflate(3.0);
        // The hatchling is searched for within 3 blocks of the egg's block box, and get(0) fails
        // the test if nothing hatched.
        final GlastrekkerEntity plain = arena.level.getEntitiesOfClass(GlastrekkerEntity.class, around, e -> true).get(0);
        assertFalse(plain.armored());

        // A blow from below its back glances off the plain glastrekker.
        player.attack(plain);
        assertEquals(plain.getMaxHealth(), plain.getHealth());
        // Lifting the player to 4 blocks above the glastrekker's feet makes the second blow come
        // from above its back, and that blow does hurt it.
        player.teleportTo(player.getX(), plain.getY() + 4.0, player.getZ());
        player.attack(plain);
        assertTrue(plain.getHealth() < plain.getMaxHealth());
        // The player goes back to the floor's height before the armour and riding steps.
        player.teleportTo(player.getX(), arena.pos.getY(), player.getZ());

        // The distinct health of 35 lets the later check show that the armoured replacement
        // carried this health over instead of starting afresh.
        plain.setHealth(35.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MaterialContent.items().get("glastrekker_armor").get()));
        // Using the armour removes the plain entity and spends the item. The armoured glastrekker
        // is a different entity, so it is found again by searching for living glastrekkers near
        // the egg.
        player.interactOn(plain, InteractionHand.MAIN_HAND);
        assertTrue(plain.isRemoved());
        assertTrue(player.getMainHandItem().isEmpty());
        final List<GlastrekkerEntity> now = arena.level.getEntitiesOfClass(GlastrekkerEntity.class, around, GlastrekkerEntity::isAlive);
        final GlastrekkerEntity armoured = now.get(0);
        assertTrue(armoured.armored());
        assertEquals(35.0F, armoured.getHealth());
        assertTrue(player.getAdvancements().getOrStartProgress(arena.level.getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "glastrekker_armor_get"))).isDone());

        player.interactOn(armoured, InteractionHand.MAIN_HAND);
        assertEquals(armoured, player.getVehicle());
        // A yaw of -90 faces +x, so forward input drives the mount along +x, and 10 ticks must
        // carry it more than one block.
        player.setYRot(-90.0F);
        player.setZza(1.0F);
        final double x = armoured.getX();
        Arena.tick(10);
        assertTrue(armoured.getX() > x + 1.0, "moved to " + armoured.getX());
    }
}
