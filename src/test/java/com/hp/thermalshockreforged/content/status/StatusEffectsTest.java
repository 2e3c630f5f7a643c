/*
 * Exercises the mod's status effects in the running game's overworld by building small scenes. The
 * mob helper places a mod mob on a stone block at a position and adds it to the level. The drink
 * helper hands a player an item and ticks forty times so its use ends. Each test then applies
 * effects, deals damage or ticks the server before reading health, effects, attributes or motion.
 * The tests share one server and ask TestGame.area for the spot to build on.
 */
package com.hp.thermalshockreforged.content.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.ModEffects;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The mod's status effects on mobs and players of the running game.
 */
class StatusEffectsTest
{
    /** A mob of the mod standing on stone at pos. */
    private static LivingEntity mob(final BlockPos pos)
    {
        final ServerLevel level = TestGame.server().overworld();
        // The stone gives the mob ground to stand on at the height the tests measure from.
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The entity type is looked up by its registry id and created with the command spawn
        // reason. The cast to LivingEntity relies on that type making a living entity.
        final LivingEntity mob = (LivingEntity) BuiltInRegistries.ENTITY_TYPE
                .getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "probosker")).create(level, EntitySpawnReason.COMMAND);
        // Adding 0.5 to x and z centres the mob on its block, so the east, west, north and south
        // offsets the tests use become exact distances between mobs. Yaw 0 makes it face south.
        mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        // Kept like a named mob: far from every player it would despawn.
        ((Mob) mob).setPersistenceRequired();
        // Only once added does the mob join the level, so it is ticked and found by area searches.
        level.addFreshEntity(mob);
        return mob;
    }

    /** The player drinks the stack in its main hand to the end. */
    private static void drink(final ServerPlayer player, final ItemStack stack)
    {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
        // A fixed forty ticks is waited rather than the item's use duration, so this helper relies
        // on the drink finishing within that time.
        TestGame.server().tick(40);
    }

    @Test
    void frostbiteBlocksHealingAndCocoaKeepsFrostbiteOff()
    {
        final ServerPlayer player = TestGame.player(TestGame.area());
        player.setHealth(5.0F);
        player.addEffect(new MobEffectInstance(StatusContent.FROSTBITE, 600, 0));
        // While frostbitten, a heal of 4 is expected to change nothing: health stays at 5 rather
        // than reaching 9.
        player.heal(4.0F);
        assertEquals(5.0F, player.getHealth());

        // Cocoa must both add its own effect, lasting more than 3500 ticks, and remove the running
        // frostbite. After that the same heal of 4 raises health from 5 to 9.
        drink(player, new ItemStack(StatusContent.COCOA.get()));
        assertEquals(Items.GLASS_BOTTLE, player.getMainHandItem().getItem());
        assertTrue(player.getEffect(StatusContent.COCOA_EFFECT).getDuration() > 3500);
        assertFalse(player.hasEffect(StatusContent.FROSTBITE));
        player.heal(4.0F);
        assertEquals(9.0F, player.getHealth());
    }

    @Test
    void antitoxinEffectsKeepPoisonOffAndPanaceaEndsAnInfection()
    {
        final ServerPlayer player = TestGame.player(TestGame.area());
        // Amplifier 1 is a level-two infection. Panacea must clear it and leave purified in its
        // place.
        player.addEffect(new MobEffectInstance(StatusContent.INFECTED, 600, 1));
        drink(player, new ItemStack(StatusContent.PANACEA.get()));
        assertFalse(player.hasEffect(StatusContent.INFECTED));
        assertTrue(player.hasEffect(StatusContent.PURIFIED));
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 600, 0));
        // One tick lets the effects run. By then purified is expected to have removed the poison
        // added just before.
        TestGame.server().tick(1);
        assertFalse(player.hasEffect(MobEffects.POISON));
    }

    @Test
    void aHitBeforeArmourPassesHalfToElectrifiedMobsWithinFourBlocks()
    {
        final BlockPos pos = TestGame.area();
        // Four mobs are set out. Near, 3 blocks east, and far, 6 blocks west, carry electrified
        // like the origin. Plain, 2 blocks west, does not. This covers a mob in range, one out of
        // range and one without the effect.
        final LivingEntity origin = mob(pos);
        final LivingEntity near = mob(pos.east(3));
        final LivingEntity plain = mob(pos.west(2));
        final LivingEntity far = mob(pos.west(6));
        for (final LivingEntity mob : new LivingEntity[] {origin, near, far})
        {
            mob.addEffect(new MobEffectInstance(StatusContent.ELECTRIFIED, 200, 0));
        }
        // The 8-point generic hit on the origin should pass half, 4 points, to near alone. Far
        // lies beyond four blocks and plain lacks the effect, so both keep full health.
        origin.hurtServer(TestGame.server().overworld(), origin.damageSources().generic(), 8.0F);
        assertEquals(near.getMaxHealth() - 4.0F, near.getHealth());
        assertEquals(plain.getMaxHealth(), plain.getHealth());
        assertEquals(far.getMaxHealth(), far.getHealth());
    }

    @Test
    void aParryUsedUpBeforeArmourStunsEveryoneWithinTwoBlocks()
    {
        final BlockPos pos = TestGame.area();
        final LivingEntity parrying = mob(pos);
        final LivingEntity near = mob(pos.east());
        final LivingEntity far = mob(pos.east(4));
        // A 10-tick parry is spent by the 4-point hit. It should stun near, one block east, at
        // amplifier 9, while far, four blocks east, gets nothing. The parrying mob itself gains
        // Regeneration at amplifier 9.
        parrying.addEffect(new MobEffectInstance(StatusContent.PARRYING, 10, 0));
        parrying.hurtServer(TestGame.server().overworld(), parrying.damageSources().generic(), 4.0F);
        assertFalse(parrying.hasEffect(StatusContent.PARRYING));
        assertEquals(9, near.getEffect(StatusContent.STUNNED).getAmplifier());
        assertNull(far.getEffect(StatusContent.STUNNED));
        assertEquals(9, parrying.getEffect(MobEffects.REGENERATION).getAmplifier());
        // Pushed back against its look (south), scaled by its knockback resistance.
        final double resistance = parrying.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        // With knockback resistance r the expected z speed is -0.6 × (1 − r): for example -0.6 at
        // r = 0 and 0 at r = 1.
        assertEquals(-0.6 * (1.0 - resistance), parrying.getDeltaMovement().z, 1.0E-9);
    }

    @Test
    void aRemovedInfectionLocksAMobThenComesBackAndBurstsOnItsNeighbours()
    {
        final BlockPos pos = TestGame.area();
        final LivingEntity patient = mob(pos);
        final LivingEntity neighbour = mob(pos.east());
        // Left to wander, it may step off its block and out of the burst before it comes.
        ((Mob) neighbour).setNoAi(true);
        patient.addEffect(new MobEffectInstance(StatusContent.INFECTED, 5, 1));
        // Six ticks outlast the five-tick infection, and its running out is what should start the
        // lock checked next.
        TestGame.server().tick(6);
        assertFalse(patient.hasEffect(StatusContent.INFECTED));
        TestGame.server().tick(1);
        // One tick after removal the patient's movement speed attribute reads 0, which holds it in
        // place.
        assertEquals(0.0, patient.getAttributeValue(Attributes.MOVEMENT_SPEED));
        TestGame.server().tick(20);
        // Twenty ticks later the infection is back. The neighbour one block east has lost 5 health
        // and has caught it.
        assertTrue(patient.hasEffect(StatusContent.INFECTED));
        assertEquals(neighbour.getMaxHealth() - 5.0F, neighbour.getHealth());
        assertTrue(neighbour.hasEffect(StatusContent.INFECTED));
        TestGame.server().tick(10);
        // Ten more ticks lift the lock, so movement speed is above zero again.
        assertTrue(patient.getAttributeValue(Attributes.MOVEMENT_SPEED) > 0.0);
    }

    @Test
    void stunnedHoldsAMobInPlaceWhileTremorsShakeIt()
    {
        final BlockPos pos = TestGame.area();
        final LivingEntity stunned = mob(pos);
        final LivingEntity free = mob(pos.north(4));
        // Without AI, so that a stroll the mob's random starts cannot add to the push.
        ((Mob) stunned).setNoAi(true);
        ((Mob) free).setNoAi(true);
        stunned.addEffect(new MobEffectInstance(StatusContent.STUNNED, 100, 0));
        // Both mobs get the same eastward push of 1. Free stands 4 blocks north without the effect
        // and sets the yardstick for one unslowed tick.
        stunned.setDeltaMovement(new Vec3(1.0, 0.0, 0.0));
        free.setDeltaMovement(new Vec3(1.0, 0.0, 0.0));
        TestGame.server().tick(1);
        // Distances are taken from the block centre. The stunned mob should move a quarter of
        // free's distance: for example, 0.225 if free moved 0.9.
        assertEquals(0.25 * (free.getX() - pos.getX() - 0.5), stunned.getX() - pos.getX() - 0.5, 1.0E-6);

        final LivingEntity shaken = mob(pos.south(4));
        shaken.addEffect(new MobEffectInstance(StatusContent.TREMORS, 100, 0));
        TestGame.server().tick(1);
        // Tremors need only move the mob off its spawn centre, x + 0.5 and z + 4.5, within one
        // tick. A change in either coordinate passes.
        assertTrue(shaken.getX() != pos.getX() + 0.5 || shaken.getZ() != pos.getZ() + 4.5);
    }

    @Test
    void aDamagingAuraHurtsWhatStandsInItByItsLevelLessArmour()
    {
        final BlockPos pos = TestGame.area();
        final LivingEntity caster = mob(pos);
        // The target stands on the same block as the caster, so it is inside the aura.
        final LivingEntity target = mob(pos);
        caster.addEffect(new MobEffectInstance(AuraContent.DAMAGING_AURA, 100, 3));
        TestGame.server().tick(1);
        // With amplifier 3 the expected damage is 3 less 0.3 per armour point: for example, 2
        // armour leaves 3 − 0.6 = 2.4 taken.
        assertEquals(target.getMaxHealth() - (3.0F - target.getArmorValue() * 0.3F), target.getHealth(), 1.0E-5);
    }

    @Test
    void heartBoostAddsFourMaxHealthALevel()
    {
        final LivingEntity mob = mob(TestGame.area());
        final float base = mob.getMaxHealth();
        // Amplifier 1 is level two, so at four per level the maximum health grows by 8.
        mob.addEffect(new MobEffectInstance(ModEffects.HEART_BOOST, 100, 1));
        assertEquals(base + 8.0F, mob.getMaxHealth());
    }
}
