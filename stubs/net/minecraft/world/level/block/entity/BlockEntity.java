// Stand-in for Minecraft's BlockEntity: data and logic at a block position, saved through ValueOutput/ValueInput.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public Level getLevel() { return level; }
    public boolean hasLevel() { return level != null; }
    public void setLevel(Level level) { this.level = level; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; onChunkUnloaded(); }
    public void clearRemoved() { remove = false; }
    public void onLoad() {}
    public void onChunkUnloaded() {}
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}

    // NeoForge: free-form data kept with the block entity and saved under "NeoForgeData".
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * Minecraft also updates neighbours' comparator output here when the state is not air; this
     * stub only reports the change to the level.
     */
    public void setChanged() { if (level != null) level.blockEntityChanged(worldPosition); }

    public boolean triggerEvent(int id, int param) { return false; }

    protected void loadAdditional(ValueInput input) {}
    protected void saveAdditional(ValueOutput output) {}

    /**
     * Minecraft also reads the saved data components here; this stub restores only the NeoForge
     * data and loadAdditional.
     */
    public final void loadWithComponents(ValueInput input) {
        input.read("NeoForgeData", CompoundTag.CODEC).ifPresent(t -> persistentData = t);
        loadAdditional(input);
    }

    public final void loadCustomOnly(ValueInput input) { loadWithComponents(input); }

    public final void saveCustomOnly(ValueOutput output) {
        saveAdditional(output);
        if (persistentData != null) output.store("NeoForgeData", CompoundTag.CODEC, persistentData.copy());
    }

    /**
     * Data components are not written, unlike Minecraft.
     */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveCustomOnly(out);
        return out.buildResult();
    }

    public final CompoundTag saveWithId(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        var key = net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
        // An unregistered type gets no id here; Minecraft throws instead.
        if (key != null) tag.putString("id", key.toString());
        return tag;
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithId(registries);
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    public void loadFrom(CompoundTag tag, HolderLookup.Provider registries) {
        loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));
    }

    // Client sync: the packet carries getUpdateTag(); nothing sends it over a wire here.
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return null; }
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }
    public void handleUpdateTag(ValueInput input) { loadWithComponents(input); }

    @Override public String toString() { return getClass().getSimpleName() + "@" + worldPosition; }
}
