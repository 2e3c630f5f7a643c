/*
 * An invisible, physics-free entity serves as the timer for one Grand Blasphemer run at a block
 * position. submit creates it already armed, and each end-of-tick callback advances a counter,
 * plays sounds and drops a core sample at set counts, then at the last count calls finish on the
 * machine's block entity with the run's token and removes itself. Callbacks are scheduled through
 * ServerEndTickTasks by the entity's UUID when it is added, on every server tick, and again after
 * each endTick while armed. Loading disarms the task when saved data is incomplete or already
 * finished, and an unarmed entity discards itself on its next tick.
 */
package com.hp.thermalshockreforged.content.machines;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.decor.geo.GrandBlasphemerBlockEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Timed task that plays a Grand Blasphemer process and finishes it after a fixed number of ticks. */
public final class BlasphemerProcessEntity extends Entity implements ServerEndTickTask {

    /**
     * Count at which the run completes, and the upper bound for a loaded counter; with one
     * increment per endTick call this is 180 calls.
     */
    private static final int FINISH_TICK = 180;

    /**
     * Machine position that sounds, the drop and the finish call target; stays at BlockPos.ZERO
     * until submit or loading sets it.
     */
    private BlockPos anchor = BlockPos.ZERO;
    /**
     * Identifies the run to the machine's finish method; a null token keeps a loaded task unarmed.
     */
    private UUID token;
    /**
     * Number of endTick calls counted so far in this run.
     */
    private int elapsed;
    /**
     * Only an armed task schedules itself and advances; cleared when the run finishes.
     */
    private boolean armed;

    public BlasphemerProcessEntity(EntityType<? extends BlasphemerProcessEntity> type, Level level) {
        super(type, level);
        // Without physics or gravity the task stays where submit placed it.
        noPhysics = true;
        setNoGravity(true);
    }

    /** Creates and adds an armed task for the machine at the given position. */
    public static boolean submit(ServerLevel level, BlockPos pos, UUID token) {
        BlasphemerProcessEntity task = MachineContent.BLASPHEMER_PROCESS.get()
                .create(level, EntitySpawnReason.TRIGGERED);
        // No entity could be created, so nothing is added and the caller gets false.
        if (task == null) {
            return false;
        }

        // All fields and armed are set before addFreshEntity, so onAddedToLevel already sees an
        // armed task and schedules its first callback.
        task.anchor = pos.immutable();
        task.token = token;
        task.armed = true;
        // Centres the task in the block, e.g. pos (3, 64, -2) gives (3.5, 64.5, -1.5).
        task.setPos(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
        if (level.addFreshEntity(task)) {
            return true;
        }

        ThermalShockReforged.LOGGER.warn("Unable to submit blasphemer process at {}", pos);
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Client copies and unarmed tasks are never scheduled here.
        if (armed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            if (!armed) {
                // Removes loaded tasks that were finished or lacked a valid anchor or token.
                discard();
            } else {
                ServerEndTickTasks.schedule(server, getUUID());
            }
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (!armed || isRemoved()) {
            return;
        }

        // Incremented before the switch, so the first call sees 1 and the last sees FINISH_TICK.
        elapsed++;
        switch (elapsed) {
            case 40 -> {
                level.playSound(null, anchor, BuiltInRegistries.SOUND_EVENT
                        .getValue(MachineContent.id("buzzsaw")), SoundSource.NEUTRAL, 1F, -3F);
                level.playSound(null, anchor, SoundEvents.WARDEN_DIG, SoundSource.NEUTRAL, 1F, 2F);
            }
            case 104 -> level.playSound(null, anchor, SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 1F, 1F);
            case 134 -> {
                level.playSound(null, anchor, SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 1F, 1F);
                // The sample appears one block above the machine's base, at its horizontal centre;
                // a rejected drop is only logged and the run continues.
                if (!MachineContent.drop(level, anchor.getX() + 0.5D, anchor.getY() + 1D, anchor.getZ() + 0.5D,
                        new ItemStack(MaterialContent.items().get("infected_core_sample").get()))) {
                    ThermalShockReforged.LOGGER.warn("Blasphemer core sample output rejected at {}", anchor);
                }
            }
            case FINISH_TICK -> {
                // The machine is told only when its chunk is loaded and a Grand Blasphemer block
                // entity is still there; otherwise the run ends without a finish call.
                armed = false;
                if (level.hasChunkAt(anchor)
                        && level.getBlockEntity(anchor) instanceof GrandBlasphemerBlockEntity machine) {
                    machine.finish(token);
                }
                discard();
                return;
            }
            default -> {
            }
        }
        // Queues the next callback; skipped once armed is cleared.
        if (armed) {
            ServerEndTickTasks.schedule(level, getUUID());
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putLong("MachineAnchor", anchor.asLong());
        output.putInt("Elapsed", elapsed);
        output.putBoolean("Armed", armed);
        // With no token the key is left out, and loading then reads the token as null.
        if (token != null) {
            output.putString("ProcessToken", token.toString());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        anchor = BlockPos.of(input.getLongOr("MachineAnchor", 0L));
        // Keeps a saved count in range, e.g. 250 becomes 180, which then fails the elapsed check
        // below and leaves the task unarmed.
        elapsed = Math.clamp(input.getIntOr("Elapsed", 0), 0, FINISH_TICK);
        token = input.getString("ProcessToken").map(UUID::fromString).orElse(null);
        // Armed only if it was saved armed, the anchor key exists rather than falling back to 0, a
        // token was read and the run had not ended.
        armed = input.getBooleanOr("Armed", false)
                && input.read("MachineAnchor", Codec.PASSTHROUGH).isPresent()
                && token != null
                && elapsed < FINISH_TICK;
        // Restored here as well so a loaded task keeps the same physics settings as a new one.
        noPhysics = true;
        setNoGravity(true);
    }
}
