/*
 * Stores world-wide progression state (crux stage, altar unlock, structure placement, keystone
 * notice, ore tier choices) as saved data that always lives in the overworld's storage. It is
 * serialized through a codec that maps a compound tag with load and save. register hooks
 * level-load and server-stop events, so each server's instance is cached in LOADED for
 * forGeneration, which throws if the overworld has not loaded yet. Structures are placed through
 * begin/finish pairs: begin refuses while the structure exists or a placement is in progress, and
 * finish clears that flag and records success. Mutators call setDirty only when a value actually
 * changes, except the notice counter, which marks dirty on every counted tick.
 */
package com.hp.thermalshockreforged.world;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class WorldProgressData extends SavedData {
    private static final String ID = "thermal_shock_reforged_world_progress";

    /**
     * Decoding runs load on the stored tag and encoding runs save into a fresh CompoundTag; the
     * no-argument constructor supplies the default instance when nothing is stored yet.
     */
    private static final SavedDataType<WorldProgressData> FACTORY = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "world_progress"),
            WorldProgressData::new,
            CompoundTag.CODEC.xmap(WorldProgressData::load, data -> data.save(new CompoundTag())));
    /**
     * Keyed by server so each running server sees its own instance; entries are dropped when that
     * server stops.
     */
    private static final ConcurrentMap<MinecraftServer, WorldProgressData> LOADED = new ConcurrentHashMap<>();

    private double worldCrux;

    private volatile boolean altarUnlocked;

    /**
     * Defaults to true, and load keeps it true when the key is absent from older saves.
     */
    private volatile boolean squallSpawn = true;

    private boolean palaceExists;
    /**
     * The placing flags are never saved, so they are false after a reload even if a placement was
     * interrupted.
     */
    private boolean palacePlacing;
    private boolean shalespringExists;
    private boolean shalespringPlacing;
    private boolean keystoneExists;
    private boolean keystonePlacing;
    private boolean keystonePuzzleHintShown;
    private boolean keystoneLeverHintShown;
    /**
     * -1 means no notice is running; 0 to 199 is the number of ticks already counted.
     */
    private int keystoneNoticeTicks = -1;
    private Identifier keystoneNoticeDimension;
    private BlockPos keystoneNoticeAnchor = BlockPos.ZERO;

    /**
     * 0 means not chosen yet; a chosen tier is 1 or 2.
     */
    private volatile int oreTier1;
    private volatile int oreTier2;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(WorldProgressData::levelLoaded);
        NeoForge.EVENT_BUS.addListener(WorldProgressData::serverStopped);
    }

    private static void levelLoaded(LevelEvent.Load event) {
        // Only the overworld load fills the cache, because get resolves the overworld storage
        // whichever level it is given.
        if (event.getLevel() instanceof ServerLevel level && level.dimension().equals(Level.OVERWORLD))
            LOADED.put(level.getServer(), get(level));
    }

    private static void serverStopped(ServerStoppedEvent event) {
        LOADED.remove(event.getServer());
    }

    public static WorldProgressData forGeneration(ServerLevel level) {
        WorldProgressData data = LOADED.get(level.getServer());
        if (data == null)
            throw new IllegalStateException("World progress was not loaded before chunk generation");
        return data;
    }

    public boolean altarUnlocked() {
        return altarUnlocked;
    }

    public boolean squallSpawn() {
        return squallSpawn;
    }

    /**
     * Returns true only on the call that actually flips the flag, so callers can react once.
     */
    public boolean unlockAltars() {
        if (altarUnlocked)
            return false;
        altarUnlocked = true;
        setDirty();
        return true;
    }

    public int oreTier1() {
        return oreTier1;
    }

    public int oreTier2() {
        return oreTier2;
    }

    /**
     * Each tier left at 0 is drawn independently with nextInt(2) + 1, giving 1 or 2. For example,
     * with tier1 already 2 and tier2 0, only tier2 is drawn. The new choices are then saved and
     * broadcast. Once both are set the method returns early without broadcasting.
     */
    public void initializeOreChoices(ServerLevel level) {
        if (!level.getServer().isSameThread())
            throw new IllegalStateException("Ore selection must run on the server thread");
        if (oreTier1 != 0 && oreTier2 != 0)
            return;

        if (oreTier1 == 0)
            oreTier1 = level.getRandom().nextInt(2) + 1;
        if (oreTier2 == 0)
            oreTier2 = level.getRandom().nextInt(2) + 1;
        setDirty();
        ThermalShockReforged.LOGGER.debug("Ore choices initialized: tier1={}, tier2={}", oreTier1, oreTier2);
        OreChoicePayload.broadcast(level);
    }

    /**
     * Any dimension's level yields the same overworld instance, so all dimensions share one
     * progress record.
     */
    public static WorldProgressData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY);
    }

    public boolean palaceExists() {
        return palaceExists;
    }

    public boolean beginPalacePlacement() {
        if (palaceExists || palacePlacing)
            return false;
        palacePlacing = true;
        return true;
    }

    /**
     * Must follow every successful beginPalacePlacement, even when placement failed; otherwise
     * palacePlacing stays true and every later begin returns false until a reload.
     */
    public void finishPalacePlacement(boolean placed) {
        palacePlacing = false;
        if (placed && !palaceExists) {
            palaceExists = true;
            setDirty();
        }
    }

    public boolean beginShalespringPlacement() {
        if (shalespringExists || shalespringPlacing)
            return false;
        shalespringPlacing = true;
        return true;
    }

    public void finishShalespringPlacement(boolean placed) {
        shalespringPlacing = false;
        if (placed)
            markShalespringExists();
    }

    /**
     * Can record an existing structure without a begin call; it leaves the placing flag untouched.
     */
    public void markShalespringExists() {
        if (!shalespringExists) {
            shalespringExists = true;
            setDirty();
        }
    }

    public boolean beginKeystonePlacement() {
        if (keystoneExists || keystonePlacing)
            return false;
        keystonePlacing = true;
        return true;
    }

    /**
     * Success starts the notice at tick 0 and stores where it applies; the anchor is stored as an
     * immutable copy so later changes to a mutable position passed in cannot move it.
     */
    public void finishKeystonePlacement(boolean placed, Identifier dimension, BlockPos anchor) {
        keystonePlacing = false;
        if (placed && !keystoneExists) {
            keystoneExists = true;
            keystoneNoticeTicks = 0;
            keystoneNoticeDimension = dimension;
            keystoneNoticeAnchor = anchor.immutable();
            setDirty();
        }
    }

    /**
     * Returns -1 when no notice is running, otherwise the new elapsed count from 1 to 200. At 199
     * the count becomes 200, the counter resets to -1 and 200 is returned; the next call returns
     * -1. Marking dirty each tick lets an unfinished notice resume after a reload.
     */
    public int advanceKeystoneNotice() {
        if (keystoneNoticeTicks < 0 || keystoneNoticeTicks >= 200)
            return -1;
        int elapsed = ++keystoneNoticeTicks;
        if (elapsed == 200)
            keystoneNoticeTicks = -1;
        setDirty();
        return elapsed;
    }

    public Identifier keystoneNoticeDimension() {
        return keystoneNoticeDimension;
    }

    public BlockPos keystoneNoticeAnchor() {
        return keystoneNoticeAnchor;
    }

    public boolean keystoneExists() {
        return keystoneExists;
    }

    /**
     * True once the keystone exists and its notice has finished or was not restored on load.
     */
    public boolean keystoneNoticeComplete() {
        return keystoneExists && keystoneNoticeTicks < 0;
    }

    public boolean markKeystonePuzzleHintShown() {
        if (keystonePuzzleHintShown)
            return false;
        keystonePuzzleHintShown = true;
        setDirty();
        return true;
    }

    public boolean markKeystoneLeverHintShown() {
        if (keystoneLeverHintShown)
            return false;
        keystoneLeverHintShown = true;
        setDirty();
        return true;
    }

    public double worldCrux() {
        return worldCrux;
    }

    /**
     * Crux only ever rises; NaN, infinite or lower stages are ignored.
     */
    public void advanceCrux(double stage) {
        if (Double.isFinite(stage) && stage > worldCrux) {
            worldCrux = stage;
            setDirty();
        }
    }

    private static WorldProgressData load(CompoundTag tag) {
        WorldProgressData data = new WorldProgressData();
        double value = tag.getDoubleOr("WorldCrux", 0.0);
        // A non-finite or negative stored value becomes 0.
        data.worldCrux = Double.isFinite(value) ? Math.max(0.0, value) : 0.0;
        data.altarUnlocked = tag.getBooleanOr("AltarUnlocked", false);
        // Absent key means true; a present key uses its stored value.
        data.squallSpawn = !tag.contains("SquallSpawn") || tag.getBooleanOr("SquallSpawn", false);
        data.palaceExists = tag.getBooleanOr("PalaceExists", false);
        data.shalespringExists = tag.getBooleanOr("ShalespringExists", false);
        data.keystoneExists = tag.getBooleanOr("KeystoneExists", false);
        data.keystonePuzzleHintShown = tag.getBooleanOr("KeystonePuzzleHintShown", false);
        data.keystoneLeverHintShown = tag.getBooleanOr("KeystoneLeverHintShown", false);
        data.keystoneNoticeDimension = Identifier.tryParse(tag.getStringOr("KeystoneNoticeDimension", ""));
        data.keystoneNoticeAnchor = BlockPos.of(tag.getLongOr("KeystoneNoticeAnchor", 0L));
        int noticeTicks = tag.getIntOr("KeystoneNoticeTicks", 0);
        // getIntOr also returns 0 for a missing key, so the NumericTag check tells a stored 0 from
        // absence. The notice resumes only with an existing keystone, a parsed dimension and a
        // count from 0 to 199; otherwise it stays at -1.
        if (data.keystoneExists && data.keystoneNoticeDimension != null && tag.get("KeystoneNoticeTicks") instanceof NumericTag
                && noticeTicks >= 0 && noticeTicks < 200) {
            data.keystoneNoticeTicks = noticeTicks;
        }
        // Any stored value other than 1 or 2 becomes 0, so initializeOreChoices draws it again.
        data.oreTier1 = validOreTier(tag.getIntOr("OreTier1", 0));
        data.oreTier2 = validOreTier(tag.getIntOr("OreTier2", 0));
        return data;
    }

    private static int validOreTier(int value) {
        return value == 1 || value == 2 ? value : 0;
    }

    /**
     * The -1 notice counter is written as is and load rejects negatives, so a finished notice
     * stays finished; the dimension key is written only when set.
     */
    private CompoundTag save(CompoundTag tag) {
        tag.putDouble("WorldCrux", worldCrux);
        tag.putBoolean("AltarUnlocked", altarUnlocked);
        tag.putBoolean("SquallSpawn", squallSpawn);
        tag.putBoolean("PalaceExists", palaceExists);
        tag.putBoolean("ShalespringExists", shalespringExists);
        tag.putBoolean("KeystoneExists", keystoneExists);
        tag.putBoolean("KeystonePuzzleHintShown", keystonePuzzleHintShown);
        tag.putBoolean("KeystoneLeverHintShown", keystoneLeverHintShown);
        tag.putInt("KeystoneNoticeTicks", keystoneNoticeTicks);
        if (keystoneNoticeDimension != null)
            tag.putString("KeystoneNoticeDimension", keystoneNoticeDimension.toString());
        tag.putLong("KeystoneNoticeAnchor", keystoneNoticeAnchor.asLong());
        tag.putInt("OreTier1", oreTier1);
        tag.putInt("OreTier2", oreTier2);
        return tag;
    }
}
