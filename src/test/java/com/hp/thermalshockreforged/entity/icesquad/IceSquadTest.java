/*
 * Holds three ice squad tests on the shared floor. Using a thingamabob on the floor block calls a
 * drop pod that leaves one gunner and one burner bastion and then is gone. A gunner shoots a
 * player five blocks away with an ice squad projectile. Placing a strider constructor block turns
 * it into a strider that a player can mount, and the strider keeps its rider's height steady.
 */
package com.hp.thermalshockreforged.entity.icesquad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * A thingamabob calls a drop pod that unloads the bastions, the bastions fire their volleys,
 * and a strider constructor becomes a strider to ride (its fire key: StriderInputTest).
 */
class IceSquadTest
{
    @Test
    void thingamabobCallsADropPodThatUnloadsGunnerAndBurner()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(8));
        final ItemStack beacon = new ItemStack(IceSquadContent.THINGAMABOB.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, beacon);
        // The item is used on the top face of the block under pos, as a click on the floor would
        // be, and the single thingamabob is consumed.
        player.gameMode.useItemOn(player, Arena.level(), beacon, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
        assertTrue(beacon.isEmpty());
        // Up to 600 ticks are allowed for two bastions to be within 12 blocks, and by then the pod
        // must be gone.
        Arena.tickUntil(600, () -> Arena.near(BastionEntity.class, pos, 12).size() == 2);
        assertEquals(1, Arena.near(BastionEntity.class, pos, 12).stream().filter(b -> b.getType() == IceSquadContent.GUNNER.get()).count());
        assertEquals(1, Arena.near(BastionEntity.class, pos, 12).stream().filter(b -> b.getType() == IceSquadContent.BURNER.get()).count());
        assertTrue(Arena.near(BlizzardDropPodEntity.class, pos, 12).isEmpty());
    }

    @Test
    void gunnerVolleysItsTarget()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(5));
        final BastionEntity gunner = Arena.spawn(IceSquadContent.GUNNER.get(), pos);
        Arena.tickUntil(200, () -> player.getHealth() < 20.0F);
        // The damage must come directly from an ice squad projectile and be credited to this
        // gunner.
        assertTrue(player.getLastDamageSource().getDirectEntity() instanceof IceSquadProjectileEntity);
        assertEquals(gunner, player.getLastDamageSource().getEntity());
    }

    @Test
    void constructorBuildsAStriderToRide()
    {
        final BlockPos pos = Arena.floor();
        // Placing the constructor with full updates must leave air at pos and a strider within 1
        // block, and getFirst fails the test if no strider is found.
        Arena.level().setBlock(pos, IceSquadContent.STRIDER_CONSTRUCTOR.get().defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(Arena.level().getBlockState(pos).isAir());
        final IcidrostriderEntity strider = Arena.near(IcidrostriderEntity.class, pos, 1).getFirst();

        final ServerPlayer rider = TestGame.player(pos.east());
        rider.interactOn(strider, InteractionHand.MAIN_HAND);
        assertEquals(strider, rider.getVehicle());
        // Eight server ticks later the rider's height is unchanged to within 1e-6, so the ridden
        // strider neither sinks nor rises.
        final double y = rider.getY();
        TestGame.server().tick(8);
        assertEquals(y, rider.getY(), 1.0E-6);
    }
}
