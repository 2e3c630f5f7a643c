// Stand-in for NeoForge's IAttachmentHolder: an object carrying data attachments.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;
import org.jspecify.annotations.Nullable;

public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    // The value, created from the type's default (and stored) when absent.
    <T> T getData(AttachmentType<T> type);

    <T> @Nullable T setData(AttachmentType<T> type, T data);

    <T> @Nullable T removeData(AttachmentType<T> type);

    default <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    default <T> @Nullable T setData(Supplier<AttachmentType<T>> type, T data) { return setData(type.get(), data); }

    default boolean hasData(Supplier<? extends AttachmentType<?>> type) { return hasData(type.get()); }
}
