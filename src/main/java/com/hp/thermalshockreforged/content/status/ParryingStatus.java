/*
 * When called for a server-side entity that has PARRYING, beforeArmor uses up the effect and plays
 * an anvil sound with an explosion particle. It stuns every other living entity within 2 blocks,
 * gives the parrier brief strong regeneration and slowness, and pushes it backward against its
 * look direction. Holding the knights_edge item in the main hand also grants a Knight's Edge
 * charge.
 */
package com.hp.thermalshockreforged.content.status;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ParryingStatus {
    private static final Identifier KNIGHTS_EDGE = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "knights_edge");

    private ParryingStatus() {}

    public static void beforeArmor(LivingEntity entity) {
        // On the client, or without the effect, the call does nothing.
        if (!(entity.level() instanceof ServerLevel level) || !entity.hasEffect(StatusContent.PARRYING)) return;

        MobEffectInstance window = entity.getEffect(StatusContent.PARRYING);

        ThermalShockReforged.LOGGER.debug(
            "Parry window consumed before armor: "
            + "entity={}, dimension={}, remaining={}, amplifier={}",
            entity.getUUID(),
            level.dimension().identifier(),
            window.getDuration(),
            window.getAmplifier());

        // The effect is removed at once, so a single window absorbs only one parry.
        entity.removeEffect(StatusContent.PARRYING);
        level.playSound(null, entity.blockPosition(), SoundEvents.ANVIL_PLACE, SoundSource.NEUTRAL, 1.0f, 5.0f);
        level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), entity.getY(), entity.getZ(), 1, 0.0, 0.0, 0.0, 0.0);

        Vec3 center = entity.position();
        // The box reaches 2 blocks from the entity's position on each axis and excludes the
        // parrier itself.
        List<LivingEntity> nearby = level.getEntitiesOfClass(
            LivingEntity.class,
            new AABB(center, center).inflate(2.0),
            candidate -> candidate != entity);

        nearby.sort(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(center)));

        for (LivingEntity other : nearby) {
            // Targets are sorted nearest first, and each gets STUNNED at amplifier 9 for 20 ticks.
            other.addEffect(new MobEffectInstance(StatusContent.STUNNED, 20, 9));
        }

        // Regeneration at amplifier 9 and Slowness at amplifier 1 both last one second, ambient
        // and without particles.
        entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20, 9, true, false));
        entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 20, 1, true, false));

        // Recoil scales down with knockback resistance: 0 gives 0.6 and 0.5 gives 0.3, while 1 or
        // more gives 0.
        double recoil = 0.6 * (1.0 - Mth.clamp(entity.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0, 1.0));
        entity.setDeltaMovement(entity.getDeltaMovement().add(entity.getLookAngle().scale(-recoil)));
        // Setting hurtMarked makes the server send the changed velocity to clients.
        entity.hurtMarked = true;
        entity.hurtMarked = true;

        // The match is on the main-hand item's registry id; the charge lasts 40 ticks.
        if (KNIGHTS_EDGE.equals(BuiltInRegistries.ITEM.getKey(entity.getMainHandItem().getItem()))) {
            entity.addEffect(new MobEffectInstance(StatusContent.KNIGHTS_EDGE_CHARGE, 40, 0));
        }
    }
}
