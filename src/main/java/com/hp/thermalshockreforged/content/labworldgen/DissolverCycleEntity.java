/*
 * Drives the gemlock's dissolve sequence as an invisible timer entity kept queued in
 * ServerEndTickTasks by onAddedToLevel, tick and endTick itself. elapsed counts endTick calls
 * across all phases; phases 0 to 2 end at 20, 25 and 30 and remove dissolving_impervium in spheres
 * of radius 1, 2 and 4. After the third, nearby lab machinists play a notice animation and are
 * counted as voices; with none the cycle ends, otherwise each voice gets one speak sound at 33 and
 * another at 50, then phase 5 discards the entity.
 */
package com.hp.thermalshockreforged.content.labworldgen;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.labmachinist.LabMachinistEntity;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DissolverCycleEntity extends Entity implements ServerEndTickTask {
    private BlockPos anchor = BlockPos.ZERO;
    private String dimension = "";
    private int elapsed;
    private int phase;
    /**
     * Lab machinists counted by notice; also the number of speak sounds played at each of phases 3
     * and 4.
     */
    private int voices;
    private boolean armed;

    public DissolverCycleEntity(EntityType<? extends DissolverCycleEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /**
     * Must run before addFreshEntity so armed is already set when onAddedToLevel queues the task.
     */
    void prepare(ServerLevel level, BlockPos pos) {
        anchor = pos.immutable();
        dimension = level.dimension().identifier().toString();
        armed = true;
        setPos(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override public boolean canTeleport(Level from, Level to) { return false; }
    @Override public void onAddedToLevel() { super.onAddedToLevel(); if (armed && phase < 5 && level() instanceof ServerLevel level) ServerEndTickTasks.schedule(level, getUUID()); }

    @Override public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (!armed || phase >= 5 || !dimension.equals(server.dimension().identifier().toString())) { discard(); return; }
        setPos(anchor.getX(), anchor.getY(), anchor.getZ());
        ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override public void endTick(ServerLevel level) {
        if (isRemoved() || !armed || phase >= 5 || !dimension.equals(level.dimension().identifier().toString())) return;
        // Cumulative tick counts at which each phase ends; elapsed is never reset between phases.
        int due = switch (phase) { case 0 -> 20; case 1 -> 25; case 2 -> 30; case 3 -> 33; default -> 50; };
        // Before the call that would end phases 0 to 2, the task waits without advancing elapsed
        // until the chunks under that phase's radius are loaded.
        if (elapsed + 1 >= due && phase < 3 && !sphereLoaded(level, 1 << phase)) { ServerEndTickTasks.schedule(level, getUUID()); return; }
        ++elapsed;
        if (elapsed >= due) {
            // completed is the phase just finished; phase already points at the next one.
            int completed = phase++;
            if (completed < 3) {
                // The radius doubles per phase: 1, 2, then 4.
                dissolve(level, 1 << completed);
                // With no machinist nearby, jumping to 5 skips both speak phases and the entity is
                // discarded below.
                if (completed == 2) { notice(level); if (voices == 0) phase = 5; }
            } else {
                // Every voice plays the same sound at the anchor in the same tick: the first speak
                // at elapsed 33, the second at 50.
                for (int index = 0; index < voices; ++index) sound(level, completed == 3 ? "qo_em1_speak" : "qo_em2_speak", SoundSource.VOICE, 1f);
            }
        }
        if (phase >= 5) discard(); else ServerEndTickTasks.schedule(level, getUUID());
    }

    private boolean sphereLoaded(ServerLevel level, int radius) {
        // Only the horizontal disc at the anchor's height is checked, one hasChunkAt per column
        // offset.
        for (int x = -radius; x <= radius; ++x) for (int z = -radius; z <= radius; ++z) if (x * x + z * z <= radius * radius && !level.hasChunkAt(anchor.offset(x, 0, z))) return false;
        return true;
    }

    private void dissolve(ServerLevel level, int radius) {
        sound(level, "hailfire", SoundSource.BLOCKS, 3f);
        Block dissolving = MaterialContent.blocks().get("dissolving_impervium").get();
        for (int y = -radius; y <= radius; ++y) for (int x = -radius; x <= radius; ++x) for (int z = -radius; z <= radius; ++z) {
            // Radius 1 covers the anchor and its six face neighbours; radius 2 covers 33
            // positions.
            if (x * x + y * y + z * z > radius * radius) continue;
            BlockPos pos = anchor.offset(x, y, z);
            if (level.getBlockState(pos).is(dissolving)) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        ThermalShockReforged.LOGGER.debug("Dissolver phase {} completed at {} in {}", phase, anchor, dimension);
    }

    private void notice(ServerLevel level) {
        Vec3 center = Vec3.atLowerCornerOf(anchor);
        // Searches a 9-block box centred on the anchor's lower corner and visits entities nearest
        // first, so animations trigger in distance order.
        for (var entity : level.getEntitiesOfClass(Entity.class, new AABB(center, center).inflate(4.5), candidate -> true)
                .stream().sorted(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(center))).toList()) {
            if (entity instanceof LabMachinistEntity npc) { npc.triggerAnim("procedure", "notice"); ++voices; }
        }
    }

    private void sound(ServerLevel level, String name, SoundSource source, float pitch) {
        // Sounds are looked up by name in the mod namespace and played at volume 1.
        level.playSound(null, anchor, BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", name)), source, 1f, pitch);
    }

    @Override protected void addAdditionalSaveData(ValueOutput output) {
        output.putLong("DissolverAnchor", anchor.asLong()); output.putString("DissolverDimension", dimension);
        output.putInt("DissolverElapsed", elapsed); output.putInt("DissolverPhase", phase);
        output.putInt("DissolverVoices", voices); output.putBoolean("DissolverArmed", armed);
    }

    @Override protected void readAdditionalSaveData(ValueInput input) {
        anchor = BlockPos.of(input.getLongOr("DissolverAnchor", 0L)); dimension = input.getStringOr("DissolverDimension", "");
        // Loaded counters are clamped to their valid ranges; arming also requires the anchor key
        // to be present, so a default zero anchor never runs.
        elapsed = Math.clamp(input.getIntOr("DissolverElapsed", 0), 0, 50);
        phase = Math.clamp(input.getIntOr("DissolverPhase", 0), 0, 5); voices = Math.max(0, input.getIntOr("DissolverVoices", 0));
        armed = input.getBooleanOr("DissolverArmed", false) && input.read("DissolverAnchor", Codec.PASSTHROUGH).isPresent();
        noPhysics = true; setNoGravity(true);
    }
}
