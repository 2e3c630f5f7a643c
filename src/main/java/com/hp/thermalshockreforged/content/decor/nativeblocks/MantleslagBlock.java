/*
 * Defines an unbreakable, glowing slag block, slightly lower than a full cube, that sets fire to
 * any entity inside it on the server. In the palace dimension it also teleports the entity to a
 * saved point before a short burn. Outside that dimension it only burns the entity for longer. Its
 * rendering and light flags come from the shared NativeDecorBlock traits.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
import com.hp.thermalshockreforged.content.atlas.AtlasCoordinates;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;

final class MantleslagBlock extends NativeDecorBlock {
    MantleslagBlock() {
        // A destroy time of -1 makes the block unbreakable in vanilla, and the huge resistance
        // keeps explosions from removing it. The traits let skylight through, give an empty visual
        // shape and cull faces against other slag blocks, and the box is one pixel short of full
        // height.
        super(
                ModRegistration.block().mapColor(MapColor.TERRACOTTA_ORANGE).sound(SoundType.STONE).strength(-1.0F, 3600000.0F)
                        .lightLevel(state -> 10).speedFactor(0.4F).noOcclusion().emissiveRendering((state, level, pos) -> true)
                        .isRedstoneConductor((state, level, pos) -> false),
                new Traits(0, true, true, false, 0.0F, 0, false, true),
                Block.box(0.0D, 0.0D, 0.0D, 16.0D, 15.0D, 16.0D)
        );
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean insidePrecise) {
        super.entityInside(state, level, pos, entity, effectApplier, insidePrecise);
        if (level.isClientSide()) {
            return;
        }
        // Inside the palace the slag sends entities back to their entry point instead of burning them for long
        if (level.dimension().equals(AtlasContent.PALACE)) {
            // Players go to the point stored for them in the palace; every other entity goes to
            // the fixed point x 0, y 194, z 0.
            var baseTarget = entity instanceof Player player ? AtlasCoordinates.get(player, AtlasContent.PALACE) : new Vec3(0.0D, 194.0D, 0.0D);
            ServerPlayer sp = (entity instanceof ServerPlayer player) ? player : null;
            // Server players are moved through their connection so that the client is told about
            // the new position and their current yaw and pitch are kept.
            if (sp != null) {
                sp.connection.teleport(baseTarget.x, baseTarget.y, baseTarget.z, sp.getYRot(), sp.getXRot());
            } else {
                entity.teleportTo(baseTarget.x, baseTarget.y, baseTarget.z);
            }
            // The burn is set after the teleport, so the entity burns for 1 second at its new
            // position.
            entity.igniteForSeconds(1.0F);
        } else {
            // Outside the palace the slag only burns, here for 10 seconds.
            entity.igniteForSeconds(10.0F);
        }
    }
}
