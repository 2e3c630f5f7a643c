/*
 * Delays a Ripple attack for 29 server end ticks and then either summons an Err field near the
 * caster or fizzles. submit() records the caster and target UUIDs, the target's eye position and
 * the level, and places the entity at the victim. tick() refreshes the eye position while the
 * target is loaded and queues the task with ServerEndTickTasks. endTick() counts down, and at zero
 * it acts only if the caster is alive and free of three listed effects. The countdown state is
 * saved, so a pending cast survives a reload.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Delayed Ripple cast that summons an Err field in front of its caster once the countdown ends. */
public final class RippleCastEntity extends Entity implements ServerEndTickTask {
    /**
     * targetEyes is the fallback aim point when the target entity cannot be found at cast time.
     */
    private UUID caster; private UUID target; private Vec3 targetEyes = Vec3.ZERO;
    private String dimension = ""; private int remaining = 29; private boolean consumed;

    public RippleCastEntity(EntityType<? extends RippleCastEntity> type, Level level) {
        super(type, level); this.noPhysics = true; setNoGravity(true);
    }

    /**
     * Returns false when the entity cannot be created or is refused by the level. No other state
     * is touched, so the caller can simply retry or skip.
     */
    public static boolean submit(ServerLevel level, RippleEntity owner, LivingEntity victim) {
        RippleCastEntity task = SanctumContent.RIPPLE_CAST.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return false;
        task.caster = owner.getUUID(); task.target = victim.getUUID();
        task.targetEyes = victim.getEyePosition();
        task.dimension = level.dimension().identifier().toString();
        // The entity stays at the victim's original position. tick() never moves it, so the later
        // knockback area centres on this spot.
        task.setPos(victim.position());
        return level.addFreshEntity(task);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override public boolean canTeleport(Level from, Level to) { return false; }
    /**
     * A missing caster or a consumed flag (for example from loading a bad save) keeps the task
     * from being queued.
     */
    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        if (caster != null && !consumed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            if (caster == null || consumed || !dimension.equals(server.dimension().identifier().toString())) discard();
            else {
                Entity targetEntity = target == null ? null : server.getEntity(target);
                // If the target is unloaded or gone, the last recorded eye position is kept.
                if (targetEntity != null) targetEyes = targetEntity.getEyePosition();
                ServerEndTickTasks.schedule(server, getUUID());
            }
        }
    }

