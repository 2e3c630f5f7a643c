/*
 * Drives a two-phase encounter at a suspicious cavebloomer block. The first interaction marks
 * phase 1 in persistent data, sets three pending bloomling summons, and switches the block to its
 * spawning, animated state. It also spawns one bloomling right away. tickSummons then counts down
 * the delay to spawn the rest, and clears the SPAWNING flag once they are done. A later
 * interaction, made when no non-dandy bloomling is close by, creates the angry cavebloomer boss,
 * destroys the block and announces the boss to every player. The emitting and summoning flags
 * block re-entry while a spawn runs. remaining, delay and startedAt are saved so a countdown
 * resumes after a reload.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.entity.cavebloomer.AngryCavebloomerEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.BloomlingEntity;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public final class SuspiciousCavebloomerBlockEntity extends GeoDecorBlockEntity {
    /**
     * The number of bloomling spawns still queued, from 0 to 3.
     */
    private int remaining;
    /**
     * The number of tickSummons calls left before the next queued spawn.
     */
    private int delay;
    /**
     * Long.MIN_VALUE never equals a real game time, so this default never makes tickSummons skip a
     * tick.
     */
    private long startedAt = Long.MIN_VALUE;
    private boolean emitting;
    private boolean summoning;

    public SuspiciousCavebloomerBlockEntity(BlockPos position, BlockState state) {
        super(GeoDecorKind.SUSPICIOUS_CAVEBLOOMER, position, state);
    }

    public void interact(ServerLevel server) {
        // Interaction is ignored while a spawn is in progress or any summons are still pending. It
        // is also ignored if this object is no longer the block entity at its position.
        if (isRemoved() || emitting || summoning || remaining > 0 || server.getBlockEntity(worldPosition) != this) {
            return;
        }
        // First interaction starts the bloomling summons; later ones wake the boss once no bloomlings remain
        if (getPersistentData().getDoubleOr("phase", 0.0) != 1.0) {
            // phase is stored as a double. Any value other than 1.0, including a missing key,
            // which reads as 0.0, counts as not started.
            getPersistentData().putDouble("phase", 1.0);
            remaining = 3;
            delay = 6;
            startedAt = server.getGameTime();
            setChanged();
            server.setBlock(
                    worldPosition,
                    getBlockState()
                            .setValue(GeoDecorBlock.ANIMATION, 1)
                            .setValue(SuspiciousCavebloomerBlock.SPAWNING, true),
                    Block.UPDATE_ALL
            );
            emitBudding(server);
            return;
        }
        // The box is 32 blocks on each side, centred on the block's lower corner. Dandy bloomlings
        // are ignored and never hold back the boss.
        Vec3 center = Vec3.atLowerCornerOf(worldPosition);
        if (!server.getEntitiesOfClass(
                BloomlingEntity.class,
                AABB.ofSize(center, 32.0, 32.0, 32.0),
                bloom -> !bloom.dandy()
        ).isEmpty()) {
            return;
        }
        summonBoss(server);
    }

    /**
     * Skipping the game tick in which interact started the countdown means counting begins on the
     * next tick. If this runs every tick, the three queued bloomlings appear 6, 13 and 20 calls
     * later. Together with the first spawn, that makes four in total.
     */
    public void tickSummons(ServerLevel server) {
        if (isRemoved() || server.getBlockEntity(worldPosition) != this || server.getGameTime() == startedAt) {
            return;
        }
        // With nothing pending, the only work left is to keep the SPAWNING flag in step with the
        // counters.
        if (remaining <= 0) {
            updateTicker(server);
            return;
        }
        // setChanged on every decrement keeps the saved delay current, so a reload resumes
        // mid-countdown.
        if (--delay > 0) {
            setChanged();
            return;
        }
        --remaining;
        // There are 7 calls between the remaining spawns. After the last spawn the delay is 0.
        delay = remaining > 0 ? 7 : 0;
        setChanged();
        emitBudding(server);
        // The spawn runs other game code, so the block entity is checked again before its block
        // state is rewritten.
        if (!isRemoved() && server.getBlockEntity(worldPosition) == this) {
            updateTicker(server);
        }
    }

    private void emitBudding(ServerLevel server) {
        emitting = true;
        try {
            // The spawn point is within ±6 blocks of the block on x and z, and 3 blocks up.
            // containing rounds down, so an x offset of +4.7 from x = 100 gives x = 104.
            BlockPos spawn = BlockPos.containing(
                    worldPosition.getX() + Mth.nextDouble(server.getRandom(), -6.0, 6.0),
                    worldPosition.getY() + 3,
                    worldPosition.getZ() + Mth.nextDouble(server.getRandom(), -6.0, 6.0)
            );
            // emitting stays true for the whole spawn, so any interact call made during it returns
            // at once. finally clears the flag even if the spawn throws.
            BloomlingEntity bloom = CavebloomerContent.BUDDING.get().spawn(
                    server,
                    spawn,
                    EntitySpawnReason.MOB_SUMMONED
            );
            // spawn may return null. A spawned bloomling gets a random yaw from 0 to 360 degrees.
            if (bloom != null) {
                bloom.setYRot(server.getRandom().nextFloat() * 360.0F);
            }
        } finally {
            emitting = false;
        }
    }

    private void summonBoss(ServerLevel server) {
        summoning = true;
        try {
            // create is used instead of spawn so the position and rotation can be set before the
            // spawn hooks and addFreshEntity run.
            AngryCavebloomerEntity boss = CavebloomerContent.ANGRY.get().create(
                    server,
                    EntitySpawnReason.MOB_SUMMONED
            );
            // If no boss could be created, the block stays and a later interaction can try again.
            if (boss == null) {
                return;
            }
            // The boss is placed at the horizontal centre of the block, at its y level. Its yaw is
            // random, wrapped to -180 to 180 degrees, and its pitch is 0.
            boss.snapTo(
                    worldPosition.getX() + 0.5,
                    worldPosition.getY(),
                    worldPosition.getZ() + 0.5,
                    Mth.wrapDegrees(server.getRandom().nextFloat() * 360.0F),
                    0.0F
            );
            // Head and body rotation are set to the same yaw so all three agree.
            boss.yHeadRot = boss.getYRot();
            boss.yBodyRot = boss.getYRot();
            // NeoForge's finalizeMobSpawn runs the spawn hooks, which can cancel the spawn. No
            // spawn group data is passed.
            EventHooks.finalizeMobSpawn(
                    boss,
                    server,
                    server.getCurrentDifficultyAt(worldPosition),
                    EntitySpawnReason.MOB_SUMMONED,
                    null
            );
            // The boss is thrown away if the spawn was cancelled, or if the boss or this block
            // entity was removed in the meantime.
            if (boss.isSpawnCancelled()
                    || boss.isRemoved()
                    || isRemoved()
                    || server.getBlockEntity(worldPosition) != this) {
                boss.discard();
                return;
            }
            boss.playAmbientSound();
            boss.setYRot(server.getRandom().nextFloat() * 360.0F);
            // If adding the boss to the level fails, the block is left in place, so a later
            // interaction can retry.
            if (!server.addFreshEntity(boss)) {
                boss.discard();
                return;
            }
            // The block is broken without drops, and only if this block entity still holds the
            // position.
            if (server.getBlockEntity(worldPosition) == this) {
                server.destroyBlock(worldPosition, false);
            }
            // The message goes to every player on the server. false sends it to chat rather than
            // the action bar.
            server.getServer().getPlayerList().broadcastSystemMessage(
                    Component.translatable("message.thermal_shock_reforged.cavebloomer.awoken"),
                    false
            );
            SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath(
                    "thermal_shock_reforged",
                    "cavebloomer_detonates"
            ));
            // The detonation sound plays at volume 0.6 and pitch 3.0, along with a single nuke
            // cloud particle at the block's corner.
            server.playSound(null, worldPosition, sound, SoundSource.HOSTILE, 0.6F, 3.0F);
            server.sendParticles(
                    CavebloomerContent.NUKE_CLOUD.get(),
                    worldPosition.getX(),
                    worldPosition.getY(),
                    worldPosition.getZ(),
                    1,
                    0.0,
                    0.0,
                    0.0,
                    1.0
            );
        } finally {
            summoning = false;
        }
    }

    /**
     * SPAWNING mirrors whether any summons remain. Nothing is written when the flag already
     * matches. Turning it off also resets ANIMATION to 0.
     */
    private void updateTicker(ServerLevel server) {
        boolean ticking = remaining > 0;
        if (getBlockState().getValue(SuspiciousCavebloomerBlock.SPAWNING) == ticking) {
            return;
        }
        BlockState state = getBlockState().setValue(SuspiciousCavebloomerBlock.SPAWNING, ticking);
        if (!ticking) {
            state = state.setValue(GeoDecorBlock.ANIMATION, 0);
        }
        server.setBlock(worldPosition, state, Block.UPDATE_ALL);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Re-syncing on load fixes the SPAWNING flag when it disagrees with the restored counters,
        // for example a saved state still marked as spawning while remaining is 0.
        if (level instanceof ServerLevel server) {
            updateTicker(server);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("CavebloomerSummonsRemaining", remaining);
        output.putInt("CavebloomerSummonDelay", delay);
        output.putLong("CavebloomerSummonStartedAt", startedAt);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Loaded values are clamped to the ranges the countdown uses, so a saved delay of 12
        // becomes 7. startedAt is read only when its key exists. Otherwise it falls back to
        // Long.MIN_VALUE.
        remaining = Math.clamp(input.getIntOr("CavebloomerSummonsRemaining", 0), 0, 3);
        delay = Math.clamp(input.getIntOr("CavebloomerSummonDelay", 0), 0, 7);
        startedAt = input.read("CavebloomerSummonStartedAt", Codec.PASSTHROUGH).isPresent()
                ? input.getLongOr("CavebloomerSummonStartedAt", Long.MIN_VALUE) : Long.MIN_VALUE;
        // If the encounter never reached phase 1, any stored counters are discarded so no summons
        // resume.
        if (getPersistentData().getDoubleOr("phase", 0.0) != 1.0) {
            remaining = 0;
            delay = 0;
        }
    }
}
