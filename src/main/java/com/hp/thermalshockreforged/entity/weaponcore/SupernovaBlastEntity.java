/*
 * A damage-immune, physics-free countdown entity that a PrismaticSupernovaEntity arms on spawn.
 * Once armed, it re-schedules itself through ServerEndTickTasks from onAddedToLevel, tick and
 * endTick. Each endTick call moves it to the source's position and decrements the counter. When
 * the counter reaches zero, it discards itself and the source, plays sounds, spawns one particle
 * and deals 9 explosion damage to non-player living entities around it. Instances that are not
 * armed discard themselves on their next tick.
 */
package com.hp.thermalshockreforged.entity.weaponcore;

import com.hp.thermalshockreforged.entity.ambient.AmbientContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SupernovaBlastEntity extends Entity implements ServerEndTickTask {
    private UUID sourceId;
    private int remaining;
    private boolean armed;

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }

    public SupernovaBlastEntity(EntityType<? extends SupernovaBlastEntity> type, Level level) {
        super((EntityType) type, level);
        this.noPhysics = true;
    }

    /**
     * Must be called before the entity is added to the level; it sets the 40-step countdown and
     * places the entity at the source.
     */
    public void arm(PrismaticSupernovaEntity source) {
        this.sourceId = source.getUUID();
        this.remaining = 40;
        this.armed = true;
        this.setPos(source.position());
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (this.armed && this.level() instanceof ServerLevel server)
            ServerEndTickTasks.schedule(server, this.getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel server)) return;
        // While armed, it schedules again every tick; an unarmed instance, such as one loaded
        // without a source, removes itself.
        if (this.armed)
            ServerEndTickTasks.schedule(server, this.getUUID());
        else
            this.discard();
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!this.armed || this.isRemoved()) return;
        Entity source = this.sourceId == null ? null : level.getEntity(this.sourceId);
        // Follows the source while it is loaded; otherwise it stays at its last position.
        if (source instanceof PrismaticSupernovaEntity)
            this.setPos(source.position());
        // Starting from 40, calls 1 to 39 leave a positive count and re-schedule; the 40th call
        // brings it to 0 and detonates.
        if (--this.remaining > 0) {
            ServerEndTickTasks.schedule(level, this.getUUID());
            return;
        }
        // Disarming and capturing the origin before discard means later scheduled calls return
        // early at the guard, and the blast uses the final position.
        this.armed = false;
        Vec3 origin = this.position();
        this.discard();
        level.playSound(null, BlockPos.containing(origin),
                SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.NEUTRAL, 1.0F, 3.0F);
        level.playSound(null, BlockPos.containing(origin),
                net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT
                        .getValue(net.minecraft.resources.Identifier.fromNamespaceAndPath("thermal_shock_reforged", "supernova_blast")),
                SoundSource.NEUTRAL, 0.7F, 1.0F);
        if (source instanceof PrismaticSupernovaEntity)
            source.discard();
        // The zero-size box inflated by 4 becomes an 8×8×8 cube, so corner targets up to about
        // 6.93 blocks away (√48) are included.
        double radius = 4.0D;
        level.sendParticles(AmbientContent.PRISMATIC_BOOM.get(), origin.x, origin.y, origin.z, 1, 0.001, 0.001, 0.001, 0.0D);
        DamageSource damage = new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DamageTypes.EXPLOSION));
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, new AABB(origin, origin).inflate(radius),
                entity -> !(entity instanceof Player) && !(entity instanceof PrismaticSupernovaEntity));
        // Sorting nearest-first sets the order in which damage is applied.
        targets.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin)));
        for (LivingEntity target : targets) {
            target.hurt(damage, 9F);
        }
    }

    protected void addAdditionalSaveData(ValueOutput output) {
        if (this.sourceId != null)
            output.putString("Source", this.sourceId.toString());
        output.putInt("Remaining", this.remaining);
        output.putBoolean("Armed", this.armed);
    }

    protected void readAdditionalSaveData(ValueInput input) {
        this.sourceId = input.getString("Source").map(UUID::fromString).orElse(null);
        // Clamped to 0–40; the entity loads as armed only if a source UUID was saved, otherwise
        // tick discards it.
        this.remaining = Math.clamp(input.getIntOr("Remaining", 0), 0, 40);
        this.armed = input.getBooleanOr("Armed", false) && this.sourceId != null;
    }
}
