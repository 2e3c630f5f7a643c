package com.hp.thermalshockreforged.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForgeMod;

/**
 * A water-bound pond fish animated through GeckoLib, hatched from pondler eggs; its texture name is
 * synced to clients and saved with the entity. It swims, sounds and saves as the crystal koi does,
 * with its own default texture and sturdier attributes.
 */
public final class PondlerEntity extends CrystalKoiEntity {
    public PondlerEntity(final EntityType<? extends PondlerEntity> type, final Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 1.0D)
                .add(Attributes.MAX_HEALTH, 6.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.6D)
                .add(NeoForgeMod.SWIM_SPEED, 1.0D);
    }

    @Override
    protected String defaultTexture() {
        // A save without a "Texture" key keeps "pondler".
        return "pondler";
    }
}
