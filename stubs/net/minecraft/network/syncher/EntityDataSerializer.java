// Stand-in for Minecraft's EntityDataSerializer: copies one kind of synched value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }

    static <T> EntityDataSerializer<T> forValueType() { return new EntityDataSerializer<>() {}; }
}
