/*
 * An invisible server-side countdown entity that removes one springslime after a delay. submit
 * spawns it at the springslime's position and records the source UUID, the anchor and the
 * dimension. Each tick it pins itself to the anchor and schedules itself with ServerEndTickTasks,
 * whose endTick calls count remaining down. When the count reaches 0 it marks itself consumed,
 * discards itself and the source if it is loaded, and plays a death sound and poof particles at
 * the anchor. All of this state is saved, so a reloaded entity carries on counting. It discards
 * itself if it is unarmed, already consumed or in the wrong dimension.
 */
package com.hp.thermalshockreforged.entity.springslime;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class SpringFadeEntity
    extends Entity
    implements ServerEndTickTask
{
    /**
     * UUID of the springslime to remove; when it is null after loading, the entity is disarmed.
     */
    private UUID spring;
    private Vec3 anchor = Vec3.ZERO;
    /**
     * Identifier of the dimension it was submitted in. It is compared on every tick and endTick,
     * and any mismatch discards the entity.
     */
    private String dimension = "";
    /**
     * Number of endTick calls left. It starts at 20 and is clamped to the range 1 to 20 on load.
     */
    private int remaining = 20;
    /**
     * Set only by submit or by a valid load; without it the entity discards itself instead of
     * counting.
     */
    private boolean armed;
    /**
     * Set when the fade completes, so a pending endTick or a saved copy cannot run it a second
     * time.
     */
    private boolean consumed;

    public SpringFadeEntity(
        EntityType<? extends SpringFadeEntity> type,
        Level level
    )
    {
        super(type, level);
        // No physics and no gravity keep it at its anchor; readAdditionalSaveData applies both
        // again after loading.
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Returns false when the entity cannot be created or the level refuses to add it; in either
     * case the springslime is left in place.
     */
    public static boolean submit(
        ServerLevel level,
        SpringslimeEntity source
    )
    {
        final SpringFadeEntity task =
            SpringslimeContent.FADE.get().create(
                level,
                EntitySpawnReason.TRIGGERED
            );

        if (task == null)
        {
            return false;
        }

        task.spring = source.getUUID();
        task.anchor = source.position();
        task.dimension =
            level.dimension()
                .identifier()
                .toString();
        // Armed before addFreshEntity, so that onAddedToLevel schedules the first endTick straight
        // away.
        task.armed = true;
        task.setPos(task.anchor);

        return level.addFreshEntity(task);
    }

    @Override
    protected void defineSynchedData(
        SynchedEntityData.Builder builder
    )
    {
    }

    /**
     * Refuses to move between levels, which keeps it in the dimension it recorded.
     */
    @Override
    public boolean canTeleport(
        Level from,
        Level to
    )
    {
        return false;
    }

    @Override
    public boolean hurtServer(
        ServerLevel level,
        DamageSource source,
        float damage
    )
    {
        // Ignores all damage, so nothing can end the countdown early by hurting it.
        return false;
    }

    @Override
    public void onAddedToLevel()
    {
        super.onAddedToLevel();

        // Schedules only a live, unfinished entity, and only in a server level.
        if (
            armed
                && !consumed
                && level() instanceof ServerLevel server
        )
        {
            ServerEndTickTasks.schedule(
                server,
                getUUID()
            );
        }
    }

    @Override
    public void tick()
    {
        super.tick();

        if (
            !(level() instanceof ServerLevel server)
        )
        {
            return;
        }

        if (
            !armed
                || consumed
                || !dimension.equals(
                    server.dimension()
                        .identifier()
                        .toString()
                )
        )
        {
            discard();
            return;
        }

        // Snaps back to the anchor each tick in case anything has moved it.
        setPos(anchor);
        ServerEndTickTasks.schedule(
            server,
            getUUID()
        );
    }

    @Override
    public void endTick(
        ServerLevel level
    )
    {
        // isRemoved covers an entity discarded after it was scheduled but before the end of the
        // tick.
        if (
            isRemoved()
                || !armed
                || consumed
                || !dimension.equals(
                    level.dimension()
                        .identifier()
                        .toString()
                )
        )
        {
            discard();
            return;
        }

        // Starting from 20, the first 19 calls leave 19 down to 1 and schedule again; the 20th
        // call brings it to 0 and finishes the fade.
        remaining--;

        if (remaining > 0)
        {
            ServerEndTickTasks.schedule(
                level,
                getUUID()
            );
            return;
        }

        // Marked consumed before discard, so the finished state holds for anything that still
        // reads it.
        consumed = true;
        discard();

        // The springslime is removed only if it is currently loaded in this level; otherwise the
        // sound and particles still play.
        if (
            spring != null
                && level.getEntity(spring)
                instanceof SpringslimeEntity source
        )
        {
            source.discard();
        }

        level.playSound(
            null,
            BlockPos.containing(anchor),
            SoundEvents.SLIME_DEATH,
            SoundSource.NEUTRAL,
            1.0F,
            1.0F
        );

        ThermalShockReforged.LOGGER.debug(
            "Springslime fade sound completed: "
                + "task={}, source={}, anchor={}",
            getUUID(),
            spring,
            anchor
        );

        // Fifteen poof particles spread up to one block on each axis, with a speed of 0.3.
        level.sendParticles(
            ParticleTypes.POOF,
            anchor.x,
            anchor.y,
            anchor.z,
            15,
            1.0,
            1.0,
            1.0,
            0.3
        );
    }

    @Override
    protected void addAdditionalSaveData(
        ValueOutput output
    )
    {
        // The key is left out when there is no source, so loading reads null and disarms the
        // entity.
        if (spring != null)
        {
            output.putString(
                "SpringSource",
                spring.toString()
            );
        }

        output.putDouble(
            "SpringX",
            anchor.x
        );

        output.putDouble(
            "SpringY",
            anchor.y
        );

        output.putDouble(
            "SpringZ",
            anchor.z
        );

        output.putString(
            "SpringDimension",
            dimension
        );

        output.putInt(
            "SpringRemaining",
            remaining
        );

        output.putBoolean(
            "SpringArmed",
            armed
        );

        output.putBoolean(
            "SpringConsumed",
            consumed
        );
    }

    @Override
    protected void readAdditionalSaveData(
        ValueInput input
    )
    {
        spring =
            input.getString("SpringSource")
                .map(UUID::fromString)
                .orElse(null);

        anchor = new Vec3(
            input.getDoubleOr(
                "SpringX",
                0.0
            ),
            input.getDoubleOr(
                "SpringY",
                0.0
            ),
            input.getDoubleOr(
                "SpringZ",
                0.0
            )
        );

        dimension =
            input.getStringOr(
                "SpringDimension",
                ""
            );

        // A missing key reads as 0, and the clamp raises it to 1, so such an entity finishes on
        // its next endTick; values above 20 are cut down to 20.
        remaining =
            input.getIntOr(
                "SpringRemaining",
                0
            );
        remaining =
            Math.clamp(
                remaining,
                1,
                20
            );

        // Stays armed only with a source UUID and finite anchor coordinates; otherwise the next
        // tick discards the entity.
        armed =
            input.getBooleanOr(
                "SpringArmed",
                false
            )
                && spring != null
                && Double.isFinite(
                    anchor.x
                )
                && Double.isFinite(
                    anchor.y
                )
                && Double.isFinite(
                    anchor.z
                );

        consumed =
            input.getBooleanOr(
                "SpringConsumed",
                false
            );

        noPhysics = true;
        setNoGravity(true);
    }
}
