/*
 * Each test feeds or hits a snobol on a fresh arena floor and finds what replaced it with
 * Arena.near, which lists entities of a class within a radius of a position. Interactions go
 * through interactOn with the held stack, so item cost and returned items can be read from the
 * player's hand and inventory. The TNT path checks the explosive snobol's fuse and blast, the
 * antitoxin path the siibol's poison and a protected player, and the bucket path picking up and
 * setting down a siibol.
 */
package com.hp.thermalshockreforged.entity.snobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * A snobol given TNT turns explosive and blows up a while after it is hit; given antitoxin it
 * turns into a siibol, whose bite casts a poison pool, and which a bucket carries off and sets down.
 */
class SnobolsTest
{
    @Test
    void tntSnobolBlowsUpWhereItWasHit()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final SnobolEntity snobol = Arena.spawn(SnobolContent.SNOBOL.get(), pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.TNT));
        // The interaction removes the snobol and uses up the single TNT.
        player.interactOn(snobol, InteractionHand.MAIN_HAND);
        assertTrue(snobol.isRemoved());
        assertTrue(player.getMainHandItem().isEmpty());
        // The explosive snobol appears within a block of where the snobol stood.
        final ExplosiveSnobolEntity explosive = Arena.near(ExplosiveSnobolEntity.class, pos, 1).getFirst();

        // A 1-point hit starts the countdown.
        explosive.hurtServer(Arena.level(), Arena.level().damageSources().playerAttack(player), 1.0F);
        final int ticks = Arena.tickUntil(40, explosive::isRemoved);
        // Removed on tick 20 after the hit.
        assertEquals(20, ticks);
        // Health is read two ticks after removal.
        TestGame.server().tick(2);
        assertTrue(player.getHealth() < 20.0F);
        assertTrue(player.getLastDamageSource().is(net.minecraft.world.damagesource.DamageTypes.EXPLOSION));
    }

    @Test
    void antitoxinSiibolPoisonsWhereItsTargetStood()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(1));
        final SnobolEntity snobol = Arena.spawn(SnobolContent.SNOBOL.get(), pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(SnobolContent.ANTITOXIN.get()));
        player.interactOn(snobol, InteractionHand.MAIN_HAND);
        final SiibolEntity siibol = Arena.near(SiibolEntity.class, pos, 1).getFirst();
        // Feeding antitoxin leaves a corrial flask in the player's inventory.
        assertTrue(player.getInventory().contains(new ItemStack(com.hp.thermalshockreforged.content.MaterialContent.items().get("corrial_flask").get())));

        Arena.tickUntil(200, () -> player.hasEffect(MobEffects.POISON));
        // Within 200 ticks the player has poison at amplifier 3 and is the siibol's target.
        assertEquals(3, player.getEffect(MobEffects.POISON).getAmplifier());
        assertEquals(player, siibol.getTarget());

        final BlockPos other = Arena.floor();
        final ServerPlayer immune = TestGame.player(other.east(1));
        // The antitoxin effect lasts 1200 ticks, longer than the 100-tick wait below.
        immune.addEffect(new MobEffectInstance(StatusContent.ANTITOXIN_EFFECT, 1200));
        Arena.spawn(SnobolContent.SIIBOL.get(), other);
        TestGame.server().tick(100);
        // The protected player gains no poison and keeps all 20 health.
        assertTrue(!immune.hasEffect(MobEffects.POISON) && immune.getHealth() == 20.0F);
    }

    @Test
    void bucketCarriesASiibolAndSetsItDown()
    {
        final BlockPos pos = Arena.floor();
        final ServerPlayer player = TestGame.player(pos.east(6));
        final SiibolEntity siibol = Arena.spawn(SnobolContent.SIIBOL.get(), pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
        player.interactOn(siibol, InteractionHand.MAIN_HAND);
        // A bucket used on the siibol removes it and puts a bucket of siibol in the inventory.
        assertTrue(siibol.isRemoved());
        final ItemStack bucket = new ItemStack(SnobolContent.BUCKET_OF_SIIBOL.get());
        assertTrue(player.getInventory().contains(bucket));

        player.setItemInHand(InteractionHand.MAIN_HAND, bucket);
        // The clicked block is four south and one down, hit on its top face at its centre.
        final BlockPos ground = pos.south(4).below();
        player.gameMode.useItemOn(player, Arena.level(), bucket, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        // Exactly one siibol within half a block of the block above the clicked one.
        assertEquals(1, Arena.near(SiibolEntity.class, ground.above(), 0.5).size());
        // Setting it down hands back an empty bucket.
        assertTrue(player.getInventory().contains(new ItemStack(Items.BUCKET)));
    }
}
