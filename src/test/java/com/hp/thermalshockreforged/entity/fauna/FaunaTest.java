/*
 * Spawns each fauna creature in the shared Arena next to a player and checks one behaviour by its
 * outcome. The water tests start three blocks below Arena.pool() so that the fish begin in water.
 * The trilobite test runs three interactions in order: a bucket, a cauldron item used on the
 * creature, then the filled cauldron placed and opened. The willograde test feeds until a bury
 * starts, then times its protection from hits.
 */
package com.hp.thermalshockreforged.entity.fauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;
import com.hp.thermalshockreforged.entity.fauna.block.CauldronOfTrilobiteBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Bonerahna and torpedo hunt swimmers, the trilobite is milked and captured, the
 * willograde buries itself when fed, and a flare's hit sets its victim on fire.
 */
class FaunaTest
{
    @Test
    void bonerahnaHuntsASwimmerAndBites()
    {
        // Fish and player share a depth three blocks below the pool's reference point, with the
        // player four blocks east.
        final BlockPos pos = Arena.pool().below(3);
        final ServerPlayer player = TestGame.player(pos.east(4));
        final BonerahnaEntity fish = Arena.spawn(FaunaEntities.BONERAHNA.get(), pos);
        Arena.tickUntil(200, () -> player.getHealth() < 20.0F);
        assertTrue(fish.isInWater());
        assertEquals(player, fish.getTarget());
        // One bite takes exactly 2 of the 20 health.
        assertEquals(18.0F, player.getHealth(), 0.01F);
        // hurtServer returning false shows that drowning does not hurt the fish.
        assertFalse(fish.hurtServer(Arena.level(), Arena.level().damageSources().drown(), 2.0F));
    }

    @Test
    void torpedoBlowsUpOnTouchInsteadOfBiting()
    {
        final BlockPos pos = Arena.pool().below(3);
        final ServerPlayer player = TestGame.player(pos.east(6));
        final TorpedoEntity torpedo = Arena.spawn(FaunaEntities.TORPEDO.get(), pos);
        // doHurtTarget returns false, so the torpedo has no melee bite. The player's health drops
        // only after the torpedo removes itself.
        assertFalse(torpedo.doHurtTarget(Arena.level(), player));
        Arena.tickUntil(200, torpedo::isRemoved);
        assertTrue(torpedo.isRemoved());
        assertTrue(player.getHealth() < 20.0F);
    }

    @Test
    void trilobiteIsMilkedByABucketAndCapturedInACauldronThatStirs()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final TrilobiteEntity trilobite = Arena.spawn(FaunaEntities.TRILOBITE.get(), pos);
        TestGame.server().tick(20);
        // A second of ticks passes and the trilobite has still not taken the player as its target.
        assertNull(trilobite.getTarget());

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
        // A bucket used on the trilobite gives loque milk and leaves the creature alive.
        player.interactOn(trilobite, InteractionHand.MAIN_HAND);
        assertTrue(player.getInventory().contains(new ItemStack(FaunaEntities.item("loque_milk"))));
        assertTrue(trilobite.isAlive());

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CAULDRON));
        // A cauldron item used on it removes the trilobite. The filled cauldron item is then found
        // by slot and put in the main hand.
        player.interactOn(trilobite, InteractionHand.MAIN_HAND);
        assertTrue(trilobite.isRemoved());
        final ItemStack cauldron = player.getInventory().getItem(player.getInventory().findSlotMatchingItem(new ItemStack(FaunaEntities.CAULDRON_ITEM.get())));
        player.setItemInHand(InteractionHand.MAIN_HAND, cauldron);

        final BlockPos at = pos.south(2);
        // The hit is on the top face of the block below at, so the block is placed at at.
        player.gameMode.useItemOn(player, Arena.level(), cauldron, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(at.below()), Direction.UP, at.below(), false));
        assertTrue(Arena.level().getBlockState(at).is(FaunaEntities.CAULDRON.get()));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Using it with an empty hand opens a chest menu of 9 slots plus the player's 36, and sets
        // ANIMATION to 1.
        player.gameMode.useItemOn(player, Arena.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false));
        assertTrue(player.containerMenu instanceof ChestMenu chest && chest.slots.size() == 9 + 36);
        assertEquals(1, Arena.level().getBlockState(at).getValue(CauldronOfTrilobiteBlock.ANIMATION));
        // ANIMATION must fall back to 0 within 60 ticks.
        Arena.tickUntil(60, () -> Arena.level().getBlockState(at).getValue(CauldronOfTrilobiteBlock.ANIMATION) == 0);
        assertEquals(0, Arena.level().getBlockState(at).getValue(CauldronOfTrilobiteBlock.ANIMATION));
    }

    @Test
    void fedWillogradeBuriesItselfShrugsOffHitsAndDigsUpMuck()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final WillogradeEntity willograde = Arena.spawn(FaunaEntities.WILLOGRADE.get(), pos);
        // Half of the feedings start a bury; the feeding after that is refused while it runs.
        int fed = 0;
        // Each pass hands over one spice. An empty hand afterwards means it was eaten. The loop
        // stops at the first refused feeding, or after 31 passes, since fed is only incremented
        // while the hand is empty.
        do
        {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FaunaEntities.item("adamantine_spice")));
            player.interactOn(willograde, InteractionHand.MAIN_HAND);
        }
        while (player.getMainHandItem().isEmpty() && fed++ < 30);
        // The first dropped item within 4 blocks marks the dig. The position at that moment is
        // taken as the buried spot.
        Arena.tickUntil(80, () -> !Arena.near(ItemEntity.class, pos, 4).isEmpty());
        final Vec3 buried = willograde.position();
        TestGame.server().tick(20);
        // A second later the willograde has not moved.
        assertEquals(buried, willograde.position());
        willograde.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 10.0F);
        // After a 10-point player attack during the bury, health reads 35.
        assertEquals(35.0F, willograde.getHealth());
        // Every item dropped nearby is muck.
        assertTrue(Arena.near(ItemEntity.class, pos, 4).stream().allMatch(item -> item.getItem().is(FaunaEntities.item("muck"))));
        TestGame.server().tick(40);
        // Two more seconds later the same hit is accepted and lowers health below 35.
        assertTrue(willograde.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 10.0F));
        assertTrue(willograde.getHealth() < 35.0F);
    }

    @Test
    void aFlaresHitSetsItsVictimOnFire()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final FlareEntity flare = Arena.spawn(FaunaEntities.FLARE.get(), pos);
        Arena.tickUntil(200, () -> player.getHealth() < 20.0F);
        // The damage is credited to the flare, and 80 fire ticks is four seconds at 20 ticks each.
        assertEquals(flare, player.getLastDamageSource().getEntity());
        assertEquals(80, player.getRemainingFireTicks());
        // hurtServer returning false shows that fire damage does not hurt the flare.
        assertFalse(flare.hurtServer(Arena.level(), Arena.level().damageSources().inFire(), 3.0F));
    }
}
