/*
 * Implements a glowing, instantly breakable tip at light level 7 that has no collision and lets
 * light through. When a neighbour changes on the server and the space below is empty, it destroys
 * itself without normal drops. Then, if it really went away, it drops the
 * "gameplay/spire_bloom_collapse" loot table at its lower corner.
 */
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
    public SpireTipBlock() {
        super(ModRegistration.block().mapColor(MapColor.COLOR_PURPLE).sound(SoundType.SLIME_BLOCK)
                .instabreak().lightLevel(s -> 7).noCollision().noOcclusion()
                .isRedstoneConductor((s, l, p) -> false));
    }
    protected int getLightDampening(final BlockState state) { return 0; }
    protected boolean propagatesSkylightDown(final BlockState state) { return true; }
    protected VoxelShape getVisualShape(final BlockState state, final BlockGetter level, final BlockPos pos,
            final CollisionContext context) { return Shapes.empty(); }
    protected void neighborChanged(final BlockState state, final Level level, final BlockPos pos, final Block neighborBlock,
            final Orientation orientation, final boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // All checks run in order: server level, empty block below, still this block, destroyBlock
        // succeeded, block gone. Loot is rolled only after all pass, so a repeat update does not
        // drop twice.
        if (level instanceof ServerLevel serverLevel && serverLevel.isEmptyBlock(pos.below()) && serverLevel.getBlockState(pos).is(this)
                && serverLevel.destroyBlock(pos, false) && !serverLevel.getBlockState(pos).is(this))
            LootContent.dropBlockTable(serverLevel,
                    "gameplay/spire_bloom_collapse", state, pos, Vec3.atLowerCornerOf(pos));
    }
}
