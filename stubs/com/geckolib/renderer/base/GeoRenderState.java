// Stand-in for GeckoLib's GeoRenderState: render states carrying GeckoLib data by ticket.
package com.geckolib.renderer.base;

import com.geckolib.constant.dataticket.DataTicket;
import java.util.HashMap;
import java.util.Map;
import org.jspecify.annotations.Nullable;

public interface GeoRenderState {
    // The state's own ticket map; entity and block-entity render states keep one as a field.
    Map<DataTicket<?>, Object> getDataMap();

    default <D> void addGeckolibData(DataTicket<D> ticket, @Nullable D data) { getDataMap().put(ticket, data); }

    default boolean hasGeckolibData(DataTicket<?> ticket) { return getDataMap().containsKey(ticket); }

    @SuppressWarnings("unchecked")
    default <D> @Nullable D getGeckolibData(DataTicket<D> ticket) { return (D) getDataMap().get(ticket); }

    default <D> D getOrDefaultGeckolibData(DataTicket<D> ticket, D fallback) {
        D data = getGeckolibData(ticket);
        return data == null ? fallback : data;
    }

    // A render state of its own, for renderers (items) that have no game render state.
    class Impl implements GeoRenderState {
        private final Map<DataTicket<?>, Object> data = new HashMap<>();
        @Override public Map<DataTicket<?>, Object> getDataMap() { return data; }
    }
}
