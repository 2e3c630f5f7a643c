// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update tag, for clients.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public record ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) implements Packet<ClientGamePacketListener> {
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        // With no level this stub sends an empty tag, whereas Minecraft's create needs the level's
        // registries.
        CompoundTag tag = blockEntity.getLevel() == null ? new CompoundTag() : blockEntity.getUpdateTag(blockEntity.getLevel().registryAccess());
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(), blockEntity.getType(), tag);
    }
}
