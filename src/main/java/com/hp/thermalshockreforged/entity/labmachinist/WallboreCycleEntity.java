package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * This class handles the timed Wallbore cycle after activation, tracking its delay,
 * sound stages, freeze value, and facing, and asking the lab machine at its anchor to
 * produce once the delay has run out.
 *
 */
public final class WallboreCycleEntity extends Entity implements ServerEndTickTask {
    /**
     * Only arm sets this. An entity that was never armed discards itself on its first server tick.
     */
    private boolean armed;
    /**
     * Countdown steps before production. An age of -1 marks the countdown phase; 0 and up is the
     * sound phase that follows production.
     */
    private int remaining = 19;
    private int age = -1;
    private int frozen;
    private Direction facing = Direction.NORTH;
    private BlockPos anchor = BlockPos.ZERO;

    /**
     * Constructs a new <code>WallboreCycleEntity</code>, configured without physics or
     * gravity so it never physically moves.
     *
     * @param type the registry type for this entity
     * @param level the level this entity is being created in
     */
    public WallboreCycleEntity(EntityType<? extends WallboreCycleEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        setNoGravity(true);
    }


    /**
     * Arms the cycle at a block, storing its facing and freeze value, and centres the entity in
     * that block.
     */
    void arm(BlockPos pos, Direction facing, int frozen) {
        armed = true;
        anchor = pos.immutable();
        this.facing = facing;
        this.frozen = frozen;
        setPos(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    /**
     * This overridden method rejects any damage to this entity, making it invulnerable.
     *
     * @param level the level the damage would be dealt in
     * @param source the damage source being applied
     * @return {@code false} always
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }

    /**
     * This overridden method defines this entity's synced data fields, which this entity
     * doesn't use.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /**
     * This overridden method prevents this entity from being teleported between levels.
     *
     * @param from the level being teleported from
     * @param to the level being teleported to
     * @return {@code false} always
     */
    @Override
    public boolean canTeleport(Level from, Level to) {
        return false;
    }

    /**
     * This overridden method re-registers this entity's server-tick task with
     * {@link ServerEndTickTasks} when it is added to a level, so saved entities resume
     * ticking after reload.
     */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Only armed entities rejoin the end-of-tick schedule when they are loaded.
        if (armed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    /**
     * This overridden method runs the base entity tick, then on the server discards this
     * entity if it isn't armed, and otherwise re-schedules its server-tick task.
     */
    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (!armed) {
            discard();
            return;
        }
        ServerEndTickTasks.schedule(server, getUUID());
    }

    /**
     * This method advances the timed Wallbore cycle by one server-tick step, counting down
     * to its production stage, then playing its sound beats across later stages, and
     * discarding itself at the end of the sequence.
     *
     */
    @Override
    public void endTick(ServerLevel server) {
        if (!armed || isRemoved()) return;
        if (age < 0) {
            // The pre-decrement means production happens on the 19th step from the default 19: it
            // runs 18, 17, ... 1, then reaches 0.
            if (--remaining > 0) {
                ServerEndTickTasks.schedule(server, getUUID());
                return;
            }
            age = 0;
            // An unloaded anchor chunk, a missing lab machine or a refused production ends the
            // cycle at once, with no sounds.
            if (!server.hasChunkAt(anchor) || !(server.getBlockEntity(anchor) instanceof LabMachineBlockEntity machine)
                    || !machine.produce(server, getUUID(), facing, frozen)) {
                armed = false;
                discard();
                return;
            }
        } else {
            age++;
            // Deepslate breaks on even ages from 2 to 22, which is 11 times. Nether bricks break
            // at ages 3, 6 and so on up to 18, which is 6 times.
            if (age <= 22 && age % 2 == 0) {
                server.playSound(null, anchor, SoundEvents.DEEPSLATE_BREAK, SoundSource.BLOCKS, 1, 1);
            }
            if (age <= 18 && age % 3 == 0) {
                server.playSound(null, anchor, SoundEvents.NETHER_BRICKS_BREAK, SoundSource.BLOCKS, 1, 1);
            }
            // Age 22 is the last step; its deepslate sound plays before the entity is removed.
            if (age >= 22) {
                armed = false;
                discard();
                return;
            }
        }
        // A step does not repeat by itself. Each step has to schedule the next one.
        ServerEndTickTasks.schedule(server, getUUID());
    }

    /**
     * This overridden method saves this entity's arming state, timing, freeze flag, facing,
     * and anchor position to disk.
     *
     * @param output the value output to write this entity's save data to
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putBoolean("Armed", armed);
        output.putInt("Remaining", remaining);
        output.putInt("Age", age);
        output.putInt("Frozen", frozen);
        // Facing is stored as a horizontal 2D index, so only horizontal directions survive a save
        // and reload.
        output.putInt("Facing", facing.get2DDataValue());
        output.putLong("Anchor", anchor.asLong());
    }

    /**
     * This overridden method restores this entity's arming state, timing, freeze flag,
     * facing, and anchor position from disk, clamping each value to safe ranges.
     *
     * @param input the value input to read this entity's save data from
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        armed = input.getBooleanOr("Armed", false);
        // A missing Remaining reads as 1, so production happens on the first step after loading. A
        // missing Age reads as 0, which places the cycle in the sound phase.
        remaining = Math.clamp(input.getIntOr("Remaining", 0), 1, 19);
        age = Math.clamp(input.getIntOr("Age", 0), -1, 22);
        // The freeze value is limited to 0 or 1 when it is loaded.
        frozen = Math.clamp(input.getIntOr("Frozen", 0), 0, 1);
        facing = Direction.from2DDataValue(input.getIntOr("Facing", 0));
        anchor = BlockPos.of(input.getLongOr("Anchor", 0L));
    }
}
