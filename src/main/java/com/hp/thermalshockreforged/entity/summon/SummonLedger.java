/*
 * Tracks per-owner summon leases as data saved with the world. Each owner UUID maps child UUIDs to
 * the overworld game tick at which that lease ends, and a tick-sorted index lets expired leases be
 * dropped cheaply. Callers get the ledger through get, which prunes expired leases first. They
 * then call reserve or reserveGroup to claim slots under a concurrency cap, replace to swap one
 * child for another, or release to end a lease early. Only the owner map is written to disk; the
 * expiry index is rebuilt from it on load.
 */
package com.hp.thermalshockreforged.entity.summon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class SummonLedger extends SavedData {
    /**
     * Stored under one id in the overworld's data storage. The codec maps the whole ledger to and
     * from a single compound tag through load and save.
     */
    private static final SavedDataType<SummonLedger> FACTORY = new SavedDataType<>(
        Identifier.fromNamespaceAndPath("thermal_shock_reforged", "mangler_summons"),
        SummonLedger::new,
        CompoundTag.CODEC.xmap(SummonLedger::load, ledger -> ledger.save(new CompoundTag()))
    );

    /**
     * Owner to (child to expiry tick). Release and prune drop an owner whose map becomes empty.
     */
    private final Map<UUID, Map<UUID, Long>> owners = new HashMap<>();
    /**
     * Expiry tick to the leases ending at it. A key can outlive its lease, for example when a
     * child is reserved again at a new tick, so prune checks each key against owners before
     * removing anything.
     */
    private final TreeMap<Long, Set<Key>> expiry = new TreeMap<>();

    /**
     * Reads the overworld's game time whatever level is passed, so leases from every dimension
     * share one clock.
     */
    public static long clock(ServerLevel level) {
        return level.getServer().overworld().getGameTime();
    }

    public static SummonLedger get(ServerLevel level) {
        SummonLedger ledger = level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY);
        // Pruning on each fetch means callers never see a lease whose tick has been reached.
        ledger.prune(clock(level));
        return ledger;
    }

    private void prune(long time) {
        // The test is inclusive, so a lease ending at tick 100 is removed when the clock reads
        // 100, not 101.
        while (!expiry.isEmpty() && expiry.firstKey() <= time) {
            Map.Entry<Long, Set<Key>> entry = expiry.pollFirstEntry();
            for (Key key : entry.getValue()) {
                Map<UUID, Long> owned = owners.get(key.owner);
                // Removes the child only if its current expiry matches this bucket. A stale key
                // left by re-reserving the child at another tick is skipped.
                if (owned != null && Objects.equals(owned.get(key.child), entry.getKey())) {
                    owned.remove(key.child);
                    if (owned.isEmpty()) owners.remove(key.owner);
                    setDirty();
                }
            }
        }
    }

    public boolean reserve(UUID owner, UUID child, long expiresAt, int maxConcurrent) {
        Map<UUID, Long> owned = owners.computeIfAbsent(owner, ignored -> new HashMap<>());
        // The cap counts the owner's live leases. With maxConcurrent 3 and three already held, the
        // call returns false and stores nothing.
        if (owned.size() >= maxConcurrent) return false;
        owned.put(child, expiresAt);
        expiry.computeIfAbsent(expiresAt, ignored -> new HashSet<>()).add(new Key(owner, child));
        setDirty();
        return true;
    }

    public List<UUID> reserveGroup(UUID owner, int count, long expiresAt, int maxConcurrent) {
        // All-or-nothing: the whole group is refused up front if it cannot fit. With maxConcurrent
        // 5 and count 2, an owner holding 3 passes (3 > 3 is false), but one holding 4 is refused.
        // This means the loop's reserve calls stay under the cap.
        if (count <= 0 || count > maxConcurrent
            || owners.getOrDefault(owner, Map.of()).size() > maxConcurrent - count) {
            return List.of();
        }
        ArrayList<UUID> children = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Each child gets a fresh random id, and the ids are returned in creation order.
            UUID child = UUID.randomUUID();
            reserve(owner, child, expiresAt, maxConcurrent);
            children.add(child);
        }
        return children;
    }

    public void replace(UUID owner, UUID oldChild, UUID newChild, long expiresAt) {
        // The old lease is dropped first, so the swap does not change the owner's count. The new
        // lease is added without a cap check.
        release(owner, oldChild);
        owners.computeIfAbsent(owner, ignored -> new HashMap<>()).put(newChild, expiresAt);
        expiry.computeIfAbsent(expiresAt, ignored -> new HashSet<>()).add(new Key(owner, newChild));
        setDirty();
    }

    public void release(UUID owner, UUID child) {
        Map<UUID, Long> owned = owners.get(owner);
        if (owned == null) return;
        Long expiresAt = owned.remove(child);
        // When the child was not leased, nothing changes and the ledger is not marked dirty.
        if (expiresAt == null) return;
        if (owned.isEmpty()) owners.remove(owner);
        Set<Key> keys = expiry.get(expiresAt);
        if (keys != null) {
            keys.remove(new Key(owner, child));
            if (keys.isEmpty()) expiry.remove(expiresAt);
        }
        setDirty();
    }

    private static SummonLedger load(CompoundTag tag) {
        SummonLedger ledger = new SummonLedger();
        // Entries missing Owner or Child are skipped. A missing Until reads as tick 0, so that
        // lease is removed by the next prune.
        for (Tag value : tag.getListOrEmpty("Leases")) {
            CompoundTag leaseTag = (CompoundTag) value;
            if (leaseTag.read("Owner", UUIDUtil.CODEC).isEmpty() || leaseTag.read("Child", UUIDUtil.CODEC).isEmpty()) continue;
            UUID owner = leaseTag.read("Owner", UUIDUtil.CODEC).orElseThrow();
            UUID child = leaseTag.read("Child", UUIDUtil.CODEC).orElseThrow();
            long expiresAt = leaseTag.getLongOr("Until", 0L);
            ledger.owners.computeIfAbsent(owner, ignored -> new HashMap<>()).put(child, expiresAt);
            ledger.expiry.computeIfAbsent(expiresAt, ignored -> new HashSet<>()).add(new Key(owner, child));
        }
        return ledger;
    }

    /**
     * Writes one flat Leases list with Owner, Child and Until for each lease. The expiry index is
     * not saved.
     */
    private CompoundTag save(CompoundTag tag) {
        ListTag leases = new ListTag();
        this.owners.forEach((owner, children) -> children.forEach((child, expiresAt) -> {
            CompoundTag lease = new CompoundTag();
            lease.store("Owner", UUIDUtil.CODEC, owner);
            lease.store("Child", UUIDUtil.CODEC, child);
            lease.putLong("Until", expiresAt);
            leases.add(lease);
        }));
        tag.put("Leases", leases);
        return tag;
    }

    /**
     * Value equality on both ids lets release find and remove a lease's entry in an expiry set.
     */
    private record Key(UUID owner, UUID child) {}
}
