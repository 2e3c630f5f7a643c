/*
 * Runs a 40-step countdown that turns one Pylon Core block into a loot drop or an explosion.
 * begin() checks the core, stores this task's UUID in the core's persistent data as an ownership
 * marker, spawns the task entity, and sets the block's ANIMATION to 1. Each tick re-pins the
 * entity and queues it with ServerEndTickTasks. Each queued endTick() counts down, and at zero it
 * acts on the core only if the marker still holds this task's UUID. The countdown state and the
 * arming flag are saved, so a pending activation survives a reload.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlockEntity;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/** Delayed activation task bound to a single Pylon Core through a marker in its persistent data. */
public final class PylonCoreActivationEntity extends Entity implements ServerEndTickTask {
    /**
     * anchor and dimension tie the task to one block in one level. The dimension string is checked
     * on every tick and end tick, so the task never acts in another level. remaining counts end
     * ticks, and consumed stops a second firing.
     */
    private BlockPos anchor = BlockPos.ZERO; private String dimension = ""; private boolean explosive;
    private ResourceKey<LootTable> loot; private boolean armed; private boolean consumed; private int remaining = 40;

    /**
     * The entity only carries the task, so it has no physics or gravity and stays where begin()
     * puts it.
     */
    public PylonCoreActivationEntity(EntityType<? extends PylonCoreActivationEntity> type, Level level) {
        super(type, level); this.noPhysics = true; setNoGravity(true);
    }

