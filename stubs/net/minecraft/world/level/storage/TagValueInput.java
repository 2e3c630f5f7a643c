// Stand-in for Minecraft's TagValueInput: ValueInput that reads a CompoundTag, decoding with registry-aware NBT ops.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final HolderLookup.Provider lookup;
    private final DynamicOps<Tag> ops;
    private final CompoundTag tag;

    private TagValueInput(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag tag) {
        this.reporter = reporter;
        this.lookup = lookup;
        this.ops = lookup == null ? NbtOps.INSTANCE : RegistryOps.create(NbtOps.INSTANCE, lookup);
        this.tag = tag;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag tag) { return new TagValueInput(reporter, lookup, tag); }

    public static ValueInputList create(ProblemReporter reporter, HolderLookup.Provider lookup, List<CompoundTag> tags) {
        List<ValueInput> list = new ArrayList<>();
        for (CompoundTag t : tags) list.add(new TagValueInput(reporter, lookup, t));
        return new InputList(list);
    }

    /**
     * A value that fails to decode gives an empty result here, and the reporter is stored but
     * never used; Minecraft's TagValueInput reports such decode failures to its ProblemReporter.
     */
    @Override public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag t = tag.get(key);
        return t == null ? Optional.empty() : codec.parse(ops, t).result();
    }

    @Override public <T> Optional<T> read(MapCodec<T> codec) { return codec.codec().parse(ops, tag).result(); }

    @Override public Optional<ValueInput> child(String key) { return tag.getCompound(key).map(c -> new TagValueInput(reporter, lookup, c)); }
    @Override public ValueInput childOrEmpty(String key) { return child(key).orElseGet(() -> new TagValueInput(reporter, lookup, new CompoundTag())); }

    @Override public Optional<ValueInputList> childrenList(String key) {
        return tag.getList(key).map(list -> {
            List<ValueInput> out = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) if (list.get(i) instanceof CompoundTag c) out.add(new TagValueInput(reporter, lookup, c));
            return new InputList(out);
        });
    }

    @Override public ValueInputList childrenListOrEmpty(String key) { return childrenList(key).orElseGet(() -> new InputList(List.of())); }

    @Override public <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec) {
        return tag.getList(key).map(list -> {
            List<T> out = new ArrayList<>();
            // Elements that fail to decode are dropped from the list without any report.
            for (int i = 0; i < list.size(); i++) codec.parse(ops, list.get(i)).result().ifPresent(out::add);
            return new TypedList<>(out);
        });
    }

    @Override public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) { return list(key, codec).orElseGet(() -> new TypedList<>(List.of())); }

    @Override public boolean getBooleanOr(String key, boolean fallback) { return tag.getBooleanOr(key, fallback); }
    @Override public byte getByteOr(String key, byte fallback) { return tag.getByteOr(key, fallback); }
    @Override public int getShortOr(String key, short fallback) { return tag.getShortOr(key, fallback); }
    @Override public Optional<Integer> getInt(String key) { return tag.getInt(key); }
    @Override public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }
    @Override public long getLongOr(String key, long fallback) { return tag.getLongOr(key, fallback); }
    @Override public Optional<Long> getLong(String key) { return tag.getLong(key); }
    @Override public float getFloatOr(String key, float fallback) { return tag.getFloatOr(key, fallback); }
    @Override public double getDoubleOr(String key, double fallback) { return tag.getDoubleOr(key, fallback); }
    @Override public Optional<String> getString(String key) { return tag.getString(key); }
    @Override public String getStringOr(String key, String fallback) { return tag.getStringOr(key, fallback); }
    @Override public HolderLookup.Provider lookup() { return lookup; }

    private record InputList(List<ValueInput> items) implements ValueInputList {
        @Override public boolean isEmpty() { return items.isEmpty(); }
        @Override public Stream<ValueInput> stream() { return items.stream(); }
        @Override public Iterator<ValueInput> iterator() { return items.iterator(); }
    }

    private record TypedList<T>(List<T> items) implements TypedInputList<T> {
        @Override public boolean isEmpty() { return items.isEmpty(); }
        @Override public Stream<T> stream() { return items.stream(); }
        @Override public Iterator<T> iterator() { return items.iterator(); }
    }

}
