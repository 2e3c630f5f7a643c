// Stand-in for Minecraft's BlockEntityRenderState: plain per-frame data a block-entity renderer extracts.
package net.minecraft.client.renderer.blockentity.state;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.base.GeoRenderState;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class BlockEntityRenderState implements GeoRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public @Nullable BlockState blockState;
    public @Nullable BlockEntityType<?> blockEntityType;
    public int lightCoords = 0xF000F0;
    private final Map<DataTicket<?>, Object> geckolibData = new HashMap<>();

    @Override public Map<DataTicket<?>, Object> getDataMap() { return geckolibData; }
}
