// Stand-in for DFU's MapLike: read access to the fields of a map-shaped value.
package com.mojang.serialization;

import java.util.Map;

public interface MapLike<T> {
    T get(String key);

    static <T> MapLike<T> of(Map<String, T> map) { return map::get; }
}
