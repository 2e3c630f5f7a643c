package com.hp.thermalshockreforged.combat;

import static com.hp.thermalshockreforged.combat.ElementalCombatTest.mob;
import static com.hp.thermalshockreforged.combat.ElementalCombatTest.tag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.TestTags;
import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.Test;

/**
 * W2: character mobs ignore every hit; a player hit by a mod:ice mob hits back one time in five;
 * cryo-resistant attackers give frostbite in ignition -1 biomes.
 */
class LegacyAttackRulesTest
{
    @Test
    void aCharacterMobIgnoresEveryHitEvenWithoutAnAttacker()
    {
        final LivingEntity victim = mob("probosker", TestGame.area());
        final ServerLevel level = TestGame.server().overworld();
        final boolean hurt;
        try (TestTags.Binding characters = TestTags.bind(BuiltInRegistries.ENTITY_TYPE, tag("character_mobs"), victim.getType()))
        {
            hurt = victim.hurtServer(level, victim.damageSources().generic(), 5.0F);
        }
        assertFalse(hurt);
        assertEquals(victim.getMaxHealth(), victim.getHealth());
        // Without the tag the same hit lands.
        assertTrue(victim.hurtServer(level, victim.damageSources().generic(), 5.0F));
    }

    @Test
    void aPlayerHitByAnIceMobHitsBackForTwoAboutOneTimeInFive()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos);
        final LivingEntity attacker = mob("probosker", pos.east(2));
        final TagKey<EntityType<?>> ice = TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("mod", "ice"));
        int reflected = 0;
        try (TestTags.Binding cold = TestTags.bind(BuiltInRegistries.ENTITY_TYPE, ice, attacker.getType()))
        {
            for (int hit = 0; hit < 100; hit++)
            {
                attacker.setHealth(attacker.getMaxHealth());
                attacker.invulnerableTime = 0;
                player.setHealth(player.getMaxHealth());
                player.invulnerableTime = 0;
                // The player still takes the hit: the attempt is never cancelled.
                assertTrue(player.hurtServer(player.level(), player.damageSources().mobAttack(attacker), 1.0F));
                if (attacker.getHealth() < attacker.getMaxHealth())
                {
                    assertEquals(attacker.getMaxHealth() - 2.0F, attacker.getHealth());
                    reflected++;
                }
            }
        }
        assertTrue(reflected > 5 && reflected < 40, "reflected " + reflected + " of 100");
    }

    @Test
    void aCryoResistantAttackerGivesFrostbiteOnlyInAnIgnitionMinusOneBiome()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final LivingEntity victim = mob("probosker", pos);
        final LivingEntity attacker = mob("probosker", pos.east(2));
        final Registry<Biome> biomes = level.registryAccess().lookupOrThrow(Registries.BIOME);
        final TagKey<Biome> cold = TagKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ignition_-1"));
        try (TestTags.Binding resist = TestTags.bind(BuiltInRegistries.ENTITY_TYPE, tag("cryo_resist"), attacker.getType()))
        {
            for (int hit = 0; hit < 20; hit++)
            {
                victim.hurtServer(level, victim.damageSources().mobAttack(attacker), 1.0F);
            }
            assertNull(victim.getEffect(StatusContent.FROSTBITE));
            try (TestTags.Binding biome = TestTags.bind(biomes, cold, level.getBiome(pos).value()))
            {
                for (int hit = 0; hit < 20 && !victim.hasEffect(StatusContent.FROSTBITE); hit++)
                {
                    victim.hurtServer(level, victim.damageSources().mobAttack(attacker), 1.0F);
                }
            }
        }
        assertEquals(120, victim.getEffect(StatusContent.FROSTBITE).getDuration());
    }
}
