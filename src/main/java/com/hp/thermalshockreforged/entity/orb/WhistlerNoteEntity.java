/*
 * Arrow-based projectile that carries a note item, flies without gravity, expires after 40 ticks
 * and uses a default knockback of 5. On clients it leaves a white orb particle at its position
 * every tick. Four static factories cover different firing modes: a fixed-power shot, a
 * pull-scaled shot, an aimed shot at a target and a spectre shot from eye height. Each one creates
 * the note, aims it, sets damage and knockback, makes it silent and non-critical, then adds it to
 * the world.
 */
package com.hp.thermalshockreforged.entity.orb;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.fauna.FaunaEntities;
import com.hp.thermalshockreforged.entity.projectile.LegacyArrowEntity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class WhistlerNoteEntity extends LegacyArrowEntity {
    public WhistlerNoteEntity(EntityType<? extends WhistlerNoteEntity> type, Level level) {
        super(type, level);
        // Both constructors set knockback 5, so loaded notes match fired ones until a factory
        // overrides it.
        this.setImpactKnockback(5.0D);
    }

    public WhistlerNoteEntity(LivingEntity owner, Level level) {
        super(OrbContent.WHISTLER_NOTE.get(), owner, level, new ItemStack(MaterialContent.items().get("note_projectile_item").get()));
        this.setImpactKnockback(5.0D);
    }
    /**
     * Builds a new stack from the item looked up by the same key the owner constructor uses.
     */
    @Override protected ItemStack projectileItem() { return new ItemStack(MaterialContent.items().get("note_projectile_item").get()); }
    @Override protected boolean fliesWithoutGravity() { return true; }
    @Override protected int lifetimeTicks() { return 40; }
    @Override public void tick() { super.tick(); if (this.level().isClientSide()) this.level().addParticle(FaunaEntities.WHITE_ORB.get(), this.getX(), this.getY(), this.getZ(), 0, 0, 0); }

    /**
     * Default shot: power 0.1 becomes speed 0.2 after doubling, with damage 5 and knockback 5.
     */
    public static WhistlerNoteEntity shoot(Level level, LivingEntity owner, RandomSource random) { return shoot(level, owner, random, 0.1F, 5.0D, 5); }
    /**
     * Pull is scaled by 0.1. A pull of 1.0 gives power 0.1 and speed 0.2, while 3.0 gives speed
     * 0.6.
     */
    public static WhistlerNoteEntity shoot(Level level, LivingEntity owner, RandomSource random, float pullingPower) { return shoot(level, owner, random, pullingPower * 0.1F, 5.0D, 5); }
    /**
     * Fires along the owner's view vector with zero inaccuracy at twice the given power. The int
     * knockback is widened to double.
     */
    public static WhistlerNoteEntity shoot(Level level, LivingEntity owner, RandomSource random, float power, double damage, int knockback) {
        WhistlerNoteEntity note = new WhistlerNoteEntity(owner, level);
        Vec3 view = owner.getViewVector(1.0F);
        note.shoot(view.x, view.y, view.z, power * 2.0F, 0.0F);
        note.setSilent(true);
        note.setCritArrow(false);
        note.setBaseDamage(damage);
        note.setImpactKnockback(knockback);
        level.addFreshEntity(note);
        return note;
    }
    public static WhistlerNoteEntity shoot(LivingEntity owner, LivingEntity target) {
        WhistlerNoteEntity note = new WhistlerNoteEntity(owner, owner.level());
        double dx = target.getX() - owner.getX();
        double dy = target.getY() + (double) target.getEyeHeight() - 1.1D;
        double dz = target.getZ() - owner.getZ();
        // The vertical component is the target's eye height minus 1.1, taken relative to the
        // note's own Y. It then gains 0.2 per block of horizontal distance, so a target 10 blocks
        // away adds 2. Speed is 0.2 with inaccuracy 12.
        note.shoot(dx, dy - note.getY() + Math.hypot(dx, dz) * 0.2F, dz, 0.2F, 12.0F);
        note.setSilent(true);
        note.setBaseDamage(5.0D);
        note.setImpactKnockback(5.0D);
        note.setCritArrow(false);
        owner.level().addFreshEntity(note);
        return note;
    }
    public static WhistlerNoteEntity shootSpectre(LivingEntity owner, double damage) {
        WhistlerNoteEntity note = new WhistlerNoteEntity(owner, owner.level());
        // Repositioned to the owner's eye height, then aimed along the look vector with a 0.1
        // upward bias, speed 0.3 and no spread.
        note.setPos(owner.getX(), owner.getEyeY(), owner.getZ());
        Vec3 view = owner.getLookAngle();
        note.shoot(view.x, view.y + 0.1D, view.z, 0.3F, 0.0F);
        note.setBaseDamage(damage);
        note.setImpactKnockback(0.0D);
        note.setSilent(true);
        note.setCritArrow(false);
        // addFreshEntity returning false only logs a warning. The unspawned note is still
        // returned.
        if (!owner.level().addFreshEntity(note)) ThermalShockReforged.LOGGER.warn("Spectre note spawn failed: caster={}", owner.getUUID());
        return note;
    }
}
