package com.hp.thermalshockreforged.content.growth;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.loot.LootContent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Glowing tip that collapses into loot once nothing is below it. */
public final class SpireTipBlock extends Block {
    /**
     * The tip breaks instantly, gives light 7 and has no collision.
     */
    public SpireTipBlock() {
        super(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).sound(SoundType.SLIME_BLOCK)
                .instabreak().lightLevel(s -> 7).noCollision().noOcclusion()
                .isRedstoneConductor((s, l, p) -> false));
    }
    /**
     * The tip neither blocks light nor has a visible outline.
     */
    protected int getLightDampening(final BlockState s) { return 0; }
    protected boolean propagatesSkylightDown(final BlockState s) { return true; }
    protected VoxelShape getVisualShape(final BlockState s, final BlockGetter l, final BlockPos p,
            final CollisionContext c) { return Shapes.empty(); }
    protected void neighborChanged(final BlockState s, final Level l, final BlockPos p, final Block b,
            final Orientation o, final boolean m) {
        super.neighborChanged(s, l, p, b, o, m);
        // The tip only collapses on the server when the space below is empty. It skips its normal
        // drops and uses the spire_bloom_collapse loot table at the block's lower corner, only
        // after it was really removed.
        if (l instanceof ServerLevel level && level.isEmptyBlock(p.below()) && level.getBlockState(p).is(this)
                && level.destroyBlock(p, false) && !level.getBlockState(p).is(this))
            LootContent.dropBlockTable(level,
                    "gameplay/spire_bloom_collapse", s, p, Vec3.atLowerCornerOf(p));
    }
}
