/*
 * A hidden marker entity runs a two-stage timed sequence from server end-tick callbacks. After 20
 * countdown steps it places the Atlas base structure, rotated by the face it was prepared with,
 * and plays sounds. After 60 more steps it plays a final sound and removes itself. prepare must
 * run before the entity enters the level: unarmed entities, finished entities and entities outside
 * their recorded dimension discard themselves. Both tick and onAddedToLevel schedule the entity by
 * UUID in ServerEndTickTasks, and all progress is saved, so a reload resumes the countdown.
 */
package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.Optional;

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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Transient server ritual anchored to an Atlas-relative base origin. */
public final class AtlasActivationEntity extends Entity implements ServerEndTickTask {
    /**
     * The fixed block position the entity is snapped back to each tick; it is also the centre for
     * sounds and the base for the structure origin.
     */
    private BlockPos anchor = BlockPos.ZERO;
    private Direction direction = Direction.UP;
    /**
     * The dimension id recorded by prepare. Until prepare runs it is empty, and the dimension
     * checks then discard the entity.
     */
    private String dimension = "";
    /**
     * Counts down the steps of the current phase: 20 steps in phase 0 and 60 steps in phase 1.
     */
    private int remaining = 20;
    /**
     * 0 means waiting to place the base, 1 means base placed and waiting to finish, and 2 means
     * done.
     */
    private int phase;
    /**
     * Set only by prepare or by a save that holds an anchor; while it is false the entity discards
     * itself.
     */
    private boolean armed;

    public AtlasActivationEntity(EntityType<? extends AtlasActivationEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /**
     * Records where and how the ritual runs and arms it; this must happen before the entity is
     * added, or onAddedToLevel will not schedule it.
     */
    void prepare(ServerLevel level, BlockPos pos, Direction face) {
        anchor = pos.immutable();
        direction = face;
        dimension = level.dimension().identifier().toString();
        armed = true;
        setPos(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
    }

    /**
     * Refusing every teleport keeps the entity in the dimension that the dimension checks compare
     * against.
     */
    @Override
    public boolean canTeleport(Level fromLevel, Level toLevel) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // This also covers entities loaded from a save, which resume scheduling when they re-enter
        // the level.
        if (armed && phase < 2 && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        if (!armed || phase >= 2 || !dimension.equals(server.dimension().identifier().toString())) {
            discard();
            return;
        }
        // Resetting to the anchor each tick undoes any movement.
        setPos(anchor.getX(), anchor.getY(), anchor.getZ());
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || !armed || phase >= 2
                || !dimension.equals(level.dimension().identifier().toString())) {
            discard();
            return;
        }
        // The decrement comes first, so a countdown of 20 reaches 0 on the 20th call; until then
        // the entity reschedules itself.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        if (phase == 0) {
            phase = 1;
            remaining = 60;
            Optional<StructureTemplate> template = level.getStructureManager().get(AtlasContent.BASE_TEMPLATE);
            // A south, up or down face uses no rotation.
            Rotation rotation = switch (direction) {
                case NORTH -> Rotation.CLOCKWISE_180;
                case EAST -> Rotation.COUNTERCLOCKWISE_90;
                case WEST -> Rotation.CLOCKWISE_90;
                default -> Rotation.NONE;
            };
            // The origin is one block diagonally off the anchor: an anchor at (10, 64, 10) gives
            // (9, 64, 9). It is passed as both the position and the pivot, so the template rotates
            // about that corner.
            BlockPos origin = anchor.offset(-1, 0, -1);
            // A missing template or failed placement is only logged; the phase still advances and
            // the sounds still play.
            if (template.isEmpty() || !template.get().placeInWorld(
                    level,
                    origin,
                    origin,
                    new StructurePlaceSettings()
                            .setRotation(rotation)
                            .setMirror(Mirror.NONE)
                            .setIgnoreEntities(false),
                    level.getRandom(),
                    Block.UPDATE_ALL
            )) {
                ThermalShockReforged.LOGGER.warn(
                        "Atlas base placement failed: position={}, dimension={}",
                        anchor,
                        dimension
                );
            }
            level.playSound(null, anchor, SoundEvents.GENERIC_SPLASH, SoundSource.NEUTRAL, 1, 0);
            level.playSound(null, anchor, SoundEvents.MINECART_RIDING, SoundSource.NEUTRAL, 1, -2);
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // The final step marks the entity done before removing it, so a late callback or save
        // cannot restart it.
        phase = 2;
        discard();
        level.playSound(null, anchor, SoundEvents.END_PORTAL_SPAWN, SoundSource.NEUTRAL, 1, 5);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putLong("AtlasAnchor", anchor.asLong());
        output.putString("AtlasDimension", dimension);
        output.putInt("AtlasFace", direction.ordinal());
        output.putInt("AtlasRemaining", remaining);
        output.putInt("AtlasPhase", phase);
        output.putBoolean("AtlasArmed", armed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        anchor = BlockPos.of(input.getLongOr("AtlasAnchor", 0));
        dimension = input.getStringOr("AtlasDimension", "");
        // The face index is clamped into the six Direction values before indexing.
        direction = Direction.values()[Math.clamp(input.getIntOr("AtlasFace", 0), 0, 5)];
        phase = Math.clamp(input.getIntOr("AtlasPhase", 0), 0, 2);
        // The countdown is kept between 1 and the phase's full length, so a saved 0 in phase 1
        // becomes 1 and finishes on the next step.
        remaining = Math.clamp(input.getIntOr("AtlasRemaining", 0), 1, phase == 0 ? 20 : 60);
        // The entity re-arms only when the anchor key is actually present, so the default anchor
        // of 0 never arms a ritual.
        armed = input.getBooleanOr("AtlasArmed", false) && input.read("AtlasAnchor", Codec.PASSTHROUGH).isPresent();
        noPhysics = true;
        setNoGravity(true);
    }
}
