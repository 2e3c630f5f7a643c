// Stand-in for Minecraft's ListTag: an NBT list.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Inherits AbstractList's toString, so it prints [a, b] where the game prints SNBT.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() { this(new ArrayList<>()); }
    private ListTag(List<Tag> list) { this.list = list; }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    private Optional<Tag> at(int i) { return i >= 0 && i < list.size() ? Optional.of(list.get(i)) : Optional.empty(); }
    public Optional<CompoundTag> getCompound(int i) { return at(i).flatMap(Tag::asCompound); }
    public CompoundTag getCompoundOrEmpty(int i) { return getCompound(i).orElseGet(CompoundTag::new); }
    public Optional<String> getString(int i) { return at(i).flatMap(Tag::asString); }
    public String getStringOr(int i, String fallback) { return getString(i).orElse(fallback); }
    public Optional<Integer> getInt(int i) { return at(i).flatMap(Tag::asInt); }
    public int getIntOr(int i, int fallback) { return getInt(i).orElse(fallback); }

    @Override public ListTag copy() {
        List<Tag> out = new ArrayList<>();
        for (Tag t : list) out.add(t.copy());
        return new ListTag(out);
    }
    @Override public Optional<ListTag> asList() { return Optional.of(this); }
}
