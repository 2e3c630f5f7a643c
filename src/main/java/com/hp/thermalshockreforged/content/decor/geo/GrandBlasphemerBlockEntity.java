/*
 * Block entity that drives the grand blasphemer's one-time process. activate, on the server,
 * submits a process carrying a random token, marks the machine used, sets the block to phase 1 and
 * completes the blasphemy_2 advancement for the player. finish, called with the matching token,
 * moves the block to phase 2. The used flag and token live in persistent data, and two client-side
 * controllers read the phase to choose animations.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.machines.BlasphemerProcessEntity;
import com.hp.thermalshockreforged.content.machines.MachineContent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class GrandBlasphemerBlockEntity extends GeoDecorBlockEntity {
    /**
     * Client-side animation bookkeeping only; it is not saved. It records whether the one-shot
     * procedure animation has been started during the current phase-1 stretch.
     */
    private boolean procedureStarted;
    public GrandBlasphemerBlockEntity(BlockPos position, BlockState state) {
        super(GeoDecorKind.GRAND_BLASPHEMER, position, state);
    }

    public void activate(ServerPlayer player) {
        // Once UsedHole is set, every later activation returns here, so each machine runs its
        // process at most once.
        if (!(level instanceof ServerLevel server) || isRemoved()
            || getPersistentData().getBooleanOr("UsedHole", false)) return;
        var advancement = server.getServer().getAdvancements().get(MachineContent.id("blasphemy_2"));
        // If the advancement is missing, nothing is marked or changed, so the machine stays
        // usable.
        if (advancement == null) {
            ThermalShockReforged.LOGGER.debug("Blasphemer advancement unavailable; leaving machine unused: player={}, position={}",
                player.getUUID(), worldPosition);
            return;
        }
        var token = UUID.randomUUID();
        // If the process is refused, no state has been written yet, so the player can try again.
        if (!BlasphemerProcessEntity.submit(server, worldPosition, token)) return;
        getPersistentData().putBoolean("UsedHole", true);
        // Storing the token lets finish accept only the completion of this particular submission.
        getPersistentData().store("ProcessToken", UUIDUtil.CODEC, token);
        setChanged();
        // UPDATE_ALL sends phase 1 to clients so their controllers switch to the procedure
        // animation.
        server.setBlock(worldPosition, getBlockState().setValue(GrandBlasphemerBlock.PHASE, 1), Block.UPDATE_ALL);
        var progress = player.getAdvancements().getOrStartProgress(advancement);
        // Awarding every remaining criterion completes the advancement in one step.
        if (!progress.isDone()) {
            for (var criterion : progress.getRemainingCriteria()) player.getAdvancements().award(advancement, criterion);
        }
        server.playSound(null, worldPosition, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1F, 1F);
        server.playSound(null, worldPosition, SoundEvents.CROSSBOW_LOADING_START.value(), SoundSource.NEUTRAL, 1F, -1F);
        ThermalShockReforged.LOGGER.debug("Blasphemer process activated: player={}, position={}, token={}",
            player.getUUID(), worldPosition, token);
    }

    /**
     * Ignores calls on the client, on a removed entity, on an unused machine, or with a token that
     * differs from the stored one. In those cases the block stays in its current phase.
     */
    public void finish(UUID token) {
        if (!(level instanceof ServerLevel server) || isRemoved()
            || !getPersistentData().getBooleanOr("UsedHole", false)
            || getPersistentData().read("ProcessToken", UUIDUtil.CODEC).isEmpty()
            || !token.equals(getPersistentData().read("ProcessToken", UUIDUtil.CODEC).orElseThrow())) return;
        server.setBlock(worldPosition, getBlockState().setValue(GrandBlasphemerBlock.PHASE, 2),
            Block.UPDATE_ALL);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Loops "0" in phase 0 and "2" in phase 2. Phase 1 stops this controller so that only the
        // procedure controller animates.
        controllers.add(new LegacyAnimationController<>(this, "controller", 0,
            state -> {
                int phase = getBlockState().getValue(GrandBlasphemerBlock.PHASE);
                return phase == 1 ? PlayState.STOP
                    : state.setAndContinue(RawAnimation.begin().thenLoop(Integer.toString(phase)));
            }));
        // On entering phase 1 it resets once and plays "1" a single time. On leaving phase 1 it
        // resets only if it had started, then stops, so the next activation starts from the
        // beginning.
        controllers.add(new LegacyAnimationController<>(this, "procedurecontroller", 0,
            state -> {
                if (getBlockState().getValue(GrandBlasphemerBlock.PHASE) != 1) {
                    if (procedureStarted) state.getController().forceAnimationReset();
                    procedureStarted = false;
                    return PlayState.STOP;
                }
                if (!procedureStarted) {
                    procedureStarted = true;
                    state.getController().forceAnimationReset();
                    state.getController().setAnimation(RawAnimation.begin().thenPlay("1"));
                }
                return PlayState.CONTINUE;
            }));
    }
}
