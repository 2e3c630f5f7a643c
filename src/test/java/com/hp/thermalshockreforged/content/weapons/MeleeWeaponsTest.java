/*
 * Tests each melee weapon's special effect with server players and still mobs on the test range.
 * armed hands the player a weapon and ticks once so its attack modifiers apply. hit clears the
 * target's invulnerability and attacks, while use and swing set off the rest. The checks cover
 * target health counted down from 100, effects with their amplifiers or durations, the player's
 * motion and health, durability, cooldowns, a summoned flash ring and an advancement.
 */
package com.hp.thermalshockreforged.content.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.entity.flashring.BlindingLanternFlashRingContent;
import com.hp.thermalshockreforged.entity.gardenling.GardenlingContent;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/**
 * The melee specials, hit or swung by a player at still targets. A spear kill asks the victim
 * whether its death is committed through the mixin accessor LivingDeathStateAccess.
 */
class MeleeWeaponsTest
{
    /**
     * Returns a player holding item with its attack modifiers already in place, so the first
     * attack uses the weapon's damage.
     */
    private static ServerPlayer armed(final BlockPos pos, final Item item)
    {
        final ServerPlayer player = Range.player(pos, item);
        // The held item's attack modifiers are applied by the player's tick.
        Range.tick(1);
        return player;
    }

    /**
     * Zeroing invulnerableTime lets back-to-back hits in the same tick each land in full, instead
     * of the later one being absorbed by the mob's hurt window.
     */
    private static void hit(final ServerPlayer player, final Mob target)
    {
        target.invulnerableTime = 0;
        player.attack(target);
    }

    @Test
    void aMaceHitSlowsAndLaunchesTheVictimOnceEveryFourSeconds()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = armed(pos, WeaponContent.TITANIUM_MACE.get());
        final Mob target = Range.target(pos.south(2));
        // With knockback resistance at 0, the launch sets the victim's upward motion to exactly
        // 1.0.
        target.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(0.0);
        hit(player, target);
        // The hit deals 9, taking the target from 100 to 91.
        assertEquals(91.0F, target.getHealth());
        assertEquals(4, target.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertEquals(1.0, target.getDeltaMovement().y);

        target.removeEffect(MobEffects.SLOWNESS);
        // A second hit right away falls inside the four-second wait, so the slowness removed above
        // does not come back.
        hit(player, target);
        assertNull(target.getEffect(MobEffects.SLOWNESS));
    }

