package com.hp.thermalshockreforged.content.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.entity.projectile.LiteprismBeamEntity;
import com.hp.thermalshockreforged.entity.projectile.ThistleBeamEntity;
import com.hp.thermalshockreforged.entity.weaponcore.PrismaticSupernovaEntity;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * The liteprism sword, disk and laser and the thistle bow. The laser and the bow fire lines
 * of beams, one a block, whose pierce level is set through the mixin accessor ArrowPiercingAccess.
 */
class LiteprismWeaponsTest
{
    @Test
    void aSneakingSwingSummonsASupernovaTenBlocksAlongTheLook()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.LITEPRISM_SWORD.get());
        player.setShiftKeyDown(true);
        player.setXRot(-90.0F);
        player.swing(InteractionHand.MAIN_HAND);
        player.swing(InteractionHand.MAIN_HAND);

        // Eyes at 65.62 looking straight up: one supernova in the block at y 75, the second
        // swing falls in the 20-tick cooldown.
        final List<PrismaticSupernovaEntity> novas = Range.level().getEntitiesOfClass(PrismaticSupernovaEntity.class, new AABB(pos).inflate(0, 16, 0));
        assertEquals(1, novas.size());
        assertEquals(75.0, novas.get(0).getY());
        assertTrue(Range.cooling(player, WeaponContent.LITEPRISM_SWORD.get()));

        player.setShiftKeyDown(false);
        player.getCooldowns().removeCooldown(new ItemStack(WeaponContent.LITEPRISM_SWORD.get()));
        player.swing(InteractionHand.MAIN_HAND);
        assertEquals(1, Range.level().getEntitiesOfClass(PrismaticSupernovaEntity.class, new AABB(pos).inflate(0, 16, 0)).size());
    }

    @Test
    void theSeventhDiskHitInARowDischargesForTenMore()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.LITEPRISM_DISK.get());
        final Mob target = Range.target(pos.south(6));
        Range.aim(player, target);
        final ItemStack disk = player.getMainHandItem();
        float health = target.getHealth();
        for (int hit = 0; hit < 6; hit++)
        {
            player.gameMode.useItem(player, Range.level(), disk, InteractionHand.MAIN_HAND);
            Range.tick(10);
        }
        // Each thrown disk costs a point of durability and hits for ceil(speed 2 x damage 2).
        assertEquals(6, disk.getDamageValue());
        assertEquals(health - 24.0F, target.getHealth());
        assertEquals(5, target.getEffect(WeaponContent.LITEPRISM_BUILDUP).getAmplifier());

        health = target.getHealth();
        player.gameMode.useItem(player, Range.level(), disk, InteractionHand.MAIN_HAND);
        Range.tick(10);
        assertEquals(health - 14.0F, target.getHealth());
        assertNull(target.getEffect(WeaponContent.LITEPRISM_BUILDUP));
    }

    /** The beams of the given class within 24 blocks of pos, each asked for its pierce level. */
    private static List<Byte> beams(final Class<? extends AbstractArrow> type, final BlockPos pos)
    {
        return Range.level().getEntitiesOfClass(type, new AABB(pos).inflate(24)).stream().map(AbstractArrow::getPierceLevel).toList();
    }

    @Test
    void theLaserNeedsARoundAndFiresALineOfPiercingBeams()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.LITEPRISM_LASER.get());
        player.swing(InteractionHand.MAIN_HAND);
        assertFalse(Range.cooling(player, WeaponContent.LITEPRISM_LASER.get()));

        player.getInventory().add(Range.material("specialized_round", 2));
        player.swing(InteractionHand.MAIN_HAND);
        // Nothing in the way: one beam for each of the 20 blocks of its range, each piercing 5.
        assertEquals(Collections.nCopies(20, (byte) 5), beams(LiteprismBeamEntity.class, pos));
        assertTrue(Range.cooling(player, WeaponContent.LITEPRISM_LASER.get()));
        assertEquals(1, Range.count(player, "specialized_round"));
    }

    @Test
    void aBeamAimedAtATargetOrShotWithAPullFliesToItsTarget()
    {
        final BlockPos pos = Range.floor();
        // A player close by keeps the mobs from despawning.
        Range.player(pos.north(3), Items.AIR);
        final Mob shooter = Range.target(pos, EntityType.PIG);
        final Mob aimedAt = Range.target(pos.south());
        LiteprismBeamEntity.shoot(shooter, aimedAt);
        Range.tick(1);
        assertTrue(aimedAt.getHealth() < 100.0F);

        // Facing south, a full pull flies two blocks in the segment's one tick.
        final Mob puller = Range.target(pos.east(4), EntityType.PIG);
        final Mob inFront = Range.target(pos.east(4).south(2));
        LiteprismBeamEntity.shoot(Range.level(), puller, puller.getRandom(), 1.0F);
        Range.tick(1);
        assertTrue(inFront.getHealth() < 100.0F);
    }

    @Test
    void theThistleBowFiresALineOfPiercingBeamsOnlyWithARoundAndItsMuzzleClear()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.THISTLE_BOW.get());
        final ItemStack bow = player.getMainHandItem();
        player.gameMode.useItem(player, Range.level(), bow, InteractionHand.MAIN_HAND);
        assertTrue(player.isUsingItem());
        assertFalse(Range.cooling(player, WeaponContent.THISTLE_BOW.get()));

        // With the eyes inside stone the line has no length: no beam, no cooldown, no round.
        player.getInventory().add(Range.material("specialized_round", 2));
        Range.level().setBlock(pos.above(), Blocks.STONE.defaultBlockState(), 3);
        player.swing(InteractionHand.MAIN_HAND);
        assertFalse(Range.cooling(player, WeaponContent.THISTLE_BOW.get()));
        assertEquals(2, Range.count(player, "specialized_round"));

        Range.level().setBlock(pos.above(), Blocks.AIR.defaultBlockState(), 3);
        try
        {
            player.swing(InteractionHand.MAIN_HAND);
            assertEquals(Collections.nCopies(20, (byte) 5), beams(ThistleBeamEntity.class, pos));
            assertTrue(Range.cooling(player, WeaponContent.THISTLE_BOW.get()));
            assertEquals(1, Range.count(player, "specialized_round"));
        }
        finally
        {
            Range.leave(player);
        }
    }
}
