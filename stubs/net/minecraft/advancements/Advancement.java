// Stand-in for Minecraft's Advancement: an advancement's parent and criterion names (triggers are not rebuilt; criteria are granted by code).
package net.minecraft.advancements;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;

public record Advancement(Optional<Identifier> parent, List<String> criteria) {
    // "criteria": {"name": {...}, ...} — only the names are kept.
    private static final Codec<List<String>> CRITERIA = new Codec<>() {
        @Override public <T> DataResult<Pair<List<String>, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapEntries(input).map(m -> Pair.of(List.copyOf(m.keySet()), input));
        }
        @Override public <T> DataResult<T> encode(List<String> names, DynamicOps<T> ops, T prefix) {
            Map<String, T> map = new LinkedHashMap<>();
            for (String name : names) map.put(name, ops.createMap(Map.of("trigger", ops.createString("minecraft:impossible"))));
            return DataResult.success(ops.createMap(map));
        }
    };
    public static final Codec<Advancement> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.optionalFieldOf("parent").forGetter(Advancement::parent),
            CRITERIA.optionalFieldOf("criteria", List.of()).forGetter(Advancement::criteria)
    ).apply(i, Advancement::new));
}
