// Stand-in for Minecraft's CompoundTag: a string-keyed NBT map.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.PASSTHROUGH.comapFlatMap(
        d -> d.convert(NbtOps.INSTANCE).getValue() instanceof CompoundTag c ? DataResult.success(c) : DataResult.error(() -> "Not a compound tag: " + d),
        c -> new com.mojang.serialization.Dynamic<>(NbtOps.INSTANCE, c));

    private final Map<String, Tag> tags;

    public CompoundTag() { this(new LinkedHashMap<>()); }
    private CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    /**
     * Stores a null value without complaint, where the game's CompoundTag rejects a null NBT value
     * with an exception.
     */
    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public Tag remove(String key) { return tags.remove(key); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public int size() { return tags.size(); }
    public Set<String> keySet() { return tags.keySet(); }
    public Set<Map.Entry<String, Tag>> entrySet() { return tags.entrySet(); }

    public void putBoolean(String key, boolean v) { put(key, ByteTag.valueOf(v)); }
    public void putByte(String key, byte v) { put(key, ByteTag.valueOf(v)); }
    public void putShort(String key, short v) { put(key, ShortTag.valueOf(v)); }
    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }
    public void putFloat(String key, float v) { put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }

    private Optional<Tag> opt(String key) { return Optional.ofNullable(tags.get(key)); }
    public Optional<Boolean> getBoolean(String key) { return opt(key).flatMap(Tag::asBoolean); }
    public Optional<Byte> getByte(String key) { return opt(key).flatMap(Tag::asByte); }
    public Optional<Short> getShort(String key) { return opt(key).flatMap(Tag::asShort); }
    public Optional<Integer> getInt(String key) { return opt(key).flatMap(Tag::asInt); }
    public Optional<Long> getLong(String key) { return opt(key).flatMap(Tag::asLong); }
    public Optional<Float> getFloat(String key) { return opt(key).flatMap(Tag::asFloat); }
    public Optional<Double> getDouble(String key) { return opt(key).flatMap(Tag::asDouble); }
    public Optional<String> getString(String key) { return opt(key).flatMap(Tag::asString); }
    public Optional<CompoundTag> getCompound(String key) { return opt(key).flatMap(Tag::asCompound); }
    public Optional<ListTag> getList(String key) { return opt(key).flatMap(Tag::asList); }

    public boolean getBooleanOr(String key, boolean fallback) { return getBoolean(key).orElse(fallback); }
    public byte getByteOr(String key, byte fallback) { return getByte(key).orElse(fallback); }
    public short getShortOr(String key, short fallback) { return getShort(key).orElse(fallback); }
    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }
    public long getLongOr(String key, long fallback) { return getLong(key).orElse(fallback); }
    public float getFloatOr(String key, float fallback) { return getFloat(key).orElse(fallback); }
    public double getDoubleOr(String key, double fallback) { return getDouble(key).orElse(fallback); }
    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
    public ListTag getListOrEmpty(String key) { return getList(key).orElseGet(ListTag::new); }

    // Stores or reads a value with a codec, as NBT.
    public <T> void store(String key, Codec<T> codec, T value) { codec.encodeStart(NbtOps.INSTANCE, value).result().ifPresent(t -> put(key, t)); }
    public <T> Optional<T> read(String key, Codec<T> codec) { return opt(key).flatMap(t -> codec.parse(NbtOps.INSTANCE, t).result()); }

    // Copies the other tag's entries in, merging nested compounds.
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.merge(c);
            else tags.put(e.getKey(), e.getValue().copy());
        }
        return this;
    }

    @Override public CompoundTag copy() {
        Map<String, Tag> out = new LinkedHashMap<>();
        tags.forEach((k, v) -> out.put(k, v.copy()));
        return new CompoundTag(out);
    }
    @Override public Optional<CompoundTag> asCompound() { return Optional.of(this); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints Java's map form, such as {a=1}, where the game prints SNBT.
     */
    @Override public String toString() { return tags.toString(); }
}
