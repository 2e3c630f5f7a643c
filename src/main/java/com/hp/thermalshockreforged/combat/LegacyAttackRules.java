/*
 * Server-side attack rules that run on every attack attempt. Attacks on entities tagged
 * character_mobs are always cancelled and logged. For other attacks with an attacker, two
 * independent random checks can fire on the same hit. A player hit by a COLD_REFLECTORS entity may
 * hurt that attacker back. A victim standing in a COLD_BIOMES biome and hit by a CRYO_RESIST
 * entity may get frostbite. Neither check cancels the original attack.
 */
package com.hp.thermalshockreforged.combat;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.status.StatusContent;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.common.NeoForge;

public final class LegacyAttackRules {
    private static final TagKey<EntityType<?>> CHARACTERS = entityTag("thermal_shock_reforged", "character_mobs");
    private static final TagKey<EntityType<?>> COLD_REFLECTORS = entityTag("mod", "ice");
    private static final TagKey<EntityType<?>> CRYO_RESIST = entityTag("thermal_shock_reforged", "cryo_resist");
    private static final TagKey<Biome> COLD_BIOMES =
            TagKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ignition_-1"));

    private LegacyAttackRules() {}

    private static TagKey<EntityType<?>> entityTag(String namespace, String path) {
        return TagKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath(namespace, path));
    }

    /**
     * Registered at default priority, so it runs before the LOWEST-priority ElementalCombat
     * listener and its cancellations are visible there.
     */
    public static void register() { NeoForge.EVENT_BUS.addListener(LegacyAttackRules::attack); }

    private static void attack(AttackAttemptEvent event) {
        LivingEntity victim = event.getEntity();
        if (!(victim.level() instanceof ServerLevel level)) return;
        // The cancellation happens before the attacker is examined, so it also covers attacks that
        // have no attacking entity.
        if (victim.is(CHARACTERS)) {
            event.setCanceled(true);
            ThermalShockReforged.LOGGER.debug("Character attack canceled: victim={}, source={}", victim.getUUID(), event.getSource().getMsgId());
            return;
        }
        Entity attacker = event.getSource().getEntity();
        if (attacker == null) return;
        // 20% chance per hit; the attacker takes 2.0 damage of the player-attack type and a quiet
        // glass sound plays at the victim.
        if (victim instanceof Player && attacker.is(COLD_REFLECTORS) && victim.getRandom().nextDouble() < 0.2) {
            attacker.hurt(level.damageSources().source(DamageTypes.PLAYER_ATTACK), 2.0F);
            level.playSound(null, victim.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 0.3F, 1.0F);
            ThermalShockReforged.LOGGER.debug("Cold attack reflected: victim={}, attacker={}", victim.getUUID(), attacker.getUUID());
        }
        // The biome is read at the victim's block position. On a 70% roll, FROSTBITE is applied
        // for 120 ticks (6 seconds) at amplifier 0, whether or not the victim is a player.
        if (level.getBiome(victim.blockPosition()).is(COLD_BIOMES) && attacker.is(CRYO_RESIST)
                && victim.getRandom().nextDouble() < 0.7) {
            victim.addEffect(new MobEffectInstance(StatusContent.FROSTBITE, 120, 0));
            ThermalShockReforged.LOGGER.debug("Cold biome frostbite applied: victim={}, attacker={}", victim.getUUID(), attacker.getUUID());
        }
    }
}
