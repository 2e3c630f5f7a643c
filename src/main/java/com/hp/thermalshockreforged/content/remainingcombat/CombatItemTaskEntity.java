/*
 * Runs one combat item's delayed effect through a zero-size entity that stays at a fixed point.
 * `submit` spawns it armed with a kind, a position and the current dimension. `onAddedToLevel` and
 * each `tick` hand its UUID to `ServerEndTickTasks`, whose `endTick` callback advances the stage
 * counter. Each `endTick` plays that kind's sounds at set stages and, for the bomb kinds, calls
 * `burst` at stage 20. The entity discards itself when its last stage is reached, when it is not
 * armed, or when it is in a dimension other than the one recorded. Its state is saved so a reload
 * resumes the countdown.
 */
package com.hp.thermalshockreforged.content.remainingcombat;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Zero-size server-side entity that times the effects of combat items. */
public final class CombatItemTaskEntity extends Entity implements ServerEndTickTask {
    /**
     * Kind codes read by `endTick` and `burst`: NET and JUDGE only play sounds, and every other
     * kind reaches `burst` at stage 20.
     */
    public static final int ICE = 0;
    public static final int FLOWER = 1;
    public static final int NET = 2;
    public static final int JUDGE = 3;

    private int kind;
    /**
     * Counts `endTick` calls that got past the guard; it is restored from save, so the count
     * survives a reload.
     */
    private int elapsed;
    /**
     * Gates all behaviour: `tick` discards an unarmed entity, and `endTick` does nothing for one.
     */
    private boolean armed;
    /**
     * The fixed spot the entity is put back to on every `tick` and `endTick`.
     */
    private Vec3 anchor = Vec3.ZERO;
    /**
     * Dimension identifier recorded at `submit`, compared as text against the current level's
     * dimension.
     */
    private String dimension = "";

    public CombatItemTaskEntity(EntityType<? extends CombatItemTaskEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Returns false if the entity type cannot create an instance, and otherwise whatever
     * `addFreshEntity` reports. All fields are set before adding so that `onAddedToLevel` already
     * sees `armed` and schedules the first `endTick`.
     */
    public static boolean submit(ServerLevel level, Vec3 position, int kind) {
        CombatItemTaskEntity task = RemainingCombatContent.TASK.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) {
            return false;
        }
        task.anchor = position;
        task.dimension = level.dimension().identifier().toString();
        task.setPos(position);
        task.kind = kind;
        task.armed = true;
        return level.addFreshEntity(task);
    }

    public static void sound(ServerLevel level, Vec3 position, String identifier, float volume, float pitch) {
        // A name with a colon is taken as a full identifier; one without gets the mod namespace,
        // so "flarecoreexplode" becomes thermal_shock_reforged:flarecoreexplode.
        Identifier id = identifier.contains(":")
                ? Identifier.parse(identifier)
                : Identifier.fromNamespaceAndPath("thermal_shock_reforged", identifier);
        // The null player means no player is excluded from hearing the sound.
        level.playSound(null, BlockPos.containing(position), BuiltInRegistries.SOUND_EVENT.getValue(id),
                SoundSource.NEUTRAL, volume, pitch);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        // Refusing teleports keeps the entity in the dimension it recorded.
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource damageSource, float amount) {
        // Returning false ignores all damage, so nothing can kill the timer early.
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Entities loaded with an invalid save have `armed` false and are not scheduled, so their
        // first `tick` discards them.
        if (armed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            if (!armed || !dimension.equals(server.dimension().identifier().toString())) {
                discard();
                return;
            }
            // Holds the entity at the anchor in case anything moved it.
            setPos(anchor);
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!armed || isRemoved() || !dimension.equals(level.dimension().identifier().toString())) {
            return;
        }
        // The stage is the count after incrementing, so the first call is stage 1. JUDGE finishes
        // at stage 30 and every other kind at stage 20.
        int stage = ++elapsed;
        boolean finished = stage >= (kind == JUDGE ? 30 : 20);
        // Discarding only marks the entity removed, and the rest of this call still runs, so the
        // final-stage sound or `burst` still fires.
        if (finished) {
            armed = false;
            discard();
        }
        setPos(anchor);
        if (kind == NET) {
            // NET plays a loading sound at stage 10 and a click at stage 20, which is also its
            // final stage.
            if (stage == 10) {
                sound(level, position(), "minecraft:item.crossbow.loading_start", 1.5F, -4.0F);
            }
            if (stage == 20) {
                sound(level, position(), "minecraft:block.stone_button.click_off", 1.5F, 2.0F);
            }
        } else if (kind == JUDGE) {
            // JUDGE plays a piston-and-lever sequence at stages 20, 21 and 28, and a piston
            // contract at stage 30, which ends it.
            if (stage == 20) {
                sound(level, position(), "minecraft:block.piston.extend", 0.7F, 3.0F);
                sound(level, position(), "minecraft:block.lever.click", 0.7F, 5.0F);
            }
            if (stage == 21) {
                sound(level, position(), "minecraft:block.lever.click", 0.8F, 6.0F);
            }
            if (stage == 28) {
                sound(level, position(), "minecraft:block.stone_button.click_on", 1.0F, 2.0F);
            }
            if (stage == 30) {
                sound(level, position(), "minecraft:block.piston.contract", 1.0F, 2.0F);
            }
        } else if (stage == 20) {
            burst(level);
        }
        // Rescheduling stops after the final stage, so no later `endTick` arrives.
        if (!finished) {
            ServerEndTickTasks.schedule(level, getUUID());
        } else {
            ThermalShockReforged.LOGGER.debug("Combat item task completed: kind={}, stage={}, position={}, dimension={}", kind, stage, anchor, dimension);
        }
    }

