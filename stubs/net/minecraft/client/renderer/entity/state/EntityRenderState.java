// Stand-in for Minecraft's EntityRenderState: plain per-frame data an entity renderer extracts from its entity.
package net.minecraft.client.renderer.entity.state;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.base.GeoRenderState;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import org.jspecify.annotations.Nullable;

public class EntityRenderState implements GeoRenderState {
    public static final int NO_OUTLINE = 0;
    public @Nullable EntityType<?> entityType;
    public double x, y, z;
    public float ageInTicks;
    public float partialTick;
    public float boundingBoxWidth, boundingBoxHeight;
    public float eyeHeight;
    public boolean isInvisible;
    public boolean isDiscrete;
    public boolean displayFireAnimation;
    public int lightCoords = 0xF000F0;
    public int outlineColor = NO_OUTLINE;
    public float shadowRadius;
    public float shadowStrength;
    public final List<ShadowPiece> shadowPieces = new ArrayList<>();
    private final Map<DataTicket<?>, Object> geckolibData = new HashMap<>();

    @Override public Map<DataTicket<?>, Object> getDataMap() { return geckolibData; }

    public record ShadowPiece(float relativeX, float relativeY, float relativeZ, float alpha) {}
}
