// Stand-in for Minecraft's PressurePlateBlock: the pressure plate block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.phys.AABB;

public class PressurePlateBlock extends Block {
    protected static final AABB TOUCH_AABB = new AABB(0.0625, 0.0, 0.0625, 0.9375, 0.25, 0.9375);
    protected final BlockSetType type;
    public PressurePlateBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }

    // 15 while any entity touches the plate, else 0.
    protected int getSignalStrength(Level level, BlockPos pos) { return getEntityCount(level, TOUCH_AABB.move(pos), Entity.class) > 0 ? 15 : 0; }

    // Entities of the class in the box, spectators left out.
    protected static int getEntityCount(Level level, AABB box, Class<? extends Entity> type) {
        return level.getEntitiesOfClass(type, box, e -> !e.isSpectator()).size();
    }
}