    private void burst(ServerLevel level) {
        // Targets are entities carrying the `cryo_weak` tag for ICE or `cloro_weak` otherwise,
        // inside a 6×6×6 box centred on the entity (a point box inflated by 3). They are handled
        // nearest first.
        sound(level, position(), "flarecoreexplode", 1.0F, 1.0F);
        if (kind == FLOWER) {
            sound(level, position(), "minecraft:block.rooted_dirt.break", 1.0F, 1.0F);
        }
        TagKey<EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(
                "thermal_shock_reforged", kind == ICE ? "cryo_weak" : "cloro_weak"));
        List<Entity> targets = level.getEntitiesOfClass(Entity.class, new AABB(position(), position()).inflate(3.0),
                entity -> entity.is(tag));
        targets.sort(Comparator.comparingDouble(target -> target.distanceToSqr(position())));
        for (Entity target : targets) {
            if (kind == ICE) {
                // ICE sets frozen ticks to 600. Living targets also get the cryo cooldown, the
                // marker effect and Slowness amplifier 9 (level X), the last two for 120 ticks.
                target.setTicksFrozen(600);
                if (target instanceof LivingEntity living) {
                    RemainingCombatState.applyCryoCooldown(living);
                    living.addEffect(new MobEffectInstance(RemainingCombatContent.CRYO_VISUAL, 120, 0));
                    living.addEffect(new MobEffectInstance(
                            net.minecraft.world.effect.MobEffects.SLOWNESS, 120, 9));
                }
            } else {
                // Flower bomb pulls the target down by its eye height.
                double x = target.getX();
                // A target at y 64 with eye height 1.62 is moved to y 62.38.
                double y = target.getY() - target.getEyeHeight();
                double z = target.getZ();
                if (target instanceof ServerPlayer player) {
                    // Players are moved through their connection so the client receives the new
                    // position.
                    player.connection.teleport(x, y, z, target.getYRot(), target.getXRot());
                    ThermalShockReforged.LOGGER.debug(
                            "Flower bomb player teleport completed: player={}, targetY={}",
                            player.getUUID(), y);
                } else {
                    target.teleportTo(x, y, z);
                }
            }
        }
        // Spawns a single particle at the entity's position: the turquoise explosion for ICE,
        // otherwise the magnetic boom.
        level.sendParticles(kind == ICE
                        ? SanctumContent.TURQ_EXPLODE.get()
                        : CavebloomerContent.MAGNETIC_BOOM.get(),
                getX(), getY(), getZ(), 1, 0.001, 0.001, 0.001, 0.0);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("CombatItemKind", kind);
        output.putInt("CombatItemElapsed", elapsed);
        output.putBoolean("CombatItemArmed", armed);
        output.putDouble("CombatItemX", anchor.x);
        output.putDouble("CombatItemY", anchor.y);
        output.putDouble("CombatItemZ", anchor.z);
        output.putString("CombatItemDimension", dimension);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Missing keys fall back to kind ICE, stage 0, the origin and an empty dimension. The
        // armed check below rejects such saves, for example by requiring the coordinates to be
        // present.
        kind = input.getIntOr("CombatItemKind", 0);
        elapsed = input.getIntOr("CombatItemElapsed", 0);
        anchor = new Vec3(
                input.getDoubleOr("CombatItemX", 0.0),
                input.getDoubleOr("CombatItemY", 0.0),
                input.getDoubleOr("CombatItemZ", 0.0));
        dimension = input.getStringOr("CombatItemDimension", "");
        // Only stays armed when the saved state is complete and valid.
        armed = input.getBooleanOr("CombatItemArmed", false)
                && kind >= ICE
                && kind <= JUDGE
                && elapsed >= 0
                && elapsed < (kind == JUDGE ? 30 : 20)
                && input.read("CombatItemX", Codec.PASSTHROUGH).isPresent()
                && input.read("CombatItemY", Codec.PASSTHROUGH).isPresent()
                && input.read("CombatItemZ", Codec.PASSTHROUGH).isPresent()
                && Double.isFinite(anchor.x)
                && Double.isFinite(anchor.y)
                && Double.isFinite(anchor.z)
                && Identifier.tryParse(dimension) != null;
    }
}