    /** Starts activation; a null loot table makes the Core explode instead of dropping dust. */
    public static boolean begin(ServerLevel level, BlockPos pos, ResourceKey<LootTable> loot) {
        // A null loot key is the only signal for explosive mode, so a non-null key always means a
        // dust drop.
        boolean explosive = loot == null;
        // The presence of a marker means another task already owns this core, so a second call
        // returns false rather than stacking activations.
        if (!(level.getBlockEntity(pos) instanceof GeoDecorBlockEntity core)
                || core.kind != GeoDecorKind.PYLON_CORE
                || core.getPersistentData().read("PylonCoreActivation", UUIDUtil.CODEC).isPresent()) return false;
        // A missing table resolves to LootTable.EMPTY. Checking it here leaves the core untouched
        // and unmarked instead of failing 40 ticks later.
        if (!explosive && level.getServer().reloadableRegistries().getLootTable(loot) == LootTable.EMPTY) {
            ThermalShockReforged.LOGGER.warn("Pylon core dust table is unavailable; keeping inactive core: position={}", pos);
            return false;
        }
        PylonCoreActivationEntity task = SanctumContent.CORE_ACTIVATION.get()
                .create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return false;
        // immutable() is needed because the caller's BlockPos may be mutable, and anchor is kept
        // for the task's whole life.
        task.anchor = pos.immutable(); task.setPos(Vec3.atLowerCornerOf(pos));
        task.dimension = level.dimension().identifier().toString();
        task.explosive = explosive; task.loot = loot; task.armed = true;
        CompoundTag data = core.getPersistentData();
        // The marker is written before the spawn so that onAddedToLevel and the first end tick
        // already find the core claimed by this UUID.
        data.store("PylonCoreActivation", UUIDUtil.CODEC, task.getUUID());
        core.setChanged();
        // If the spawn is refused, the task is dropped and the marker is rolled back, so the core
        // can be activated again.
        if (!level.addFreshEntity(task)) {
            task.discard(); // Clear the marker only if it still belongs to this task.
            // The block entity must still be the same object and the stored UUID must equal this
            // task's. This stops the rollback from erasing a marker that now belongs to another
            // task.
            if (level.getBlockEntity(pos) == core
                    && data.read("PylonCoreActivation", UUIDUtil.CODEC).isPresent()
                    && data.read("PylonCoreActivation", UUIDUtil.CODEC).orElseThrow()
                    .equals(task.getUUID())) {
                data.remove("PylonCoreActivation");
                core.setChanged();
            }
            ThermalShockReforged.LOGGER.warn("Pylon core activation could not be scheduled: position={}, explosive={}", pos, explosive);
            return false;
        }
        // The ANIMATION change runs only if the block is still a Pylon Core, since setValue needs
        // that block's property.
        if (level.getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.PYLON_CORE)))
            level.setBlock(pos, level.getBlockState(pos).setValue(GeoDecorBlock.ANIMATION, 1), Block.UPDATE_ALL);
        // Explosive activations use a pitch argument of -1 in place of 1, so both kinds share one
        // sound event.
        level.playSound(null, pos, SoundEvents.CONDUIT_ACTIVATE, SoundSource.NEUTRAL, 1.0f, explosive ? -1.0f : 1.0f);
        ThermalShockReforged.LOGGER.debug(
                "Pylon core activation committed: position={}, dimension={}, explosive={}, task={}",
                pos, task.dimension, explosive, task.getUUID());
        return true;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    /**
     * Refusing teleports between levels and ignoring all damage keeps the entity in its level
     * until the task itself discards it.
     */
    @Override public boolean canTeleport(Level from, Level to) { return false; }
    /**
     * This also covers a task loaded from save: armed is recomputed on load, so only a valid,
     * unfired task gets queued.
     */
    @Override public void onAddedToLevel() {
        super.onAddedToLevel();
        if (armed && !consumed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            // A task that is disarmed, consumed or in the wrong level removes itself here.
            // Otherwise it snaps back to the anchor and is queued for this tick's end.
            if (!armed || consumed || !dimension.equals(server.dimension().identifier().toString())) discard();
            else { setPos(Vec3.atLowerCornerOf(anchor)); ServerEndTickTasks.schedule(server, getUUID()); }
        }
    }

    /**
     * Returns the core only when its chunk is loaded, the block is still a Pylon Core, and the
     * marker equals this task's UUID. A broken, replaced or re-claimed core gives null and is left
     * alone.
     */
    private GeoDecorBlockEntity ownCore(ServerLevel level) {
        if (!level.hasChunkAt(anchor) || !level.getBlockState(anchor).is(GeoDecorContent.block(GeoDecorKind.PYLON_CORE))
                || !(level.getBlockEntity(anchor) instanceof GeoDecorBlockEntity core)) return null;
        CompoundTag data = core.getPersistentData();
        return data.read("PylonCoreActivation", UUIDUtil.CODEC).isPresent()
                && data.read("PylonCoreActivation", UUIDUtil.CODEC).orElseThrow().equals(getUUID()) ? core : null;
    }

    /**
     * Undoes begin() on a core this task owns: it clears the marker and returns ANIMATION to 0 if
     * the block type is unchanged.
     */
    private void release(ServerLevel level, GeoDecorBlockEntity core) {
        if (core == null) return;
        core.getPersistentData().remove("PylonCoreActivation");
        core.setChanged();
        if (level.getBlockState(anchor).is(core.getBlockState().getBlock()))
            level.setBlock(anchor, level.getBlockState(anchor).setValue(GeoDecorBlock.ANIMATION, 0), Block.UPDATE_ALL);
    }

    @Override public void endTick(ServerLevel level) {
        // Unlike tick(), this guard also checks isRemoved(), so a task discarded earlier in the
        // same tick does nothing.
        if (isRemoved() || !armed || consumed || !dimension.equals(level.dimension().identifier().toString())) { discard(); return; }
        // Starting from 40, calls 1 to 39 leave 39 down to 1 and requeue, and the 40th call
        // reaches 0 and falls through to fire.
        if (--remaining > 0) { ServerEndTickTasks.schedule(level, getUUID()); return; }
        // consumed is set and the entity discarded before any world change, so even a failure
        // below cannot make it fire again.
        consumed = true; discard();
        GeoDecorBlockEntity core = ownCore(level);
        // Explosive cores have no loot table.
        LootTable table = null;
        // The table is looked up again because reloadable registries can change during the
        // countdown. An EMPTY result cancels the conversion and frees the core.
        if (!explosive) table = level.getServer().reloadableRegistries().getLootTable(loot);
        if (!explosive && table == LootTable.EMPTY) {
            release(level, core);
            ThermalShockReforged.LOGGER.warn("Pylon core conversion cancelled because dust table disappeared: position={}, originalCorePresent={}", anchor, core != null);
            return;
        }
        // When core is null there is nothing to remove, and the rest still runs. If removal is
        // rejected, the core is released. A dust conversion then stops, while an explosive one
        // still explodes.
        if (core != null && !level.setBlock(anchor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) {
            release(level, core);
            if (!explosive) {
                ThermalShockReforged.LOGGER.warn("Pylon core conversion removal was rejected: position={}", anchor);
                return;
            }
        }
        // The blast is centred 1.5 above the anchor's lower corner with power 4, and explosive
        // tasks end here without loot or particles.
        if (explosive) { level.explode(null, anchor.getX(), anchor.getY() + 1.5, anchor.getZ(), 4.0f, Level.ExplosionInteraction.BLOCK); return; }
        level.playSound(null, anchor, SoundEvents.CONDUIT_DEACTIVATE, SoundSource.NEUTRAL, 1.0f, 1.0f);
        level.playSound(null, anchor, SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.NEUTRAL, 0.8f, 1.0f);
        // The drop point is the block's horizontal centre, 2.5 blocks above the anchor. It is
        // passed to the loot table as ORIGIN under the CHEST parameter set.
        Vec3 origin = new Vec3(anchor.getX() + 0.5, anchor.getY() + 2.5, anchor.getZ() + 0.5);
        LootParams params = new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, origin).create(LootContextParamSets.CHEST);
        for (ItemStack stack : table.getRandomItems(params)) {
            ItemEntity item = new ItemEntity(level, origin.x, origin.y, origin.z, stack);
            // The default pickup delay stops players from collecting the dust the instant it
            // spawns.
            item.setDefaultPickUpDelay(); level.addFreshEntity(item);
        }
        level.sendParticles(ParticleTypes.END_ROD, anchor.getX(), anchor.getY() + 1.5, anchor.getZ(), 30, 0.2, 0.2, 0.2, 0.2);
    }

    /**
     * The loot key is written only when present, so explosive tasks save without one.
     */
    @Override protected void addAdditionalSaveData(ValueOutput output) {
        output.putLong("CoreAnchor", anchor.asLong()); output.putString("CoreDimension", dimension);
        output.putBoolean("CoreExplosive", explosive); if (loot != null) output.putString("CoreLoot", loot.identifier().toString());
        output.putBoolean("CoreArmed", armed); output.putBoolean("CoreConsumed", consumed); output.putInt("CoreRemaining", remaining);
    }
    @Override protected void readAdditionalSaveData(ValueInput input) {
        anchor = BlockPos.of(input.getLongOr("CoreAnchor", 0L)); dimension = input.getStringOr("CoreDimension", "");
        explosive = input.getBooleanOr("CoreExplosive", false); consumed = input.getBooleanOr("CoreConsumed", false);
        // The clamp keeps a loaded countdown between 1 and 40. A missing value reads as 0 and
        // becomes 1, so that task fires on its first end tick after loading.
        remaining = Math.clamp(input.getIntOr("CoreRemaining", 0), 1, 40);
        Identifier id = Identifier.tryParse(input.getStringOr("CoreLoot", ""));
        loot = id == null ? null : ResourceKey.create(Registries.LOOT_TABLE, id);
        // armed is rebuilt rather than trusted. It needs the saved flag, a parseable dimension,
        // and either explosive mode or a loot key. A task that fails is discarded by its next
        // tick().
        armed = input.getBooleanOr("CoreArmed", false) && Identifier.tryParse(dimension) != null
                && (explosive || loot != null);
    }
}
