/*
 * Holds a one-shot latch on a cache block: claim sets it and succeeds only while unset, and
 * release clears it so a failed open can be retried. The latch is saved under CacheConsumed, and
 * loading accepts either CacheConsumed or EnchantedCacheConsumed as true.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Cache block entity with a one-shot claim latch that can be released again. */
public final class CacheBlockEntity extends GeoDecorBlockEntity {
    private boolean consumed;

    public CacheBlockEntity(GeoDecorKind kind, BlockPos position, BlockState state) {
        super(kind, position, state);
    }

    /**
     * Returns false when already claimed, so a second open on the same block entity stops before
     * any reward.
     */
    boolean claim() {
        if (consumed) {
            return false;
        }
        consumed = true;
        setChanged();
        return true;
    }

    void release() {
        consumed = false;
        setChanged();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Either stored flag being true marks the cache as consumed.
        consumed = input.getBooleanOr("CacheConsumed", false) || input.getBooleanOr("EnchantedCacheConsumed", false);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putBoolean("CacheConsumed", consumed);
    }
}
