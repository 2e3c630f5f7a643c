// Stand-in for Minecraft's TagValueOutput: ValueOutput that writes into a CompoundTag, encoding with registry-aware NBT ops.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final DynamicOps<Tag> ops;
    private final CompoundTag output;

    TagValueOutput(ProblemReporter reporter, DynamicOps<Tag> ops, CompoundTag output) {
        this.reporter = reporter;
        this.ops = ops;
        this.output = output;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider lookup) {
        return new TagValueOutput(reporter, RegistryOps.create(NbtOps.INSTANCE, lookup), new CompoundTag());
    }

    public static TagValueOutput createWithoutContext(ProblemReporter reporter) { return new TagValueOutput(reporter, NbtOps.INSTANCE, new CompoundTag()); }

    public CompoundTag buildResult() { return output; }

    /**
     * If encoding fails, the key is left unwritten and nothing is reported; Minecraft's
     * TagValueOutput sends such failures to its ProblemReporter.
     */
    @Override public <T> void store(String key, Codec<T> codec, T value) {
        codec.encodeStart(ops, value).result().ifPresent(t -> output.put(key, t));
    }

    @Override public <T> void storeNullable(String key, Codec<T> codec, T value) { if (value != null) store(key, codec, value); }

    @Override public <T> void store(MapCodec<T> codec, T value) {
        codec.codec().encodeStart(ops, value).result().ifPresent(t -> {
            if (t instanceof CompoundTag c) for (String k : c.keySet()) output.put(k, c.get(k));
        });
    }

    @Override public void putBoolean(String key, boolean value) { output.putBoolean(key, value); }
    @Override public void putByte(String key, byte value) { output.putByte(key, value); }
    @Override public void putShort(String key, short value) { output.putShort(key, value); }
    @Override public void putInt(String key, int value) { output.putInt(key, value); }
    @Override public void putLong(String key, long value) { output.putLong(key, value); }
    @Override public void putFloat(String key, float value) { output.putFloat(key, value); }
    @Override public void putDouble(String key, double value) { output.putDouble(key, value); }
    @Override public void putString(String key, String value) { output.putString(key, value); }

    @Override public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        output.put(key, child);
        return new TagValueOutput(reporter, ops, child);
    }

    @Override public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        output.put(key, list);
        return new ValueOutputList() {
            @Override public ValueOutput addChild() {
                CompoundTag child = new CompoundTag();
                list.add(child);
                return new TagValueOutput(reporter, ops, child);
            }
            @Override public void discardLast() { list.remove(list.size() - 1); }
            @Override public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        output.put(key, list);
        return new TypedOutputList<T>() {
            // A value that fails to encode is skipped without any report.
            @Override public void add(T value) { codec.encodeStart(ops, value).result().ifPresent(list::add); }
            @Override public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override public void discard(String key) { output.remove(key); }
    @Override public boolean isEmpty() { return output.isEmpty(); }
}
