package com.hp.thermalshockreforged.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * An attack whose attacker or held item carries an element hits a victim weak to it again for
 * 1.5 times the damage; a victim resisting it cancels the attack and takes a flat 1.
 */
class ElementalCombatTest
{
    static ItemStack item(final String path)
    {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", path)));
    }

    /** A mob of the mod at pos, added to the overworld. */
    static LivingEntity mob(final String path, final BlockPos pos)
    {
        final ServerLevel level = TestGame.server().overworld();
        final EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", path));
        final LivingEntity mob = (LivingEntity) type.create(level, EntitySpawnReason.COMMAND);
        mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        // Kept like a named mob: far from every player it would despawn.
        ((Mob) mob).setPersistenceRequired();
        level.addFreshEntity(mob);
        return mob;
    }

    @Test
    void aFrozenBladeHitsACryoWeakVictimAgainForOneAndAHalfTimesTheDamage()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, item("frozen_blade"));
        // A sootle is cryo_weak.
        final LivingEntity victim = mob("sootle", pos.south(2));
        // The player's tick puts on the held blade's attack damage.
        TestGame.server().tick(1);
        player.attack(victim);
        // The blade hits for 7; the bonus of 10.5 lands first, through the cooldown; the 7 of the
        // attack itself then falls within the victim's invulnerability after it, as the game's
        // hurtServer has it.
        assertEquals(victim.getMaxHealth() - 10.5F, victim.getHealth());
        // The player is pushed back against the way it looks (south), by 0.05.
        assertEquals(-0.05, player.getDeltaMovement().z, 1.0E-9);
    }

    @Test
    void aResistingVictimCancelsTheAttackAndTakesOneWhateverItIsWeakTo()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, item("frozen_blade"));
        player.setItemInHand(InteractionHand.OFF_HAND, item("molten_bat"));
        // An icidrone resists cryo and is weak to pyro.
        final LivingEntity victim = mob("icidrone", pos.south(2));
        player.attack(victim);
        assertEquals(victim.getMaxHealth() - 1.0F, victim.getHealth());
        assertEquals(0.0, player.getDeltaMovement().z);
    }

    @Test
    void onlyTheElementsTheVictimIsWeakToAddABonusHit()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, item("frozen_blade"));
        player.setItemInHand(InteractionHand.OFF_HAND, item("knights_edge"));
        // The sootle is weak to cryo, not to cloro.
        final LivingEntity victim = mob("sootle", pos.south(2));
        player.attack(victim);
        // Before its first tick the player hits for its own 1: one bonus hit of 1.5, for cryo.
        assertEquals(victim.getMaxHealth() - 1.5F, victim.getHealth());
    }
}
