package com.hp.thermalshockreforged.combat;

import static com.hp.thermalshockreforged.combat.ElementalCombatTest.mob;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.status.StatusContent;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DeathProtection;
import net.minecraft.world.item.consume_effects.ClearAllStatusEffectsConsumeEffect;

import org.junit.jupiter.api.Test;

/**
 * What the mixins add to the game's methods, reached through the game's own paths: the
 * infection hook and AttackAttemptEvent at the head of hurtServer, and the milk, totem and honey
 * cures when a player drinks the item.
 */
class DamageHooksTest
{
    private static final List<Holder<MobEffect>> EFFECTS = List.of(MobEffects.POISON, MobEffects.SPEED, StatusContent.INFECTED,
            StatusContent.STUNNED, StatusContent.FROSTBITE);

    private static ServerPlayer affected()
    {
        final ServerPlayer player = TestGame.player(TestGame.area());
        player.getFoodData().setFoodLevel(10);
        for (final Holder<MobEffect> effect : EFFECTS)
        {
            player.addEffect(new MobEffectInstance(effect, 200, 0));
        }
        return player;
    }

    private static Set<String> removed(final ServerPlayer player)
    {
        final Set<String> removed = new TreeSet<>();
        for (final Holder<MobEffect> effect : EFFECTS)
        {
            if (!player.hasEffect(effect))
            {
                removed.add(BuiltInRegistries.MOB_EFFECT.getKey(effect.value()).getPath());
            }
        }
        return removed;
    }

    /** The effects a hungry player loses by drinking the stack to the end. */
    private static Set<String> cured(final ItemStack stack)
    {
        final ServerPlayer player = affected();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
        TestGame.server().tick(40);
        return removed(player);
    }

    @Test
    void milkTotemAndHoneyEachCureTheirOwnEffects()
    {
        // Milk keeps control effects and the effects marked as not milk-curable (frostbite).
        assertEquals(Set.of("poison", "speed", "infected"), cured(new ItemStack(Items.MILK_BUCKET)));
        assertEquals(Set.of("poison", "infected"), cured(new ItemStack(Items.HONEY_BOTTLE)));
        // A totem saving its holder from a deadly hit clears everything.
        final ServerPlayer saved = affected();
        final ItemStack totem = new ItemStack(Items.STICK);
        totem.set(DataComponents.DEATH_PROTECTION, new DeathProtection(List.of(ClearAllStatusEffectsConsumeEffect.INSTANCE)));
        saved.setItemInHand(InteractionHand.OFF_HAND, totem);
        saved.hurtServer(saved.level(), saved.damageSources().generic(), 100.0F);
        assertEquals(1.0F, saved.getHealth());
        assertEquals(Set.of("poison", "speed", "infected", "stunned", "frostbite"), removed(saved));
    }

    @Test
    void anInfectingAttackerInfectsAnyButGraversEvenWhenTheHitIsCancelled()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        // Kofoni is a character mob, whose hits are all cancelled; a louse infects.
        final LivingEntity victim = mob("kofoni", pos);
        final LivingEntity attacker = mob("louse", pos.east(2));
        final LivingEntity graver = mob("graver", pos.west(2));
        victim.hurtServer(level, victim.damageSources().mobAttack(attacker), 1.0F);
        graver.hurtServer(level, graver.damageSources().mobAttack(attacker), 1.0F);
        // Gravers are never infected.
        assertFalse(graver.hasEffect(StatusContent.INFECTED));
        final MobEffectInstance infected = victim.getEffect(StatusContent.INFECTED);
        assertEquals(200, infected.getDuration());
        assertEquals(1, infected.getAmplifier());
    }
}