    @Override public void endTick(ServerLevel level) {
        // Unlike the countdown path, an invalid state just returns here, and removal is left to
        // tick(), which discards the entity in the same cases.
        if (isRemoved() || consumed || !dimension.equals(level.dimension().identifier().toString())) return;
        // From 29, the 29th passing call brings remaining to 0 and fires.
        if (--remaining > 0) { ServerEndTickTasks.schedule(level, getUUID()); return; }
        // consumed is set first, so later calls return at the guard above.
        consumed = true; level.playSound(null, blockPosition(),
                sound("magnet_bow_25"), SoundSource.HOSTILE, 1.0f, 1.0f);
        Entity entity = level.getEntity(caster);
        // The cast succeeds only if the caster resolves to a living RippleEntity without
        // ELECTRIFIED, WEAKNESS or INFECTED. Any other case takes the fizzle branch.
        if (entity instanceof RippleEntity owner && owner.isAlive()
                && !owner.hasEffect(StatusContent.ELECTRIFIED) && !owner.hasEffect(MobEffects.WEAKNESS)
                && !owner.hasEffect(StatusContent.INFECTED)) {
            Entity victim = target == null ? null : level.getEntity(target);
            // Turning the caster first makes its view vector point at the target for the ray cast
            // below.
            owner.lookAt(EntityAnchorArgument.Anchor.EYES, victim == null ? targetEyes : victim.getEyePosition());
            level.playSound(null, blockPosition(), SoundEvents.END_PORTAL_SPAWN, SoundSource.HOSTILE, 1.0f, 1.0f);
            // The ray runs 4 blocks from the caster's eyes along its view, against block outlines
            // only, with fluids ignored.
            BlockHitResult hit = level.clip(new ClipContext(owner.getEyePosition(),
                    owner.getEyePosition().add(owner.getViewVector(1.0f).scale(4.0)),
                    ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, owner));
            // X and Z come from the hit block, and Y is the caster's feet plus 4. For example, a
            // caster at Y 64 whose ray hits at (10, 65, -3) spawns the Err at (10, 68, -3).
            BlockPos pos = BlockPos.containing(hit.getBlockPos().getX(), owner.getY() + 4.0, hit.getBlockPos().getZ());
            var err = SanctumContent.ERR.get().spawn(level, pos, EntitySpawnReason.MOB_SUMMONED);
            // spawn may return null, so the random yaw is applied only when an Err actually
            // appeared.
            if (err != null) err.setYRot(level.getRandom().nextFloat() * 360.0f);
            // The area is a cube 7 blocks wide centred on the task, and every Player inside is
            // checked.
            for (Player player : level.getEntitiesOfClass(Player.class,
                    new AABB(position(), position()).inflate(3.5), candidate -> true)) {
                double resistance = Mth.clamp(player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0, 1);
                if (resistance < 1) {
                    // The launch replaces the player's whole velocity with a purely upward one,
                    // scaled by the knockback resistance left over. Resistance 0.4 gives 0.5 × 0.6
                    // = 0.3, and resistance of 1 or more gives no launch.
                    player.setDeltaMovement(new Vec3(0, 0.5 * (1 - resistance), 0));
                    player.hurtMarked = player.hurtMarked = true;
                }
            }
        } else {
            // The fizzle branch plays a higher-pitched, quieter sound and a small puff of
            // particles at the task.
            level.playSound(null, blockPosition(), sound("galvanitedeath"),
                    SoundSource.HOSTILE, 0.6f, 3.0f);
            level.sendParticles(ParticleTypes.POOF,
                    getX(), getY(), getZ(), 5, 0.0001, 0.0001, 0.0001, 1.0);
        }
        // Both branches end here, so a cast that reached zero is always removed after one attempt.
        discard();
    }

    /**
     * Looks up a sound by path in the mod's namespace in the sound registry.
     */
    private static SoundEvent sound(String path) {
        return BuiltInRegistries.SOUND_EVENT.getValue(
                Identifier.fromNamespaceAndPath("thermal_shock_reforged", path));
    }

    /**
     * Target coordinates are always written, so a cast whose target is gone can still aim after a
     * reload.
     */
    @Override protected void addAdditionalSaveData(ValueOutput output) {
        if (caster != null) output.putString("RippleCaster", caster.toString());
        if (target != null) output.putString("RippleTarget", target.toString());
        output.putDouble("RippleTargetX", targetEyes.x); output.putDouble("RippleTargetY", targetEyes.y);
        output.putDouble("RippleTargetZ", targetEyes.z); output.putString("RippleDimension", dimension);
        output.putInt("RippleRemaining", remaining); output.putBoolean("RippleConsumed", consumed);
    }
    @Override protected void readAdditionalSaveData(ValueInput input) {
        caster = input.getString("RippleCaster").map(UUID::fromString).orElse(null);
        target = input.getString("RippleTarget").map(UUID::fromString).orElse(null);
        targetEyes = new Vec3(input.getDoubleOr("RippleTargetX", 0),
                input.getDoubleOr("RippleTargetY", 0), input.getDoubleOr("RippleTargetZ", 0));
        // A missing countdown reads as 0 and is clamped to 1, so that cast fires on its first end
        // tick after loading. Larger values are capped at 29.
        dimension = input.getStringOr("RippleDimension", ""); remaining = Mth.clamp(input.getIntOr("RippleRemaining", 0), 1, 29);
        consumed = input.getBooleanOr("RippleConsumed", false);
        // A non-finite aim point marks the task consumed, so its next tick() discards it without
        // casting.
        if (!Double.isFinite(targetEyes.x) || !Double.isFinite(targetEyes.y)
                || !Double.isFinite(targetEyes.z)) consumed = true;
    }
}
