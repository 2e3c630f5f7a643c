// Stand-in for NeoForge's AttachmentType: a kind of data attached to entities, levels or chunks, with its default and optional sync.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;
import org.jspecify.annotations.Nullable;

/**
 * Defaults come only from a plain supplier here; NeoForge's builder also accepts a function of the
 * holder and a serializer.
 */
public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final @Nullable AttachmentSyncHandler<T> syncHandler;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.syncHandler = builder.syncHandler;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) { return new Builder<>(defaultValue); }

    public T createDefault() { return defaultValue.get(); }

    public @Nullable AttachmentSyncHandler<T> syncHandler() { return syncHandler; }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private AttachmentSyncHandler<T> syncHandler;

        private Builder(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

        public Builder<T> sync(AttachmentSyncHandler<T> handler) {
            this.syncHandler = handler;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
