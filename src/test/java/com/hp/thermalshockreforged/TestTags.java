package com.hp.thermalshockreforged;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;

/**
 * Tag contents a test brings, as a data pack would: the entries are added to the tag until the
 * returned binding is closed, which puts the tags the data gave back. The mod ships no entity,
 * block or biome tags of its own, so tests that need a tagged mob name it here.
 */
public final class TestTags
{
    private TestTags()
    {
    }

    public interface Binding extends AutoCloseable
    {
        @Override
        void close();
    }

    @SafeVarargs
    public static <T> Binding bind(final Registry<T> registry, final TagKey<T> tag, final T... values)
    {
        final Map<TagKey<T>, List<Holder<T>>> before = new LinkedHashMap<>();
        registry.listTags().forEach(named -> before.put(named.key(), List.copyOf(named.contents())));
        final Map<TagKey<T>, List<Holder<T>>> after = new LinkedHashMap<>(before);
        final List<Holder<T>> contents = new ArrayList<>(before.getOrDefault(tag, List.of()));
        for (final T value : values)
        {
            contents.add(registry.wrapAsHolder(value));
        }
        after.put(tag, contents);
        registry.bindTags(after);
        return () -> registry.bindTags(before);
    }
}
