package com.hp.thermalshockreforged.combat;

import static com.hp.thermalshockreforged.combat.ElementalCombatTest.mob;
import static com.hp.thermalshockreforged.combat.ElementalCombatTest.tag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.TestTags;
import com.hp.thermalshockreforged.content.armor.fabricated.FabricatedArmorContent;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.status.aura.AuraContent;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DeathProtection;

import org.junit.jupiter.api.Test;

/**
 * W3: what the mixins call inside the game's methods, driven the way each mixin calls it
 * (MixinHooks): the infection hook and AttackAttemptEvent at the head of hurtServer, and the milk,
 * totem and honey cures of the consume-effect mixins.
 */
class MixinHooksTest
{
    private static final List<Holder<MobEffect>> EFFECTS = List.of(MobEffects.POISON, MobEffects.SPEED, StatusContent.INFECTED,
            StatusContent.STUNNED, StatusContent.FROSTBITE, StatusContent.COCOA_EFFECT, AuraContent.DAMAGING_AURA,
            FabricatedArmorContent.COOLDOWN_VISUAL);

    private static Set<String> cured(final ItemStack stack)
    {
        final LivingEntity mob = mob("probosker", TestGame.area());
        for (final Holder<MobEffect> effect : EFFECTS)
        {
            mob.addEffect(new MobEffectInstance(effect, 200, 0));
        }
        assertTrue(MixinHooks.consume(stack, mob, false));
        final Set<String> removed = new TreeSet<>();
        for (final Holder<MobEffect> effect : EFFECTS)
        {
            if (!mob.hasEffect(effect))
            {
                removed.add(BuiltInRegistries.MOB_EFFECT.getKey(effect.value()).getPath());
            }
        }
        return removed;
    }

    @Test
    void milkTotemAndHoneyEachCureTheirOwnEffects()
    {
        // Milk keeps control effects and the effects marked as not milk-curable (frostbite).
        assertEquals(Set.of("poison", "speed", "infected", "cocoa_effect", "damaging_aura"), cured(new ItemStack(Items.MILK_BUCKET)));
        final ItemStack totem = new ItemStack(Items.STICK);
        totem.set(DataComponents.DEATH_PROTECTION, new DeathProtection(List.of()));
        assertEquals(Set.of("poison", "speed", "infected", "stunned", "frostbite", "cocoa_effect", "damaging_aura"), cured(totem));
        assertEquals(Set.of("poison", "infected", "damaging_aura"), cured(new ItemStack(Items.HONEY_BOTTLE)));
    }

    @Test
    void milkWithNothingItMayCureReportsNothingRemoved()
    {
        final LivingEntity mob = mob("probosker", TestGame.area());
        mob.addEffect(new MobEffectInstance(StatusContent.STUNNED, 200, 0));
        assertFalse(MixinHooks.consume(new ItemStack(Items.MILK_BUCKET), mob, true));
        assertTrue(mob.hasEffect(StatusContent.STUNNED));
    }

    @Test
    void anInfectingAttackerInfectsAnyButGraversEvenWhenTheAttemptIsCancelled()
    {
        final BlockPos pos = TestGame.area();
        final LivingEntity victim = mob("probosker", pos);
        final LivingEntity attacker = mob("pillbud", pos.east(2));
        final LivingEntity graver = mob("graver", pos.west(2));
        final boolean attempted;
        try (TestTags.Binding infecting = TestTags.bind(BuiltInRegistries.ENTITY_TYPE, tag("infecting_mobs"), attacker.getType());
             TestTags.Binding characters = TestTags.bind(BuiltInRegistries.ENTITY_TYPE, tag("character_mobs"), victim.getType()))
        {
            attempted = MixinHooks.attempt(victim, victim.damageSources().mobAttack(attacker), 1.0F);
            MixinHooks.attempt(graver, graver.damageSources().mobAttack(attacker), 1.0F);
        }
        // Gravers are never infected.
        assertFalse(graver.hasEffect(StatusContent.INFECTED));
        assertFalse(attempted);
        final MobEffectInstance infected = victim.getEffect(StatusContent.INFECTED);
        assertEquals(200, infected.getDuration());
        assertEquals(1, infected.getAmplifier());
        assertEquals(victim.getMaxHealth(), victim.getHealth());
    }
}
