// Stand-in for Jade's BlockAccessor: a looked-at block with its state and block entity, and its builder.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import org.jspecify.annotations.Nullable;

/**
 * A concrete class built directly from its fields in this stub, whereas Jade's BlockAccessor is an
 * interface with a separate implementation.
 */
public class BlockAccessor extends Accessor<BlockHitResult> {
    private final BlockState state;
    private final @Nullable BlockEntity blockEntity;

    public BlockAccessor(Level level, Player player, BlockHitResult hit, BlockState state, @Nullable BlockEntity blockEntity, CompoundTag serverData) {
        super(level, player, hit, serverData);
        this.state = state;
        this.blockEntity = blockEntity;
    }

    public BlockPos getPosition() { return getHitResult().getBlockPos(); }
    public BlockState getBlockState() { return state; }
    public @Nullable BlockEntity getBlockEntity() { return blockEntity; }

    public static class Builder {
        private Level level;
        private Player player;
        private BlockHitResult hit;
        private BlockState state;
        private @Nullable BlockEntity blockEntity;
        private CompoundTag serverData = new CompoundTag();

        public Builder level(Level level) { this.level = level; return this; }
        public Builder player(Player player) { this.player = player; return this; }
        public Builder serverData(CompoundTag serverData) { this.serverData = serverData; return this; }
        public Builder hit(BlockHitResult hit) { this.hit = hit; return this; }
        public Builder blockState(BlockState state) { this.state = state; return this; }
        public Builder blockEntity(@Nullable BlockEntity blockEntity) { this.blockEntity = blockEntity; return this; }

        // Copies everything from another accessor, to be changed before build().
        public Builder from(BlockAccessor other) {
            level = other.getLevel();
            player = other.getPlayer();
            hit = other.getHitResult();
            state = other.getBlockState();
            blockEntity = other.getBlockEntity();
            serverData = other.getServerData();
            return this;
        }

        public BlockAccessor build() { return new BlockAccessor(level, player, hit, state, blockEntity, serverData); }
    }
}
