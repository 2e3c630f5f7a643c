// Stand-in for NeoForge's BlockCapability: a capability looked up at a block position, answered by the providers of the block entity's type.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import org.jspecify.annotations.Nullable;

public final class BlockCapability<T, C> {
    private final Identifier name;
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> providers = new HashMap<>();

    private BlockCapability(Identifier name) { this.name = name; }

    public static <T, C> BlockCapability<T, C> create(Identifier name) { return new BlockCapability<>(name); }

    public Identifier name() { return name; }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        providers.computeIfAbsent(type, t -> new ArrayList<>()).add((ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    // What Level.getCapability answers: the first non-null provider result for the block entity there.
    public @Nullable T getCapability(Level level, BlockPos pos, C context) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null) return null;
        for (ICapabilityProvider<BlockEntity, C, T> provider : providers.getOrDefault(blockEntity.getType(), List.of())) {
            T result = provider.getCapability(blockEntity, context);
            if (result != null) return result;
        }
        return null;
    }
}
