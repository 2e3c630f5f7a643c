// Stand-in for NeoForge's AttachmentSyncHandler: writes an attachment value on the server and reads it into the client's holder.
package net.neoforged.neoforge.attachment;

import net.minecraft.network.RegistryFriendlyByteBuf;
import org.jspecify.annotations.Nullable;

public interface AttachmentSyncHandler<T> {
    void write(RegistryFriendlyByteBuf buffer, T value, boolean initialSync);

    @Nullable T read(IAttachmentHolder holder, RegistryFriendlyByteBuf buffer, @Nullable T previousValue);
}
