// Stand-in for Minecraft's DataComponentType: the key of one data component, with its save codec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public interface DataComponentType<T> {
    // Null when the component is not saved.
    Codec<T> codec();

    static <T> Builder<T> builder() { return new Builder<>(); }

    final class Builder<T> {
        private Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
        public DataComponentType<T> build() {
            Codec<T> saved = codec;
            return new DataComponentType<>() {
                @Override public Codec<T> codec() { return saved; }
                @Override public String toString() { return "DataComponentType"; }
            };
        }
    }
}
