// Stand-in for Minecraft's Advancement: an advancement's parent and its criteria by name.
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

/**
 * Only the parent and the criteria are kept; the display, rewards and requirements that
 * Minecraft's Advancement also reads from the file are skipped by this codec.
 */
public record Advancement(Optional<Identifier> parent, Map<String, Criterion> triggers) {
    // "criteria": {"name": {...}, ...}, in the file's order.
    private static final Codec<Map<String, Criterion>> CRITERIA = new Codec<>() {
        @Override public <T> DataResult<Pair<Map<String, Criterion>, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapEntries(input).flatMap(m -> {
                Map<String, Criterion> criteria = new LinkedHashMap<>();
                for (Map.Entry<String, T> e : m.entrySet()) {
                    DataResult<Criterion> c = Criterion.CODEC.parse(ops, e.getValue());
                    if (c.isError()) return DataResult.error(() -> e.getKey() + ": " + c.errorMessage().orElse(""));
                    criteria.put(e.getKey(), c.getOrThrow());
                }
                return DataResult.success(Pair.of(criteria, input));
            });
        }
        @Override public <T> DataResult<T> encode(Map<String, Criterion> criteria, DynamicOps<T> ops, T prefix) {
            Map<String, T> map = new LinkedHashMap<>();
            for (Map.Entry<String, Criterion> e : criteria.entrySet()) map.put(e.getKey(), Criterion.CODEC.encodeStart(ops, e.getValue()).getOrThrow());
            return DataResult.success(ops.createMap(map));
        }
    };
    public static final Codec<Advancement> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.optionalFieldOf("parent").forGetter(Advancement::parent),
            CRITERIA.optionalFieldOf("criteria", Map.of()).forGetter(Advancement::triggers)
    ).apply(i, Advancement::new));

    // The criterion names, in the file's order.
    public List<String> criteria() { return List.copyOf(triggers.keySet()); }
}