    @Test
    void aShockStickElectrifiesFiveEndTicksLaterAndHitsFerroWeakForSevenMore()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = armed(pos, WeaponContent.SHOCK_STICK.get());
        // The gardenling, a plant, is ferro_weak in the shipped tags.
        final Mob target = Range.target(pos.south(2), GardenlingContent.GARDENLING.get());
        hit(player, target);
        // The hit itself deals 7, and the ferro_weak target takes another 7.
        assertEquals(100.0F - 7.0F - 7.0F, target.getHealth());
        // No electrified effect after four ticks, and on the fifth it arrives at amplifier 1.
        Range.tick(4);
        assertNull(target.getEffect(StatusContent.ELECTRIFIED));
        Range.tick(1);
        assertEquals(1, target.getEffect(StatusContent.ELECTRIFIED).getAmplifier());
    }

    @Test
    void theKnightsEdgeParriesOnUseAndItsChargedHitExplodesAroundTheVictim()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = armed(pos, WeaponContent.KNIGHTS_EDGE.get());
        final Mob target = Range.target(pos.south(2));
        final Mob beside = Range.target(pos.south(2).east(2));
        // Use starts parrying and puts the sword on cooldown.
        player.gameMode.useItem(player, Range.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // 18 ticks on normal difficulty.
        assertEquals(18, player.getEffect(StatusContent.PARRYING).getDuration());
        assertTrue(Range.cooling(player, WeaponContent.KNIGHTS_EDGE.get()));

        // An uncharged hit does not explode: after 6 ticks the mob two blocks east of the target
        // is untouched.
        hit(player, target);
        Range.tick(6);
        assertEquals(100.0F, beside.getHealth());

        // Giving the charge effect directly for 100 ticks makes the next hit the charged one.
        player.addEffect(new MobEffectInstance(StatusContent.KNIGHTS_EDGE_CHARGE, 100, 0));
        hit(player, target);
        Range.tick(5);
        assertEquals(90.0F, beside.getHealth());
        // The target loses 9 from each of the two hits and 10 from the explosion, the neighbour
        // loses 10, and the wielder stays at 20.
        assertEquals(100.0F - 9.0F - 9.0F - 10.0F, target.getHealth());
        assertEquals(20.0F, player.getHealth());
    }

    @Test
    void aSpearLungesWithADamagingAuraWearsOnHitsAndEarnsItsAdvancementOnAKill()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = armed(pos, WeaponContent.RUBY_SPEAR.get());
        final ServerPlayer halberdier = armed(pos.east(4), WeaponContent.BLOODSTONE_HALBERD.get());
        final Mob target = Range.target(pos.south(2));
        player.gameMode.useItem(player, Range.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        halberdier.gameMode.useItem(halberdier, Range.level(), halberdier.getMainHandItem(), InteractionHand.MAIN_HAND);
        // Facing south: the look plus 0.25 up.
        assertEquals(1.0, player.getDeltaMovement().z, 1.0E-6);
        // The ruby spear's aura is at amplifier 2 and the bloodstone halberd's at 3.
        assertEquals(2, player.getEffect(AuraContent.DAMAGING_AURA).getAmplifier());
        assertEquals(3, halberdier.getEffect(AuraContent.DAMAGING_AURA).getAmplifier());

        hit(player, target);
        // A spear hit deals 6.5 and costs one point of durability.
        assertEquals(100.0F - 6.5F, target.getHealth());
        assertEquals(1, player.getMainHandItem().getDamageValue());

        // A kill whose death is committed completes the spear kill advancement.
        final AdvancementHolder kill = Range.level().getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "spear_kill_get"));
        assertFalse(player.getAdvancements().getOrStartProgress(kill).isDone());
        // At 1 health the next hit kills, and the kill is what completes the advancement.
        target.setHealth(1.0F);
        hit(player, target);
        assertTrue(target.isDeadOrDying());
        assertTrue(player.getAdvancements().getOrStartProgress(kill).isDone());
    }

    @Test
    void theHiVoltLancePulsesTenTimesThenElectrifies()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = armed(pos, WeaponContent.HI_VOLT_LANCE.get());
        final Mob target = Range.target(pos.south(1));
        player.gameMode.useItem(player, Range.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // Use pulses at once for 1.5 and slows the wielder at amplifier 1. Over 20 ticks, ten
        // pulses of 1.5 total 15, taking the target to 85, and then electrify it at amplifier 0.
        assertEquals(98.5F, target.getHealth());
        assertEquals(1, player.getEffect(MobEffects.SLOWNESS).getAmplifier());
        Range.tick(20);
        assertEquals(85.0F, target.getHealth());
        assertEquals(0, target.getEffect(StatusContent.ELECTRIFIED).getAmplifier());
        assertEquals(20.0F, player.getHealth());
    }

    @Test
    void everyThirdSickleHitInARowBurstsTheWound()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = armed(pos, WeaponContent.RUBY_SICKLE.get());
        final ServerPlayer strato = armed(pos.east(4), WeaponContent.STRATOSILVER_SICKLE.get());
        final Mob target = Range.target(pos.south(2));
        final Mob other = Range.target(pos.east(4).south(2));
        // The two players take turns, so each target gets three hits in a row from a single
        // sickle.
        for (int hit = 0; hit < 3; hit++)
        {
            hit(player, target);
            hit(strato, other);
        }
        // Two hits of 5 raise the wound to 1; the third bursts it for a full 10 (14 with the
        // stratosilver sickle) on top of its own 5.
        assertEquals(75.0F, target.getHealth());
        assertEquals(71.0F, other.getHealth());
        // The burst clears the wound effect.
        assertNull(target.getEffect(WeaponContent.SICKLE_WOUND));
    }

    @Test
    void theLanternFlashStunsEverythingWithinSixBlocks()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.BLINDING_LANTERN.get());
        final Mob near = Range.target(pos.south(4));
        final Mob far = Range.target(pos.south(9));
        player.swing(InteractionHand.MAIN_HAND);
        player.swing(InteractionHand.MAIN_HAND);
        // The mob 4 blocks away takes 3 and a 60-tick stun. The one 9 blocks away is outside six
        // blocks and untouched, and the wielder is unhurt.
        assertEquals(97.0F, near.getHealth());
        assertEquals(60, near.getEffect(StatusContent.STUNNED).getDuration());
        assertEquals(100.0F, far.getHealth());
        assertEquals(20.0F, player.getHealth());

        // The flash ring is summoned (nothing in the mod spawns it) and lasts ten end ticks.
        final var flash = BlindingLanternFlashRingContent.FLASH_RING.get().spawn(Range.level(), pos.north(2), EntitySpawnReason.COMMAND);
        // It is alive after nine ticks and removed after the tenth.
        Range.tick(9);
        assertTrue(flash.isAlive());
        Range.tick(1);
        assertTrue(flash.isRemoved());
    }

    @Test
    void theBuzzsawCutsAroundItsWielderNowAndOnTheNextFourEndTicks()
    {
        final BlockPos pos = Range.floor();
        Range.level().setBlock(pos.north(), Blocks.STONE.defaultBlockState(), 3);
        Range.level().setBlock(pos.north().above(), Blocks.STONE.defaultBlockState(), 3);
        final ServerPlayer player = Range.player(pos, WeaponContent.BUZZSAW.get());
        // Yaw 180 faces north, toward the two-block stone wall. The swing pushes the player north
        // at z -1 and cuts the mob one block south.
        player.setYRot(180.0F);
        final Mob target = Range.target(pos.south());
        player.swing(InteractionHand.MAIN_HAND);
        // The first cut deals 2. Four more end-tick cuts of 2 bring the total to 10, leaving 90,
        // and the sweep is gone after five ticks.
        assertEquals(98.0F, target.getHealth());
        assertEquals(-1.0, player.getDeltaMovement().z, 1.0E-6);
        Range.tick(5);
        assertEquals(90.0F, target.getHealth());
        assertEquals(0, Range.near(WeaponContent.BUZZSAW_SWEEP.get(), pos, 2));
    }

    @Test
    void theBuzzsawSparesAnItemDroppedAtItsWieldersFeet()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.BUZZSAW.get());
        // Looking straight down puts the cut at the player's feet, and the 40-tick pick-up delay
        // keeps the drop from being picked up, so it surviving five ticks means the saw spared it.
        player.setXRot(90.0F);
        final ItemEntity drop = new ItemEntity(Range.level(), pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, new ItemStack(Items.COD));
        drop.setPickUpDelay(40);
        Range.level().addFreshEntity(drop);
        player.swing(InteractionHand.MAIN_HAND);
        Range.tick(5);
        assertTrue(drop.isAlive());
    }

    @Test
    void theSimpleSwordsHitForTheirTiers()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, WeaponContent.FROZEN_BLADE.get());
        final Mob target = Range.target(pos.south(2));
        float health = target.getHealth();
        // Each sword is put in hand and given a tick for its modifiers before hitting: the frozen
        // blade and the molten bat deal 7 each and the rusty edge deals 5.
        for (final Item sword : new Item[] {WeaponContent.FROZEN_BLADE.get(), WeaponContent.MOLTEN_BAT.get(), WeaponContent.RUSTY_EDGE.get()})
        {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(sword));
            Range.tick(1);
            hit(player, target);
        }
        assertEquals(100.0F - 7.0F - 7.0F - 5.0F, target.getHealth());
    }
}
