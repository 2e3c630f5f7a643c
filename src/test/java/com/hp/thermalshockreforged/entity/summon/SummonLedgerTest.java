package com.hp.thermalshockreforged.entity.summon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.Arena;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The summon ledger holds each owner's leases up to a cap, all or nothing for a group, and
 * frees a slot on release or once the lease's time comes.
 */
class SummonLedgerTest
{
    @Test
    void groupsFitUnderTheCapAndSlotsFreeOnReleaseOrExpiry()
    {
        final UUID owner = UUID.randomUUID();
        final long now = SummonLedger.clock(Arena.level());
        final SummonLedger ledger = SummonLedger.get(Arena.level());
        final List<UUID> first = ledger.reserveGroup(owner, 3, now + 1000, 5);
        assertEquals(3, first.size());
        assertTrue(ledger.reserveGroup(owner, 3, now + 1000, 5).isEmpty());
        ledger.release(owner, first.get(0));
        assertEquals(3, ledger.reserveGroup(owner, 3, now + 1000, 5).size());
        assertFalse(ledger.reserve(owner, UUID.randomUUID(), now + 1000, 5));

        final UUID other = UUID.randomUUID();
        assertTrue(ledger.reserve(other, UUID.randomUUID(), now + 3, 1));
        assertFalse(SummonLedger.get(Arena.level()).reserve(other, UUID.randomUUID(), now + 3, 1));
        TestGame.server().tick(3);
        assertTrue(SummonLedger.get(Arena.level()).reserve(other, UUID.randomUUID(), now + 100, 1));
    }
}
