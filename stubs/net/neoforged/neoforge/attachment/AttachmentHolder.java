// Stand-in for NeoForge's AttachmentHolder: stores data attachments in a map; synced types set on a server entity reach the client's copy.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.jspecify.annotations.Nullable;

public abstract class AttachmentHolder implements IAttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) { return (T) attachments.computeIfAbsent(type, t -> type.createDefault()); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T setData(AttachmentType<T> type, T data) {
        // Null data is stored as given, whereas NeoForge's holder rejects null with a null check.
        T previous = (T) attachments.put(type, data);
        if (type.syncHandler() != null && this instanceof Entity entity && !entity.level().isClientSide()) NetworkRegistry.syncAttachment(entity, type, data);
        return previous;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }
}
